/*
 * Holds the Category entries of a menu, parsed from the "uxMenuList.uxMenu" array of a parent JSON
 * object.
 */
package app.ux;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuList implements Serializable {

	private List<Category> menus;

	public MenuList() {

	}

	/**
	 * Takes the parent object, not the list itself. Returns null when the argument is null or
	 * either key is missing. If an element fails to parse, the MenuList is returned with menus
	 * still null.
	 */
	public static MenuList fromJson(JSONObject popularobject) {
		MenuList panelpage = null;
		if (popularobject != null)
			try {
				if (!popularobject.isNull("uxMenuList")) {
					if (!popularobject.getJSONObject("uxMenuList").isNull(
							"uxMenu")) {
						panelpage = new MenuList();
						JSONArray jsonarray = popularobject.getJSONObject(
								"uxMenuList").getJSONArray("uxMenu");
						Vector vector = new Vector();
						for (int i = 0; i < jsonarray.length(); i++)
							vector.add((Category.fromJson(jsonarray
									.getJSONObject(i))));
						panelpage.setMenus(vector);
					}
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
				return panelpage;
			}
		return panelpage;
	}

	public List<Category> getMenus() {
		return menus;
	}

	public void setMenus(List<Category> list) {
		menus = list;
	}

}
