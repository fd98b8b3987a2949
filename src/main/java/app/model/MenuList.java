/*
 * Represents one menu node that can hold sub-menus, forming a tree. Each parser builds the entry
 * through MenuEntry's typed factory with "menulist" and then recurses into the nested
 * menuList/menu children. The XML path goes through MenuHolder, which calls back into parseXml for
 * each menu child. The JSON path calls parseJson directly on each array item.
 */
package app.model;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MenuList extends MenuEntry {

    /**
     * Stays null for a leaf menu with no nested menuList, so callers must check for null rather
     * than for an empty array.
     */
    private MenuList[] menus = null;

    public MenuList[] getMenus() {
        return menus;
    }

    public void setMenus(MenuList[] menus) {
        this.menus = menus;
    }

    public static MenuList parseXml(Node node) {
        MenuList result = null;
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            result = (MenuList) fromNodeWithType(node, "menulist");
            NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); ++i) {
                Node child = children.item(i);
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    if (child.getNodeName().equals("menuList")) {
                        // When there are several menuList children, each one replaces menus and
                        // the last one wins.
                        result.setMenus(MenuHolder.parseXml(child).getMenus());
                    }
                }
            }
        }
        return result;
    }

    public static MenuList parseJson(JSONObject json) {
        MenuList result = null;
        if(json != null){
            try {
                result = (MenuList) MenuEntry.fromJsonWithType(json,"menulist");
                if(!json.isNull("menuList")){
                    JSONObject obj = json.getJSONObject("menuList");
                    if(!obj.isNull("menu")){
                        JSONArray array = obj.getJSONArray("menu");
                        Vector<MenuList> temp = new Vector<MenuList>();
                        for(int i = 0; i < array.length();i++){
                            temp.add(MenuList.parseJson(array.getJSONObject(i)));
                        }   
                        // Set only after the loop completes, so a JSONException in any item leaves
                        // menus null for this entry.
                        result.setMenus(temp.toArray(new MenuList[temp.size()]));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


}
