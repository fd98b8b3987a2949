/*
 * Builds a menu tree from a DOM element. Each child named menu fills the shared rootMenu from its
 * attributes and from its desc, categoryName, menuPic01, menuPic02 and url children, and the menu
 * elements inside its menuList are sorted by their type attribute. Typed entries land in
 * menuByType, subCategory entries are appended to subCategories, and an ExtraGroupList entry sets
 * extraGroups. The typed getters then read menuByType back by fixed keys and cast each value to
 * the class that parse stored under that key.
 */
package app.model;

import java.util.HashMap;
import java.util.Vector;

public class MenuData
{

    public static MenuData parse(org.w3c.dom.Node node)
    {
        if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
            MenuData result = new MenuData();
            org.w3c.dom.NodeList subNodes = node.getChildNodes();
            for (int j = 0; j < subNodes.getLength(); j++) {
                org.w3c.dom.Node subNode = subNodes.item(j);
                if (subNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                    // More than one menu child writes into the same rootMenu, so for each field
                    // the last one wins.
                    if (subNode.getNodeName().equals("menu")) {
                        org.w3c.dom.Element elem = (org.w3c.dom.Element)subNode;
                        // Under the DOM standard getAttribute returns an empty string rather than
                        // null for a missing attribute, so these setters also run when the
                        // attribute is absent and store the empty string.
                        if (elem.getAttribute("name") != null) {
                            result.getRootMenu().setName(elem.getAttribute("name"));
                        }
                        if (elem.getAttribute("type") != null) {
                            result.getRootMenu().setType(elem.getAttribute("type"));
                        }
                        if (elem.getAttribute("id") != null) {
                            result.getRootMenu().setId(elem.getAttribute("id"));
                        }
                        org.w3c.dom.NodeList grandChildNodes = subNode.getChildNodes();
                        for (int i = 0; i < grandChildNodes.getLength(); i++) {
                            org.w3c.dom.Node grandChildNode = grandChildNodes.item(i);
                            if (grandChildNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                                if (grandChildNode.getNodeName().equals("desc")) {
                                    // An empty element has no first child and gives an empty
                                    // string.
                                    result.getRootMenu().setDesc(grandChildNode.getFirstChild() != null ? grandChildNode.getFirstChild().getNodeValue() : "");
                                }
                                if (grandChildNode.getNodeName().equals("categoryName")) {
                                    result.getRootMenu().setCategoryName(grandChildNode.getFirstChild() != null ? grandChildNode.getFirstChild().getNodeValue() : "");
                                }
                                if (grandChildNode.getNodeName().equals("menuPic01")) {
                                    result.getRootMenu().setMenuPic01(grandChildNode.getFirstChild() != null ? grandChildNode.getFirstChild().getNodeValue() : "");
                                }
                                if (grandChildNode.getNodeName().equals("menuPic02")) {
                                    result.getRootMenu().setMenuPic02(grandChildNode.getFirstChild() != null ? grandChildNode.getFirstChild().getNodeValue() : "");
                                }
                                if (grandChildNode.getNodeName().equals("url")) {
                                    result.getRootMenu().setUrl(grandChildNode.getFirstChild() != null ? grandChildNode.getFirstChild().getNodeValue() : "");
                                }
                                if (grandChildNode.getNodeName().equals("menuList")) {
                                    // This repeats the element check already made on
                                    // grandChildNode above, so it always holds here.
                                    if (grandChildNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                                        org.w3c.dom.NodeList menuNodes = grandChildNode.getChildNodes();
                                        for (int k = 0; k < menuNodes.getLength(); k++) {
                                            org.w3c.dom.Node menuNode = menuNodes.item(k);
                                            // Only the node name is checked, so text nodes between
                                            // menu elements are skipped before the cast below is
                                            // reached.
                                            if (menuNode.getNodeName().equals("menu")) {
                                                org.w3c.dom.Element menuElem = (org.w3c.dom.Element)menuNode;
                                                String type = menuElem.getAttribute("type");
                                                // A missing type attribute comes back as an empty
                                                // string, which matches none of the named cases and
                                                // so goes through the MenuList branch.
                                                if (type != null) {
                                                    // These nine types are parsed as
                                                    // VideoListEntry and can
                                                    // be read back through the typed getters. A repeated
                                                    // type replaces the earlier entry in menuByType.
                                                    if (type.equals("HotRank") || type.equals("HotGroup") || type.equals("Newest") || type.equals("Coming")
                                                    		|| type.equals("HotPaid") || type.equals("HotPaidRank") || type.equals("HotPaidNew")
                                                    		|| type.equals("ServiceRank") || type.equals("ServiceNew")) {
                                                        VideoListEntry menu = VideoListEntry.parseXml(menuNode);
                                                        result.getMenuByType().put(type, menu);
                                                    }
                                                    else if (type.equals("subCategory")) {
                                                        // VideoListEntry.parseXml is used here too, but the
                                                        // entry's type and name are then overwritten from
                                                        // this element's attributes. Every subCategory entry
                                                        // is kept in order rather than replacing an earlier
                                                        // one.
                                                        MenuEntry cat = VideoListEntry.parseXml(menuNode);
                                                        cat.setType(type);
                                                        cat.setName(menuElem.getAttribute("name"));
                                                        result.getSubCategories().add(cat);
                                                    }
                                                    else if (type.equals("ExtraGroupList")) {
                                                        // Only the groups of the parsed Menu are kept; a
                                                        // later ExtraGroupList replaces the groups of an
                                                        // earlier one.
                                                        Menu menu = Menu.parseXml(menuNode);
                                                        result.setExtraGroups(menu.getGroups());
                                                    }
                                                    else {
                                                        // Every type not named above, including the
                                                        // SubCategoryList key read by getSubCategoryMenu, is
                                                        // parsed as a MenuList; a repeated type replaces the
                                                        // earlier entry.
                                                        MenuList menu = MenuList.parseXml(menuNode);
                                                        result.getMenuByType().put(type, menu);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return result;
        }
        else {
            return null;
        }
    }

    /**
     * Stays null unless an ExtraGroupList entry is parsed or setExtraGroups is called.
     */
    private VideoListEntry[] extraGroups = null;
    /**
     * Created up front so getRootMenu never returns null and parse can fill it in place.
     */
    private MenuEntry rootMenu = new MenuEntry();
    /**
     * Holds MenuEntry objects from subCategory entries, in document order.
     */
    private Vector subCategories = new Vector();
    /**
     * Values are VideoListEntry or MenuList depending on the type key, so the casts in the getters
     * rely on the type lists in parse.
     */
    private HashMap menuByType = new HashMap();

    public MenuData()
    {

    }

    /**
     * Returns null when no HotPaidNew entry was parsed; the cast holds because parse stores that
     * type as a VideoListEntry.
     */
    public VideoListEntry getHotPaidNew()
    {
    	return (VideoListEntry)menuByType.get("HotPaidNew");
    }
    
    public VideoListEntry getHotPaidRank()
    {
    	return (VideoListEntry)menuByType.get("HotPaidRank");
    }

    public MenuEntry getRootMenu()
    {
        return rootMenu;
    }
    
    /**
     * Returns the live map, so changes a caller makes show up in the typed getters, and a value of
     * the wrong class under one of their keys makes them throw ClassCastException.
     */
    public HashMap getMenuByType()
    {
    	return menuByType;
    }

    public VideoListEntry getServiceNew()
    {
    	return (VideoListEntry)menuByType.get("ServiceNew");
    }
    
    public VideoListEntry getServiceRank()
    {
    	return (VideoListEntry)menuByType.get("ServiceRank");
    }
    
    /**
     * The cast to MenuList holds because SubCategoryList is not one of the nine VideoListEntry
     * types.
     */
    public MenuList getSubCategoryMenu()
    {
        return (MenuList)menuByType.get("SubCategoryList");
    }
    
    /**
     * Returns the live Vector rather than a copy.
     */
    public Vector getSubCategories()
    {
        return subCategories;
    }
    
	public void setExtraGroups(VideoListEntry[] groups)
	{
		this.extraGroups = groups;
	}

}
