/*
 * Collects the rentalVideo children of a DOM element into an array of RentalVideoItem in document
 * order. Any item whose isLastWatch text equals "Y", in any letter case, is dropped. A non-element
 * node gives null.
 */
package app.model;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RentalVideoList {

	private RentalVideoItem rentalVideos[] = null;
	
	public static RentalVideoList fromXml(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE)
		{
			RentalVideoList rentalVideoList = new RentalVideoList();
			
			Vector result = 	new Vector();
			NodeList nodes = node.getChildNodes();
			for(int i = 0; i < nodes.getLength(); i++) {
				Node childNode = nodes.item(i);
				
				// Only elements carry this name, since text nodes are named "#text", so fromXml
				// here returns a non-null item.
				if (childNode.getNodeName().equals("rentalVideo")) {
					RentalVideoItem rentalVideoItem = RentalVideoItem.fromXml(childNode);
					
					//Filter "LastWatch" (is_last_watch = Y)
					if(!"Y".equalsIgnoreCase(rentalVideoItem.getIsLastWatch())) {
						result.add(rentalVideoItem);
					}
				}
			}
			
			// When nothing matches or every item is filtered out, the array has length zero rather
			// than being null.
			rentalVideoList.setRentalVideos((RentalVideoItem[])result.toArray(new RentalVideoItem[result.size()]));
			
			return rentalVideoList;
		}
		
		return null;
	}
	
	public RentalVideoItem[] getRentalVideos() {
		return rentalVideos;
	}

	public void setRentalVideos(RentalVideoItem[] rentalVideos) {
		this.rentalVideos = rentalVideos;
	}
	
}
