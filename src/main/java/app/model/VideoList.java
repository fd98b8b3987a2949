/*
 * Gathers the video children of an XML element into an array of VideoInfo objects, each built by
 * VideoInfo.fromXml and then given the element's id attribute.
 */
package app.model;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VideoList {

	private VideoInfo[] videos = null;

	/**
	 * Returns null for a non-element node; otherwise returns an array in document order, empty
	 * when there are no video children.
	 */
	public static VideoList parse(Node node) {
		VideoList ret = null;
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			ret = new VideoList();
			VideoInfo video = null;
			Vector v = new Vector();
			NodeList nodes = node.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node entNode = nodes.item(i);
				if (entNode.getNodeName().equals("video")) {
					video = VideoInfo.fromXml(entNode);
						    		Element appElem = (Element)entNode;
						    		if( appElem.getAttribute("id") != null)
						    			video.setId(appElem.getAttribute("id"));
					v.add(video);
				}
			}

			ret.setVideos((VideoInfo[]) v.toArray(new VideoInfo[v.size()]));
		}
		return ret;
	}

	public VideoInfo[] getVideos() {
		return videos;
	}

	public void setVideos(VideoInfo[] videos) {
		this.videos = videos;
	}
}
