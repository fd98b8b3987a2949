/*
 * Holds one free-choose offer read from XML. fromXml fills the count, price and main category from
 * the text of child elements, while name and id arrive from the caller through the setters. All
 * values stay as strings, with no numeric parsing.
 */
package app.model;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FreeChooseOption implements Serializable {
	
	/**
	 * fromXml does not read name or id; FreeChooseList sets them after parsing from the freeChoose
	 * element's attributes.
	 */
	private String name = "";
	private String id = "";
	private String chooseCount = "";
	private String price = "";
	private String mainCategory = "";
	
	public static FreeChooseOption fromXml(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE)
		{
			FreeChooseOption freeChooseOption = new FreeChooseOption();
			
			NodeList nodes = node.getChildNodes();
			for(int i = 0; i < nodes.getLength(); i++) {
				Node childNode = nodes.item(i);
				
				// If a tag repeats, the later one in document order overwrites the earlier value.
				if(childNode.getNodeType() == Node.ELEMENT_NODE) {
					if (childNode.getNodeName().equals("freeChooseCount"))
					{
						// Only the first child node is read, so text split across several nodes
						// yields just its first piece, and an empty element yields "".
						freeChooseOption.setChooseCount(
								(childNode != null && childNode.getFirstChild()!= null ) ? childNode.getFirstChild().getNodeValue() : ""
						);
					}
					if (childNode.getNodeName().equals("freeChoosePrice"))
					{
						freeChooseOption.setPrice(
								(childNode != null && childNode.getFirstChild()!= null ) ? childNode.getFirstChild().getNodeValue() : ""
						);
					}
					if (childNode.getNodeName().equals("mainCategory"))
					{
						freeChooseOption.setMainCategory(
								(childNode != null && childNode.getFirstChild()!= null) ? childNode.getFirstChild().getNodeValue() : ""
						);
					}
				}
			}
			
			return freeChooseOption;
		}
		
		// Non-element nodes such as text give null.
		return null;
	}

	public void setChooseCount(String chooseCount) {
		this.chooseCount = chooseCount;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMainCategory(String mainCategory) {
		this.mainCategory = mainCategory;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
