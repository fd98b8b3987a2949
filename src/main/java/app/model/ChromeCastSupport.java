/*
 * Parses a DOM element describing cast support for a video into a flag and three strings. Child
 * elements are walked from last to first, so for a repeated tag the first occurrence in document
 * order wins for the string fields. A non-element input returns null.
 */
package app.model;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ChromeCastSupport {
    private boolean support;
    private String videoPic05;
    private String videoStatus;
    private String wording;
    
    /**
     * videoStatus defaults to "A" rather than empty, so only a present videoStatus element changes
     * it. An empty <videoStatus/> replaces it with "".
     */
    public ChromeCastSupport() {
        this.support = false;
        this.videoPic05 = "";
        this.videoStatus = "A";
        this.wording = "";
    }
    
    public static ChromeCastSupport parse(final Node item) {
        if (item.getNodeType() == Node.ELEMENT_NODE) {
            ChromeCastSupport ret = new ChromeCastSupport();
            NodeList childNodes = item.getChildNodes();
            for (int i=childNodes.getLength()-1; i>=0; i--) {
                Node node = childNodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    // support turns true only when the element's first text is Y or y. Any other
                    // value, an empty element or a missing tag leaves the default false, and
                    // nothing in parse sets it back to false once true.
                    if (node.getNodeName().equals("support") && node.getFirstChild() != null && node.getFirstChild().getNodeValue().equalsIgnoreCase("Y")) {
                        ret.setSupport(true);
                    }
                    if (node.getNodeName().equals("videoPic05")) {
                        ret.setVideoPic05(((node.getFirstChild() != null) ? node.getFirstChild().getNodeValue() : ""));
                    }
                    if (node.getNodeName().equals("videoStatus")) {
                        ret.setVideoStatus(((node.getFirstChild() != null) ? node.getFirstChild().getNodeValue() : ""));
                    }
                    if (node.getNodeName().equals("wording")) {
                        ret.setWording(((node.getFirstChild() != null) ? node.getFirstChild().getNodeValue() : ""));
                    }
                }
            }
            return ret;
        }
        return null;
    }
    
    public void setSupport(final boolean support) {
        this.support = support;
    }
    
    public void setVideoPic05(final String videoPic05) {
        this.videoPic05 = videoPic05;
    }
    
    public void setVideoStatus(final String videoStatus) {
        this.videoStatus = videoStatus;
    }
    
    public void setWording(final String wording) {
        this.wording = wording;
    }
}
