/*
 * Reads one track description from an XML element into four fields: a display name, a language
 * code, a Dolby marker kept as text, and an integer index. fromXml is the factory, and the setters
 * it calls are public, so a subclass parser can fill the same fields.
 */
package app.model;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SubtitleInfo implements Serializable {
    private int index = 0;

    private String dispName = "";
    private String languageCode = "";
    private String dolby = "";

    /**
     * Returns null for a non-element node. Children are walked from last to first, so when a tag
     * repeats, its first occurrence in the document is applied last and wins. Only the first child
     * node's value is read, so an element with no content yields "".
     */
    public static SubtitleInfo fromXml(Node xmlNode) {
        SubtitleInfo track = null;
        if (xmlNode.getNodeType() == Node.ELEMENT_NODE) {
            track = new SubtitleInfo();

            NodeList childNodes = xmlNode.getChildNodes();
            for (int i = childNodes.getLength() - 1; i >= 0; i--) {
                Node xmlNodeChild = childNodes.item(i);

                if (xmlNodeChild.getNodeType() == Node.ELEMENT_NODE) {
                    if (xmlNodeChild.getNodeName().equals("dispName")) {
                        track.setDispName(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    }

                    if (xmlNodeChild.getNodeName().equals("languageCode")) {
                        track.setLanguageCode((xmlNodeChild.getFirstChild() != null) ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    }

                    if (xmlNodeChild.getNodeName().equals("isDolby")) {
                        track.setDolby((xmlNodeChild.getFirstChild() != null) ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    }

                    // An empty index element sets 0. Text such as "x" or " 5" makes
                    // Integer.valueOf throw; the exception is swallowed and index keeps its prior
                    // value.
                    if (xmlNodeChild.getNodeName().equals("index")) {
                        try {
                            track.setIndex((xmlNodeChild.getFirstChild() != null) ? Integer.valueOf(xmlNodeChild.getFirstChild().getNodeValue()) : 0);
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }

        return track;
    }

    public String getDispName() {
        return dispName;
    }

    public String isDolby() {
        return dolby;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setDispName(String dispName) {
        this.dispName = dispName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDolby(String dolby) {
        this.dolby = dolby;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
}
