/*
 * Search result built from an XML element. Videos, recommended videos and channels come from child
 * lists parsed by VideoList and ChannelList, and the videos are stored through the inherited
 * Recommendation setter.
 */
package app.model;

import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class KeywordSearchResult extends Recommendation {

    public static KeywordSearchResult fromXml(Node node) {
        KeywordSearchResult entity = null;
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            entity = new KeywordSearchResult();

            NodeList playlist = node.getChildNodes();
            for (int j = 0; j < playlist.getLength(); j++) {
                // Children are matched by name without a node-type check; text nodes are named
                // #text and so never match. A repeated list tag replaces the earlier result.
                Node track = playlist.item(j);

                // The same VideoList parser fills both the main videos and the recommendations.
                if (track.getNodeName().equals("videoList"))
                    entity.setVideos(VideoList.parse(track).getVideos());

                if (track.getNodeName().equals("recommendList"))
                    entity.setRecommendations(VideoList.parse(track).getVideos());

                if (track.getNodeName().equals("channelV2List")) {
                    entity.setChannels(ChannelList.fromXml(track).getChannels());
                }

            }
        }
        return entity;
    }

    private List channels;
    private VideoInfo[] recommendations;

    public List getChannels() {
        return channels;
    }

    public VideoInfo[] getRecommendations() {
        return recommendations;
    }

    public void setChannels(List channels) {
        this.channels = channels;
    }

    public void setRecommendations(VideoInfo[] recommendations) {
        this.recommendations = recommendations;
    }


}
