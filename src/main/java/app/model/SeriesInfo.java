/*
 * Holds a series entry's titles, content id and type as text, filled by fromXml from the matching
 * direct child elements of a DOM element.
 */
package app.model;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SeriesInfo {
	/**
	 * All fields start as empty strings, so a missing element leaves "" rather than null.
	 */
	private String videoTitle = "";
	private String displayTitle = "";
	private String seriesContentId = "";
	private String seriesType = "";

	/**
	 * Expects a non-null node and returns null when the node is not an element.
	 */
	public static SeriesInfo fromXml(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			// The local variable is named logoInfo, but it holds the SeriesInfo being built.
			SeriesInfo logoInfo = new SeriesInfo();

			NodeList childList = node.getChildNodes();

			// Children are visited from last to first, so if a tag repeats, its first occurrence
			// in the document is applied last and wins.
			for (int i = childList.getLength() - 1; i >= 0; i--) {
				Node childNode = childList.item(i);
				if (childNode.getNodeType() == Node.ELEMENT_NODE) {
					if (childNode.getNodeName().equals("seriesContentId"))
						logoInfo.setSeriesContentId(childNode.getFirstChild() != null ? childNode
								.getFirstChild().getNodeValue() : "");

					if (childNode.getNodeName().equals("videoTitle"))
						logoInfo.setVideoTitle(childNode.getFirstChild() != null ? childNode
								.getFirstChild().getNodeValue() : "");

					if (childNode.getNodeName().equals("seriesType"))
						logoInfo.setSeriesType(childNode.getFirstChild() != null ? childNode
								.getFirstChild().getNodeValue() : "");

					if (childNode.getNodeName().equals("displayTitle"))
						logoInfo.setDisplayTitle(childNode.getFirstChild() != null ? childNode.getFirstChild()
								.getNodeValue() : "");
				}
			}

			return logoInfo;
		} else {
			return null;
		}
	}

	public void setDisplayTitle(String displayTitle) {
		this.displayTitle = displayTitle;
	}

	public void setSeriesContentId(String seriesContentId) {
		this.seriesContentId = seriesContentId;
	}

	public void setSeriesType(String seriesType) {
		this.seriesType = seriesType;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}
}
