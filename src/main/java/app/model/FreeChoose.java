/*
 * Extends MenuEntry with free-choice offer data read from a DOM element. parseXml first gets a
 * FreeChoose from the inherited fromNodeWithType with the type string "freechoose". It then walks
 * the element's direct children and copies their text values into string fields. A nested
 * storeService element contributes its packingId and price values and its name and id attributes,
 * which are kept apart from the top-level packingId.
 */
package app.model;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FreeChoose extends MenuEntry {

	/**
	 * All fields start as "", so tags absent from the XML read as empty strings.
	 */
	private String applicableUser = "";
	private String freeChooseCount = "";
	private String freeChoosePrice = "";
	private String storeServiceName = "";
	private String storeServiceId = "";
	private String storeServicePrice = "";
	private String storeServicePackingId = "";
	private String packingId = "";

	public void setStoreServicePackingId(String packingId)
	{
		this.storeServicePackingId = packingId;
	}

	public void setStoreServiceId(String id)
	{
		this.storeServiceId = id;
	}

	public void setStoreServiceName(String name)
	{
		this.storeServiceName = name;
	}

	public void setStoreServicePrice(String price)
	{
		this.storeServicePrice = price;
	}

	public void setApplicableUser(String applicableUser){
		this.applicableUser = applicableUser;
	}

	public void setFreeChooseCount(String freeChooseCount){
		this.freeChooseCount = freeChooseCount;
	}

	public void setPackingId(String packingId){
		this.packingId = packingId;
	}

	public void setFreeChoosePrice(String freeChoosePrice){
		this.freeChoosePrice = freeChoosePrice;
	}
	/**
	 * Returns null when node is not an element; otherwise the cast requires fromNodeWithType to
	 * return a FreeChoose for "freechoose", or a ClassCastException is thrown.
	 */
	public static FreeChoose parseXml(Node node) {
		FreeChoose result = null;
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			result = (FreeChoose) fromNodeWithType(node, "freechoose");
			NodeList children = node.getChildNodes();
			// Children are read in document order, so a repeated tag is overwritten and its last
			// occurrence wins, the reverse of the scans in AdConfig and Category.
			for (int i = 0; i < children.getLength(); ++i) {
				Node child = children.item(i);
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					if (child.getNodeName().equals("applicableUser")) {
						String  applicableUser = child.getFirstChild() != null ? child.getFirstChild().getNodeValue():"";
						result.setApplicableUser(applicableUser);
					}
					if (child.getNodeName().equals("packingId")) {
						String  packingId = child.getFirstChild() != null ? child.getFirstChild().getNodeValue():"";
						result.setPackingId(packingId);
					}
					if (child.getNodeName().equals("freeChooseCount")) {
						String  freeChooseCount = child.getFirstChild() != null ? child.getFirstChild().getNodeValue():"";
						result.setFreeChooseCount(freeChooseCount);
					}
					if (child.getNodeName().equals("freeChoosePrice")) {
						String  freeChoosePrice = child.getFirstChild() != null ? child.getFirstChild().getNodeValue():"";
						result.setFreeChoosePrice(freeChoosePrice);
					}
					if (child.getNodeName().equals("storeService")) {
						NodeList storeBillChildren = child.getChildNodes();
						for (int j = 0; j < storeBillChildren.getLength(); ++j) {
							Node storeBillChild = storeBillChildren.item(j);
							if (storeBillChild.getNodeType() == Node.ELEMENT_NODE) {
								// This packingId is the one inside storeService and goes to
								// storeServicePackingId; the top-level packingId check above sees
								// only direct children, so the two values never mix.
								if (storeBillChild.getNodeName().equals("packingId")) {
									String  storeServicePackingId = storeBillChild.getFirstChild() != null ? storeBillChild.getFirstChild().getNodeValue():"";
									result.setStoreServicePackingId(storeServicePackingId);
								}
								if (storeBillChild.getNodeName().equals("price")) {
									String  storeServicePrice = storeBillChild.getFirstChild() != null ? storeBillChild.getFirstChild().getNodeValue():"";
									result.setStoreServicePrice(storeServicePrice);
								}
							}
						}
						Element storeServiceElement = (Element)child;
						// DOM getAttribute returns "" for an absent attribute, so a storeService
						// without a name or id sets that field to "".
						if (storeServiceElement.getAttribute("name") != null) {
							result.setStoreServiceName(storeServiceElement.getAttribute("name"));
						}
						if (storeServiceElement.getAttribute("id") != null) {
							result.setStoreServiceId(storeServiceElement.getAttribute("id"));
						}
					}

				}
			}
		}
		return result;
	}
}
