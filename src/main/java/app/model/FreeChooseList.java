/*
 * Collects each "freeChoose" child element of a DOM node into an array of FreeChooseOption. Each
 * child's own elements are parsed through FreeChooseOption.fromXml, and then the child's name and
 * id attributes are copied onto the result.
 */
package app.model;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FreeChooseList {

	private FreeChooseOption freeChooseItems[] = null;
	
	public static FreeChooseList fromXml(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE)
		{
			FreeChooseList freeChooseList = new FreeChooseList();
			Vector result = new Vector();
			
			NodeList nodes = node.getChildNodes();
			for(int i = 0; i < nodes.getLength(); i++) {
				Node childNode = nodes.item(i);
				
				// Text and whitespace nodes carry names such as "#text", so only elements named
				// freeChoose get through, which keeps the Element casts below valid.
				if (childNode.getNodeName().equals("freeChoose"))
				{
					FreeChooseOption freeChooseOption = FreeChooseOption.fromXml(childNode);
					String name = (String)((Element)childNode).getAttribute("name");
					String id = (String)((Element)childNode).getAttribute("id");
					
					// DOM getAttribute returns an empty string for an absent attribute, so a
					// missing name or id is stored as "".
					if(name != null) {
						freeChooseOption.setName(name);
					}

					if(id != null) {
						freeChooseOption.setId(id);
					}
					
					result.add(freeChooseOption);
				}
			}
			
			// With no matching children the list holds a zero-length array, not null.
			freeChooseList.setFreeChooseItems((FreeChooseOption[])result.toArray(new FreeChooseOption[result.size()]));
			return freeChooseList;
		}
		
		return null;
	}
	
	public FreeChooseOption[] getFreeChooseItems() {
		return freeChooseItems;
	}

	public void setFreeChooseItems(FreeChooseOption[] freeChooseItems) {
		this.freeChooseItems = freeChooseItems;
	}
	
}
