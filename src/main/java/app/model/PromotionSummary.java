/*
 * Holds a promotion's id, name and price as text, read by fromXml from the matching direct child
 * elements of a DOM element.
 */
package app.model;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PromotionSummary {

	private String promotionId;
	private String promotionName;
	private String promotionPrice;

	/**
	 * Expects a non-null node and returns null for a non-element node. Fields whose elements are
	 * absent stay null, while empty elements give empty strings.
	 */
	public static PromotionSummary fromXml(Node node){
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			PromotionSummary promotionSummary = new PromotionSummary();
			
			NodeList childList = node.getChildNodes();
			
			// Children are walked in document order, so a repeated tag's last occurrence
			// overwrites the earlier ones.
			for(int i=0;i<childList.getLength();i++){
				Node childNode = childList.item(i);
				if(childNode.getNodeType()==Node.ELEMENT_NODE){
					if(childNode.getNodeName().equals("promotionId"))
						promotionSummary.setPromotionId(childNode.getFirstChild()!=null ? childNode.getFirstChild().getNodeValue() : "");
					if(childNode.getNodeName().equals("promotionName"))
						promotionSummary.setPromotionName(childNode.getFirstChild()!=null ? childNode.getFirstChild().getNodeValue() : "");
					// promotionPrice is kept as raw text; no number parsing is done.
					if(childNode.getNodeName().equals("promotionPrice"))
						promotionSummary.setPromotionPrice(childNode.getFirstChild()!=null ? childNode.getFirstChild().getNodeValue() : "");
				}
			}
			
			return promotionSummary;
		} else {
			return null;
		}
	}

	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}

	public void setPromotionName(String promotionName) {
		this.promotionName = promotionName;
	}

	public void setPromotionPrice(String promotionPrice) {
		this.promotionPrice = promotionPrice;
	}
}
