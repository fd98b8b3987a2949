package app.model;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Subtitle tracks kept in document order.
 */
public class SubtitleList {
    private SubtitleTrack[] subtitles = null;

    /**
     * Returns null for a non-element node, and an empty array when no "subtitle" child exists.
     * Entries are built by fromXml, so each one also carries its subtitleUrl.
     */
    public static SubtitleList fromXml(Node xmlNode) {
        SubtitleList subtitleList = null;

        if (xmlNode.getNodeType() == Node.ELEMENT_NODE) {
            subtitleList = new SubtitleList();
            Vector<SubtitleTrack> subtitles = new Vector<>();
            NodeList childNodes = xmlNode.getChildNodes();

            for (int i = 0; i < childNodes.getLength(); i++) {
                Node xmlNodeChild = childNodes.item(i);

                if (xmlNodeChild.getNodeName().equals("subtitle")) {
                    final SubtitleTrack subtitle = SubtitleTrack.fromXml(xmlNodeChild);
                    subtitles.add(subtitle);
                }
            }

            subtitleList.setSubtitles(subtitles.toArray(new SubtitleTrack[subtitles.size()]));
        }

        return subtitleList;
    }

    public SubtitleTrack[] getSubtitles() {
        return subtitles;
    }

    public void setSubtitles(SubtitleTrack[] subtitles) {
        this.subtitles = subtitles;
    }
}
