/*
 * Describes whether and where to show a logo. fromXml parses it from a DOM element's showLogo,
 * logoUrl and position children, and getters read the values back.
 */
package app.model;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LogoInfo implements Serializable {
	private String logoUrl = "";
	private String position = "";
	/**
	 * Defaults to "N", and an empty showLogo element also gives "N", so a missing element and an
	 * empty one read the same.
	 */
	private String showLogo = "N";

	/**
	 * Expects a non-null node and returns null when the node is not an element.
	 */
	public static LogoInfo fromXml(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			LogoInfo logoInfo = new LogoInfo();

			NodeList childList = node.getChildNodes();

			// Children are walked from last to first, so for a repeated tag, the first one in
			// document order is applied last and wins.
			for (int i = childList.getLength() - 1; i >= 0; i--) {
				Node childNode = childList.item(i);
				if (childNode.getNodeType() == Node.ELEMENT_NODE) {
					if (childNode.getNodeName().equals("showLogo"))
						logoInfo.setShowLogo(childNode.getFirstChild() != null ? childNode
								.getFirstChild().getNodeValue() : "N");

					if (childNode.getNodeName().equals("logoUrl"))
						logoInfo.setLogoUrl(childNode.getFirstChild() != null ? childNode
								.getFirstChild().getNodeValue() : "");

					if (childNode.getNodeName().equals("position"))
						logoInfo.setPosition(childNode.getFirstChild() != null ? childNode.getFirstChild()
								.getNodeValue() : "");
				}
			}

			return logoInfo;
		} else {
			return null;
		}
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getPosition() {
		return position;
	}

	public String getShowLogo() {
		return showLogo;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setShowLogo(String showLogo) {
		this.showLogo = showLogo;
	}
}
