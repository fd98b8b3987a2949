/*
 * Collects the "source" children of an XML element into an array of VideoItem objects, each built
 * by VideoItem.parse. The array is stored through setSources and read back with getSources.
 */
package app.model;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SourceList {
    private VideoItem[] sources = null;

    /**
     * Needs a non-null node. Returns null for a non-element node and an empty array when no child
     * is named "source". The array keeps the children's document order.
     */
    public static SourceList fromXml(Node xmlNode) {
        SourceList sourceList = null;

        if (xmlNode.getNodeType() == Node.ELEMENT_NODE) {
            sourceList = new SourceList();

            Vector<VideoItem> sources = new Vector<>();
            NodeList childNodes = xmlNode.getChildNodes();

            for (int i = 0; i < childNodes.getLength(); i++) {
                Node xmlNodeChild = childNodes.item(i);

                if (xmlNodeChild.getNodeName().equals("source")) {
                    VideoItem video = VideoItem.parse(xmlNodeChild);
                    sources.add(video);
                }
            }

            sourceList.setSources(sources.toArray(new VideoItem[sources.size()]));
        }

        return sourceList;
    }

    public VideoItem[] getSources() {
        return sources;
    }

    public void setSources(VideoItem[] sources) {
        this.sources = sources;
    }
}
