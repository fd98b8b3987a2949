/*
 * Gathers the track children of an XML element into an array of SubtitleInfo objects built by
 * SubtitleInfo.fromXml.
 */
package app.model;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TrackList {

	private SubtitleInfo[] tracks = null;

	/**
	 * Returns null when the node is not an element; otherwise returns an array in document order,
	 * empty when no track child exists.
	 */
	public static TrackList parse(Node node) {
		TrackList ret = null;
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			ret = new TrackList();
			SubtitleInfo track = null;
			Vector v = new Vector();
			NodeList nodes = node.getChildNodes();
			for (int i=0; i<nodes.getLength(); i++) {
				Node entNode = nodes.item(i);
				if (entNode.getNodeName().equals("track")) {
					track = SubtitleInfo.fromXml(entNode);
		    		v.add(track);
				}
			}

			ret.setTracks( (SubtitleInfo[])v.toArray(new SubtitleInfo[v.size()]) );
		}
		return ret;
	}

	public SubtitleInfo[] getTracks() {
		return tracks;
	}

	public void setTracks(SubtitleInfo[] tracks) {
		this.tracks = tracks;
	}
}
