/*
 * Collects the previous and next neighbours of a video from a DOM element whose video children
 * each carry a return type. Each video child is parsed through VideoInfo2.fromXml and tagged with
 * its id attribute. Its id, title and source list are then copied into the prev or next side of
 * the result. currentVideo is never filled by parse and must be set separately through its setter.
 */
package app.model;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NeighborVideos {
    private String nextId = "";
    private String nextTitle = "";
    /**
     * Picture arrays stay null when no matching P or N video is present, so callers of the getters
     * must handle null.
     */
    private VideoItem[] nextPictures = null;
    private String prevId = "";
    private String prevTitle = "";
    private VideoItem[] prevPictures = null;
    private ContentDetail currentVideo = null;
    
    public static NeighborVideos parse(final Node item) {
        if (item.getNodeType() == Node.ELEMENT_NODE) {
            NeighborVideos ret = new NeighborVideos();
            NodeList childNodes = item.getChildNodes();
            // Children are scanned in document order. Nodes that are not video elements, such as
            // whitespace text, never match the name check.
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node node = childNodes.item(i);
                if (node.getNodeName().equals("video")) {
                    VideoInfo2 videoInfo2 = VideoInfo2.fromXml(node);
                    // The element's id attribute is stored as the parsed video's language, not as
                    // its id.
                    if (((Element) node).getAttribute("id") != null) {
                        videoInfo2.setLanguage(((Element) node).getAttribute("id"));
                    }
                    // Return type P fills the previous side and N the next side, both from the
                    // video's own id and title. Other types are ignored, and a later video of the
                    // same type overwrites an earlier one.
                    if (videoInfo2.getReturnType().equals("P")) {
                        ret.setPrevId(videoInfo2.getId());
                        ret.setPrevTitle(videoInfo2.getVideoTitle());
                        ret.setPrevPictures(videoInfo2.getSourceList());
                    } else if (videoInfo2.getReturnType().equals("N")) {
                        ret.setNextId(videoInfo2.getId());
                        ret.setNextTitle(videoInfo2.getVideoTitle());
                        ret.setNextPictures(videoInfo2.getSourceList());
                    }
                }
            }
            // When no child matched, the result still comes back, with empty ids and titles and
            // null picture arrays.
            return ret;
        }
        return null;
    }
    
    /**
     * Returns null unless setCurrentVideo was called, since parse leaves this field untouched.
     */
    public ContentDetail getCurrentVideo() {
        return this.currentVideo;
    }
    
    public String getNextId() {
        return this.nextId;
    }
    
    public VideoItem[] getNextPictures() {
        return this.nextPictures;
    }
    
    public String getPrevId() {
        return this.prevId;
    }
    
    public VideoItem[] getPrevPictures() {
        return this.prevPictures;
    }
    
    public void setCurrentVideo(final ContentDetail currentVideo) {
        this.currentVideo = currentVideo;
    }
    
    public void setNextId(final String nextId) {
        this.nextId = nextId;
    }
    
    public void setNextPictures(final VideoItem[] nextPictures) {
        this.nextPictures = nextPictures;
    }
    
    public void setNextTitle(final String nextTitle) {
        this.nextTitle = nextTitle;
    }
    
    public void setPrevId(final String prevId) {
        this.prevId = prevId;
    }
    
    public void setPrevPictures(final VideoItem[] prevPictures) {
        this.prevPictures = prevPictures;
    }
    
    public void setPrevTitle(final String prevTitle) {
        this.prevTitle = prevTitle;
    }
}
