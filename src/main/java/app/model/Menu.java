/*
 * Builds the top-level menu from either a DOM element or JSON. For each entry of a menuList, the
 * entry's type decides the parser: MainCategoryList goes to MenuList and the group types go to
 * VideoListEntry. For the main category list, only the sub-menus of that MenuList are kept. Group
 * entries are collected in order into the groups array.
 */
package app.model;

import java.io.Serializable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Menu implements Serializable {

	private MenuList[] mainCategories = null;
	private VideoListEntry[] groups = null;

	public VideoListEntry[] getGroups() {
		return groups;
	}

	public void setGroups(VideoListEntry[] groups) {
		this.groups = groups;
	}

	public void setMainCategories(MenuList[] mainCategories) {
		this.mainCategories = mainCategories;
	}

	public static Menu parseXml(Node node) {
		Menu menu = null;
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			menu = new Menu();
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); ++i) {
				Node child = children.item(i);
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					// Each menuList child rebuilds groups from scratch and replaces the previous
					// array, so only the last menuList element's groups survive.
					if (child.getNodeName().equals("menuList")) {
						Vector<VideoListEntry> groups = new Vector<VideoListEntry>();
						NodeList groupChildren = child.getChildNodes();
						for (int j = 0; j < groupChildren.getLength(); ++j) {
							Node sub = groupChildren.item(j);
							if (sub.getNodeType() != Node.ELEMENT_NODE) {
								continue;
							}
							// An element with no type attribute gets "" here and is skipped, as is
							// any unknown type.
							String type = ((Element) sub).getAttribute("type");
							if (type.equals("MainCategoryList")) {
								MenuList category = MenuList.parseXml(sub);
								menu.setMainCategories(category.getMenus());
							} else if (type.equals("Group") || type.equals("HotGroup")) {
								groups.add(VideoListEntry.parseXml(sub));
							}
						}
						menu.setGroups(groups.toArray(new VideoListEntry[groups.size()]));
					}
				}
			}
		}
		return menu;
	}

    /**
     * Returns null unless json contains menuList.menu. The JSON path also accepts HotRank, which
     * the XML path ignores.
     */
    public static Menu parseJson(JSONObject json){
    	Menu menu = null;
    	if(json != null){
    		try {
    			if(!json.isNull("menuList")){
    				JSONObject obj = json.getJSONObject("menuList");
    				if(!obj.isNull("menu")){
    					menu = new Menu();
    					Vector<VideoListEntry> groups = new Vector<VideoListEntry>();
    					JSONArray groupChildren = obj.getJSONArray("menu");
        				String type = "";
    					for(int i = 0; i < groupChildren.length(); i++){
    						JSONObject group = groupChildren.getJSONObject(i);
    						type = (!group.isNull("type") ? group.getString("type") : "");
	    					if (type.equals("MainCategoryList")) {
	    						MenuList category = MenuList.parseJson(group);
	    						menu.setMainCategories(category.getMenus());
	    					} else if (type.equals("Group") || type.equals("HotGroup") || type.equals("HotRank")) {
	    						groups.add(VideoListEntry.parseJson(group));
	    					}
	    				}
	    				// setGroups runs only after the whole array is read, so a JSONException
	    				// partway leaves groups null while mainCategories may already be set.
	    				menu.setGroups(groups.toArray(new VideoListEntry[groups.size()]));
    				}
    			}
			} catch (JSONException e) {				
				e.printStackTrace();
			}
    	}
    	return menu;
    }
    
}
