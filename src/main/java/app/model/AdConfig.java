/*
 * Builds an ad-playback settings object from a DOM element. parseXml scans the element's direct
 * children, matches each child element by tag name and copies that child's first text value into
 * the matching string field through its setter. The fields hold pre-, mid- and post-roll entries
 * with their VAST URLs, a mid-roll time offset and two wording strings. Each field starts as an
 * empty string, so a tag missing from the XML leaves that field at "".
 */
package app.model;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdConfig implements Serializable {
	
	/**
	 * Fields default to "" rather than null, so a parsed object holds null only where a matched
	 * tag's first child has a null node value.
	 */
	private String vastSeqId = "";

	private String preRoll = "";
	private String preVastUrl = "";
	private String midRoll = "";
	private String midVastUrl = "";
	private String midTimeOffset = "";
	private String postRoll = "";
	private String postVastUrl = "";
	private String videoRedirWording = "";

	private String adRedirWording = "";
	
	/**
	 * Returns null when rootNode is not an element node, such as a text or comment node; otherwise
	 * returns a new AdConfig even if no child tag matched.
	 */
	public static AdConfig parseXml(Node rootNode)
	{
		AdConfig adconfig = null;
		
		if (rootNode.getNodeType() == Node.ELEMENT_NODE)
		{
			adconfig = new AdConfig();
			
			NodeList children = rootNode.getChildNodes();
			
			// Children are walked from last to first, so when a tag repeats, the earliest one in
			// document order is applied last and wins: <preRoll>a</preRoll> followed by
			// <preRoll>b</preRoll> leaves preRoll as "a".
			for (int i = children.getLength() -1 ; i >= 0; i--)
			{
				Node child = children.item(i);
				
				// Text, whitespace and comment children are skipped, and tag names are compared
				// case-sensitively.
				if (child.getNodeType() == Node.ELEMENT_NODE)
				{
					// An empty tag such as <vastSeqId/> has no first child, so the ternary stores
					// "" instead of dereferencing null; the same guard repeats for each tag below.
					if (child.getNodeName().equals("vastSeqId"))
						adconfig.setVastSeqId(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
					
					if (child.getNodeName().equals("preRoll"))
						adconfig.setPreRoll(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
					
					if (child.getNodeName().equals("preVastUrl"))
						adconfig.setPreVastUrl(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
					
					if (child.getNodeName().equals("midRoll"))
						adconfig.setMidRoll(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
					
					if (child.getNodeName().equals("midVastUrl"))
						adconfig.setMidVastUrl(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
					
					if (child.getNodeName().equals("midTimeOffset"))
						adconfig.setMidTimeOffset(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
					
					if (child.getNodeName().equals("postRoll"))
						adconfig.setPostRoll(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
					
					if (child.getNodeName().equals("postVastUrl"))
						adconfig.setPostVastUrl(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
					
					if (child.getNodeName().equals("videoRedirWording"))
						adconfig.setVideoRedirWording(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");

					if (child.getNodeName().equals("adRedirWording"))
						adconfig.setAdRedirWording(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
				}
			} 
		}
		
		return adconfig;
	}

	public String getMidRoll() {
		return midRoll;
	}

	public String getMidTimeOffset() {
		return midTimeOffset;
	}

	public String getMidVastUrl() {
		return midVastUrl;
	}

	public String getPostRoll() {
		return postRoll;
	}

	public String getPostVastUrl() {
		return postVastUrl;
	}

	public String getPreRoll() {
		return preRoll;
	}

	public String getPreVastUrl() {
		return preVastUrl;
	}

	public String getVastSeqId() {
		return vastSeqId;
	}

	public void setAdRedirWording(String adRedirWording) {
		this.adRedirWording = adRedirWording;
	}

	public void setMidRoll(String midRoll) {
		this.midRoll = midRoll;
	}

	public void setMidTimeOffset(String midTimeOffset) {
		this.midTimeOffset = midTimeOffset;
	}

	public void setMidVastUrl(String midVastUrl) {
		this.midVastUrl = midVastUrl;
	}

	public void setPostRoll(String postRoll) {
		this.postRoll = postRoll;
	}

	public void setPostVastUrl(String postVastUrl) {
		this.postVastUrl = postVastUrl;
	}

	public void setPreRoll(String preRoll) {
		this.preRoll = preRoll;
	}

	public void setPreVastUrl(String preVastUrl) {
		this.preVastUrl = preVastUrl;
	}

	public void setVastSeqId(String vastSeqId) {
		this.vastSeqId = vastSeqId;
	}

	public void setVideoRedirWording(String videoRedirWording) {
		this.videoRedirWording = videoRedirWording;
	}
	
}
