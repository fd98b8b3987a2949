package app.model;

import android.util.Log;

import java.io.Serializable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MenuEntry implements Serializable
{
	private String type;
	private String name;
	private String id;
	private String desc;
	private String menuPic01;
	private String menuPic02;
	private String url;
	private String languageTag;
	private String mainCategory;
	private String isVisiable;
	private String categoryName;
	private String introUrlTitle;
	private String introUrl;
	
	/**
	 * Every field starts as an empty string, so fields the builders never reach read as "" rather
	 * than null.
	 */
	public MenuEntry() {
		type = "";
		name = "";
		id = "";
		desc = "";
		menuPic01 = "";
		menuPic02 = "";
		url = "";
		languageTag= "";
		mainCategory = "";
		isVisiable = "";
		categoryName = "";
		introUrlTitle = "";
		introUrl = "";
	}
	
	/**
	 * Same as fromNodeWithType with an empty type, which always yields a plain MenuEntry.
	 */
	public static MenuEntry fromNode(Node node)
	{
		return fromNodeWithType(node, "");
	}
	
	/**
	 * The class is chosen by sType, not by the element's own type attribute; null or an unknown
	 * value gives a plain MenuEntry. Returns null when node is not an element node.
	 */
	public static MenuEntry fromNodeWithType(Node node, String sType)
	{
		MenuEntry ret = null;
		NodeList nChild;
		Node tmpNode;
		
		if (node.getNodeType() == Node.ELEMENT_NODE)
		{
			if (sType != null)
			{
				if (sType.equals("menulist"))
				{
					ret = new MenuList();
				}
				else if (sType.equals("videolist"))
				{
					ret = new VideoListEntry();
				}
				else if (sType.equals("freechoose"))
				{
					ret = new FreeChoose();
				}
				else
				{
					ret = new MenuEntry();
				}
			}
			else
			{
				ret = new MenuEntry();
			}
			
			// Child elements supply text content, and an element with no child node sets its field
			// to "".
			nChild = node.getChildNodes();
			for (int i = 0; i < nChild.getLength(); i++)
			{
				tmpNode = nChild.item(i);
				if (tmpNode.getNodeType() == Node.ELEMENT_NODE)
				{
					if (tmpNode.getNodeName().equals("desc"))
					{
						ret.setDesc(tmpNode.getFirstChild() != null ? tmpNode.getFirstChild().getNodeValue() : "");
					}

					if(tmpNode.getNodeName().equals("introUrlTitle"))
					{
						ret.setIntroUrlTitle(tmpNode.getFirstChild() != null ? tmpNode.getFirstChild().getNodeValue() : "");
					}

					if(tmpNode.getNodeName().equals("introUrl"))
					{
						ret.setIntroUrl(tmpNode.getFirstChild() != null ? tmpNode.getFirstChild().getNodeValue() : "");
					}

					if (tmpNode.getNodeName().equals("categoryName"))
					{
						ret.setCategoryName(tmpNode.getFirstChild() != null ? tmpNode.getFirstChild().getNodeValue() : "");
					}
					
					if (tmpNode.getNodeName().equals("menuPic02"))
					{
						ret.setMenuPic02(tmpNode.getFirstChild() != null ? tmpNode.getFirstChild().getNodeValue() : "");
					}
					
					if (tmpNode.getNodeName().equals("url"))
					{
						String sUrl = tmpNode.getFirstChild() != null ? tmpNode.getFirstChild().getNodeValue() : "";
						
						if (ret instanceof MenuList)
						{
							if (sUrl.startsWith("myVideo://sport?"))
							{
								Log.d("url", sUrl);
								sUrl = sUrl.replaceAll("'", "\\\"");
								int split = sUrl.indexOf("?");
								String sJson = sUrl.substring(split + 1);
								
								Log.d("json", sJson);
								
								try
								{
									// A malformed array, or an element missing id or name, throws
									// JSONException here. The exception is printed and setMenus is
									// not called, but parsing of the other child elements
									// continues.
									JSONArray jArray = new JSONArray(sJson);
									JSONObject jObject;
									MenuList[] menuList;
									MenuList tmpMenu;
									Vector<MenuList> menuVector = new Vector<MenuList>();
									
									int jLen = jArray.length();
									for (int j = 0; j < jLen; j++)
									{
										tmpMenu = new MenuList();
										// Sub-menus get only id, name and type; their other fields
										// stay empty.
										jObject = jArray.getJSONObject(j);
										tmpMenu.setId(jObject.getString("id"));
										tmpMenu.setName(jObject.getString("name"));
										tmpMenu.setType("MainCategory");			// It is main category
										menuVector.add(tmpMenu);
									}
									
									menuList = menuVector.toArray(new MenuList[menuVector.size()]);
									((MenuList)ret).setMenus(menuList);
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
						}
						// The stored url is read again from the node, so it keeps the original
						// single quotes rather than the rewritten form.
						ret.setUrl(tmpNode.getFirstChild() != null ? tmpNode.getFirstChild().getNodeValue() : "");
					}
					
					if (tmpNode.getNodeName().equals("languageTag"))
					{
						ret.setLanguageTag(tmpNode.getFirstChild() != null ? tmpNode.getFirstChild().getNodeValue() : "");
					}
					
					// Integer.parseInt throws NumberFormatException on non-numeric text; nothing
					// here catches it, so it ends the whole call.
					if (tmpNode.getNodeName().equals("totalCount") && (ret instanceof VideoListEntry))
					{
						((VideoListEntry)ret).setCount(tmpNode.getFirstChild() != null ? Integer.parseInt(tmpNode.getFirstChild().getNodeValue()) : 0);
					}
					if (tmpNode.getNodeName().equals("recordCount") && (ret instanceof VideoListEntry))
					{
						((VideoListEntry)ret).setOffset(tmpNode.getFirstChild() != null ? Integer.parseInt(tmpNode.getFirstChild().getNodeValue()) : 0);
					}
				}
			}

			// Attributes are applied after all child elements, so name, type, id, isVisiable and
			// menuPic01 come only from attributes. The type attribute is stored but does not
			// change the class already chosen.
			if (((Element)node).getAttribute("name") != null)
			{
				ret.setName(((Element)node).getAttribute("name"));
			}
			
			if (((Element)node).getAttribute("type") != null)
			{
				ret.setType(((Element)node).getAttribute("type"));
			}
			
			if (((Element)node).getAttribute("id") != null)
			{
				ret.setId(((Element)node).getAttribute("id"));
			}
			
			if (((Element)node).getAttribute("isVisiable") != null)
			{
				ret.setIsVisiable(((Element)node).getAttribute("isVisiable"));
			}

			if (((Element)node).getAttribute("menuPic01") != null)
			{
				ret.setMenuPic01(((Element)node).getAttribute("menuPic01"));
			}
		}
		
		return ret;
	}
	
	/**
	 * Makes the same class choice as fromNodeWithType, but reads fields from JSON keys. Absent or
	 * null keys become "" and missing counts become 0. jsonObj must not be null. A JSONException
	 * ends the try block; fields not yet set keep their constructor defaults, and ret is still
	 * returned.
	 */
	public static MenuEntry fromJsonWithType(JSONObject jsonObj, String sType)
	{
		MenuEntry ret = null;
		
		if (sType != null)
		{
			if (sType.equals("menulist"))
			{
				ret = new MenuList();
			}
			else if (sType.equals("videolist"))
			{
				ret = new VideoListEntry();
			}
			else if (sType.equals("freechoose"))
			{
				ret = new FreeChoose();
			}
			else
			{
				ret = new MenuEntry();
			}
		}
		else
		{
			ret = new MenuEntry();
		}

		try
		{
			ret.setDesc(!jsonObj.isNull("desc") ? jsonObj.getString("desc") : "");
			ret.setCategoryName(!jsonObj.isNull("categoryName") ? jsonObj.getString("categoryName") : "");
			ret.setMenuPic01(!jsonObj.isNull("menuPic01") ? jsonObj.getString("menuPic01") : "");
			ret.setMenuPic02(!jsonObj.isNull("menuPic02") ? jsonObj.getString("menuPic02") : "");

			String sUrl = !jsonObj.isNull("url") ? jsonObj.getString("url") : "";
			if (ret instanceof MenuList)
			{
				if (sUrl != null)
				{
					// Same sport-url parsing as the XML path, but here sUrl itself is rewritten,
					// so the url stored below carries double quotes instead of single ones.
					if (sUrl.startsWith("myVideo://sport?"))
					{
						Log.d("url", sUrl);
						sUrl = sUrl.replaceAll("'", "\\\"");
						int split = sUrl.indexOf("?");
						String sJson = sUrl.substring(split + 1);
						
						Log.d("json", sJson);
						
						try
						{
							JSONArray jArray = new JSONArray(sJson);
							JSONObject jObject;
							MenuList[] menuList;
							MenuList tmpMenu;
							Vector<MenuList> menuVector = new Vector<MenuList>();
							
							int jLen = jArray.length();
							for (int j = 0; j < jLen; j++)
							{
								tmpMenu = new MenuList();
								jObject = jArray.getJSONObject(j);
								tmpMenu.setId(jObject.getString("id"));
								tmpMenu.setName(jObject.getString("name"));
								tmpMenu.setType("MainCategory");			// It is main category
								menuVector.add(tmpMenu);
							}
							
							menuList = menuVector.toArray(new MenuList[menuVector.size()]);
							((MenuList)ret).setMenus(menuList);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
			}

			// getInt throws JSONException on a non-numeric count, which skips every field set
			// after it.
			if (ret instanceof VideoListEntry)
			{
				((VideoListEntry)ret).setCount(!jsonObj.isNull("totalCount") ? jsonObj.getInt("totalCount") : 0);
				((VideoListEntry)ret).setOffset(!jsonObj.isNull("recordCount") ? jsonObj.getInt("recordCount") : 0);
			}

			ret.setUrl(sUrl);
			ret.setLanguageTag(!jsonObj.isNull("languageTag") ? jsonObj.getString("languageTag") : "");
			ret.setName(!jsonObj.isNull("name") ? jsonObj.getString("name") : "");
			ret.setType(!jsonObj.isNull("type") ? jsonObj.getString("type") : "");
			ret.setId(!jsonObj.isNull("id") ? jsonObj.getString("id") : "");
			ret.setIsVisiable(!jsonObj.isNull("isVisiable") ? jsonObj.getString("isVisiable") : "");
			ret.setMainCategory(!jsonObj.isNull("mainCategory") ? jsonObj.getString("mainCategory") : "");
			ret.setIntroUrlTitle(!jsonObj.isNull("introUrlTitle") ? jsonObj.getString("introUrlTitle") : "");
			ret.setIntroUrl(!jsonObj.isNull("introUrl") ? jsonObj.getString("introUrl") : "");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return ret;
	}
	
	public String getCategoryName()
	{
		return categoryName;
	}
	
	public String getIsVisiable()
	{
		return isVisiable;
	}

	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return type;
	}
	
	public String getId()
	{
		return id;
	}
	
	public void setIntroUrl(String introUrl)
	{
		this.introUrl = introUrl;
	}

	public void setIntroUrlTitle(String introUrlTitle)
	{
		this.introUrlTitle = introUrlTitle;
	}

	public void setLanguageTag(String languageTag)
	{
		this.languageTag = languageTag;
	}
	
	public void setMainCategory(String mainCategory)
	{
		this.mainCategory = mainCategory;
	}
	
	public void setCategoryName(String categoryName)
	{
		this.categoryName = categoryName;
	}
	
	public void setDesc(String desc)
	{
		this.desc = desc;
	}
	
	public void setIsVisiable(String isVisiable)
	{
		this.isVisiable = isVisiable;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setMenuPic01(String menuPic01)
	{
		this.menuPic01 = menuPic01;
	}

	public void setMenuPic02(String menuPic02)
	{
		this.menuPic02 = menuPic02;
	}

	public void setType(String type)
	{
		this.type = type;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
	
	public void setId(String id)
	{
		this.id = id;
	}
}
