/*
 * Holds one page of videos read from XML. fromNode passes every child named video_list to
 * VideoInfo.fromNode and stores the results as an array in document order. Page index, page count,
 * title, description and sort order keep their defaults because fromNode never sets them.
 */
package app.livescore;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VideoList implements Serializable {

    private int pageIndex = 0;
    private int pageCount = 0;
    private VideoInfo[] videos;
    private String title = "";
    private String description = "";
    private String sortOrder = "";

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setVideos(VideoInfo[] videos) {
        this.videos = videos;
    }

    public static VideoList fromNode(Node elem) {
        VideoList instance = null;
        if (elem.getNodeType() == Node.ELEMENT_NODE) {
            instance = new VideoList();
            List<VideoInfo> videos = new Vector<VideoInfo>();
            NodeList nodes = elem.getChildNodes();
            for (int idx = 0; idx < nodes.getLength(); idx++) {
                Node n = nodes.item(idx);
                // Each video_list child is a single video element, even though its name says list.
                if (n.getNodeName().equals("video_list")) {
                    videos.add(VideoInfo.fromNode(n));
                }
            }
            // When no child matches, an empty array is stored rather than null.
            instance.setVideos(videos.toArray(new VideoInfo[videos.size()]));
        }
        return instance;
    }
}
