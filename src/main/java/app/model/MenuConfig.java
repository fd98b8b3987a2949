/*
 * Reads a menu configuration from a DOM element. Each "menu" child element fills the one MenuEntry
 * held in menuInfo, using its attributes and its own child elements. A nested "menuList" element
 * becomes an array of VideoListEntry. Callers read the results through getMenuInfo and getMenuList
 * after fromNode returns.
 */
package app.model;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MenuConfig implements Serializable
{
	private MenuEntry menuInfo;
	private VideoListEntry[] menuList;
	
	/**
	 * menuInfo starts as an empty entry, so getMenuInfo never returns null. menuList stays null
	 * until a menuList element is parsed.
	 */
	public MenuConfig()
	{
		menuInfo = new MenuEntry();
		menuList = null;
	}
	
	/**
	 * Returns null when node is not an element node. Several "menu" children all write into the
	 * same menuInfo, so for each field the last value seen wins.
	 */
	public static MenuConfig fromNode(Node node)
	{
		MenuConfig ret = null;
		NodeList nChild;
		NodeList subChild;
		NodeList menuChild;
		Node tmpNode;
		Node subNode;
		Node menuNode;
		Vector<VideoListEntry> menuList;
		
		if (node.getNodeType() == Node.ELEMENT_NODE)
		{
			ret = new MenuConfig();
			
			nChild = node.getChildNodes();
			for (int i = 0; i < nChild.getLength(); i++)
			{
				tmpNode = nChild.item(i);
				if ((tmpNode.getNodeType() == Node.ELEMENT_NODE) && tmpNode.getNodeName().equals("menu"))
				{
					// Element.getAttribute returns an empty string rather than null for a missing
					// attribute. These setters therefore run either way, and an absent attribute
					// writes "" over any earlier value.
					if (((Element)tmpNode).getAttribute("name") != null)
					{
						ret.getMenuInfo().setName(((Element)tmpNode).getAttribute("name"));
					}
					
					if (((Element)tmpNode).getAttribute("type") != null)
					{
						ret.getMenuInfo().setType(((Element)tmpNode).getAttribute("type"));
					}
					
					if (((Element)tmpNode).getAttribute("id") != null)
					{
						ret.getMenuInfo().setId(((Element)tmpNode).getAttribute("id"));
					}
					
					if (((Element)tmpNode).getAttribute("menuPic01") != null)
					{
						ret.getMenuInfo().setMenuPic01(((Element)tmpNode).getAttribute("menuPic01"));
					}
					
					subChild = tmpNode.getChildNodes();
					for (int j = 0; j < subChild.getLength(); j++)
					{
						subNode = subChild.item(j);
						if (subNode.getNodeType() == Node.ELEMENT_NODE)
						{
							if (subNode.getNodeName().equals("desc"))
							{
								ret.getMenuInfo().setDesc(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
							}
							
							if (subNode.getNodeName().equals("categoryName"))
							{
								ret.getMenuInfo().setCategoryName(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
							}
							
							// Child elements are read after the attributes, so a menuPic01 element
							// overrides the menuPic01 attribute of the same menu.
							if (subNode.getNodeName().equals("menuPic01"))
							{
								ret.getMenuInfo().setMenuPic01(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
							}
							
							if (subNode.getNodeName().equals("menuPic02"))
							{
								ret.getMenuInfo().setMenuPic02(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
							}
							
							if (subNode.getNodeName().equals("url"))
							{
								ret.getMenuInfo().setUrl(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
							}

							if(subNode.getNodeName().equals("introUrlTitle"))
							{
								ret.getMenuInfo().setIntroUrlTitle(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
							}

							if(subNode.getNodeName().equals("introUrl"))
							{
								ret.getMenuInfo().setIntroUrl(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
							}
							
							if (subNode.getNodeName().equals("menuList"))
							{
								// Each menuList element builds a fresh array that replaces any set
								// by an earlier one. With no "menu" children it yields an empty
								// array rather than null.
								menuList = new Vector<VideoListEntry>();
								if (subNode.getNodeType() == Node.ELEMENT_NODE)
								{
									menuChild = subNode.getChildNodes();
									for (int k = 0; k < menuChild.getLength(); k++)
									{
										menuNode = menuChild.item(k);
										// Only children named "menu" are passed to
										// VideoListEntry.parseXml; text nodes, whose name is
										// "#text", are skipped.
										if (menuNode.getNodeName().equals("menu"))
										{
											if (((Element)menuNode).getAttribute("type") != null)
											{
												menuList.add(VideoListEntry.parseXml(menuNode));
											}
										}
									}
								}
								
								ret.setMenuList(menuList.toArray(new VideoListEntry[menuList.size()]));
							}
						}
					}
				}
			}
		}
		
		return ret;
	}
	
	public VideoListEntry[] getMenuList()
	{
		return menuList;
	}

	public MenuEntry getMenuInfo()
	{
		return menuInfo;
	}

	public void setMenuList(VideoListEntry[] menuList)
	{
		this.menuList = menuList;
	}
}
