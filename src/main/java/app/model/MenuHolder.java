/*
 * Collects each direct child named "menu" of a DOM element into a MenuList array through
 * MenuList.parseXml, keeping document order.
 */
package app.model;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MenuHolder {

	private MenuList[] menus = null;

	public MenuList[] getMenus() {
		return menus;
	}

	public void setMenus(MenuList[] menus) {
		this.menus = menus;
	}

	public static MenuHolder parseXml(Node node) {

		MenuHolder list = null;

		if (node.getNodeType() == Node.ELEMENT_NODE) {
			list = new MenuHolder();
			Vector<MenuList> menus = new Vector<MenuList>();

			NodeList children = node.getChildNodes();

			for (int i = 0; i < children.getLength(); ++i) {
				Node child = children.item(i);
				if (child.getNodeName().equals("menu")) {
					menus.add(MenuList.parseXml(child));
				}
			}
			// With no menu children the result is a zero-length array, not null; a non-element
			// node gives a null holder.
			list.setMenus(menus.toArray(new MenuList[menus.size()]));
		}
		return list;
	}
}
