/*
 * Adds a subtitle URL to the track description and parses it from the same kind of XML element.
 * Its static fromXml hides SubtitleInfo.fromXml rather than overriding it, so callers must call it
 * through SubtitleTrack to get the URL filled.
 */
package app.model;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SubtitleTrack extends SubtitleInfo implements Serializable {
    private String subtitleUrl = "";

    /**
     * Reads dispName, languageCode, subtitleUrl and index, last child first, so the first of any
     * repeated tags wins. No isDolby child is read here, so dolby stays at its "" default. Returns
     * null for a non-element node.
     */
    public static SubtitleTrack fromXml(Node xmlNode) {
        SubtitleTrack track = null;
        if (xmlNode.getNodeType() == Node.ELEMENT_NODE) {
            track = new SubtitleTrack();

            NodeList childNodes = xmlNode.getChildNodes();
            for (int i = childNodes.getLength() - 1; i >= 0; i--) {
                Node xmlNodeChild = childNodes.item(i);

                if (xmlNodeChild.getNodeType() == Node.ELEMENT_NODE) {
                    if (xmlNodeChild.getNodeName().equals("dispName"))
                        track.setDispName(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    if (xmlNodeChild.getNodeName().equals("languageCode"))
                        track.setLanguageCode(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    if (xmlNodeChild.getNodeName().equals("subtitleUrl"))
                        track.setSubtitleUrl(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    // Index text that cannot be parsed is ignored and leaves index unchanged.
                    if (xmlNodeChild.getNodeName().equals("index")) {
                        try {
                            track.setIndex(xmlNodeChild.getFirstChild() != null ? Integer.valueOf(xmlNodeChild
                                    .getFirstChild().getNodeValue()) : 0);
                        } catch (Exception ee) {
                        }
                    }
                }
            }
        }
        return track;
    }



    public String getSubtitleUrl() {
        return subtitleUrl;
    }

    public void setSubtitleUrl(String subtitleUrl) {
        this.subtitleUrl = subtitleUrl;
    }
}
