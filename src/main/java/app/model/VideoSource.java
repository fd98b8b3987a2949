/*
 * Parses one playable source of a video from a DOM element into its URL, resolution and streaming
 * value, all kept as strings that default to empty. Child elements are walked from last to first,
 * so for a repeated tag the first one in document order is kept. A non-element input returns null.
 */
package app.model;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VideoSource implements Serializable {
    private String videoUrl;
    private String resolution;
    private String streaming;
    
    public VideoSource() {
        this.videoUrl = "";
        this.resolution = "";
        this.streaming = "";
    }
    
    public static VideoSource parse(final Node item) {
        if (item.getNodeType() == Node.ELEMENT_NODE) {
            VideoSource ret = new VideoSource();
            NodeList childNodes = item.getChildNodes();
            for (int i=childNodes.getLength()-1; i>=0; i--) {
                Node node = childNodes.item(i);
                // Whitespace text and comments between the tags are skipped.
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    if (node.getNodeName().equals("videoUrl")) {
                        // Only the first child's value is taken, so an empty element gives "".
                        ret.setVideoUrl(((node.getFirstChild() != null) ? node.getFirstChild().getNodeValue() : ""));
                    }
                    if (node.getNodeName().equals("resolution")) {
                        ret.setResolution(((node.getFirstChild() != null) ? node.getFirstChild().getNodeValue() : ""));
                    }
                    if (node.getNodeName().equals("streaming")) {
                        ret.setStreaming(((node.getFirstChild() != null) ? node.getFirstChild().getNodeValue() : "")); 
                    }
                }
            }
            // With no recognised children, a source holding three empty strings is still returned.
            return ret;
        }
        return null;
    }
    
    public String getResolution() {
        return this.resolution;
    }
    
    public String getStreaming() {
        return this.streaming;
    }
    
    public String getVideoUrl() {
        return this.videoUrl;
    }
    
    public void setResolution(final String resolution) {
        this.resolution = resolution;
    }
    
    public void setStreaming(final String streaming) {
        this.streaming = streaming;
    }
    
    public void setVideoUrl(final String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
