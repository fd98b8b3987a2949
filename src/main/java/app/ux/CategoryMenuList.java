/*
 * Wraps the categoryMenuList.categoryMenu array as a list of MenuItem objects. Because
 * MenuItem.fromJson calls back into this parser for its own categoryMenuList, nested menus are
 * built recursively, one level per nesting level in the JSON.
 */
package app.ux;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryMenuList implements Serializable {
	private List<MenuItem> items = null;
	
	/**
	 * Returns null when json is null or either key is null or absent; if an element throws
	 * mid-loop, the list object is still returned with items null.
	 */
	public static CategoryMenuList fromJson(JSONObject json)
	{
		CategoryMenuList items = null;
		
		try
		{
			if ( json != null && !json.isNull("categoryMenuList") && !json.getJSONObject("categoryMenuList").isNull("categoryMenu") )
			{
				items = new CategoryMenuList();
				JSONArray array = json.getJSONObject("categoryMenuList").getJSONArray("categoryMenu");
				List<MenuItem> list = new Vector<>();
				for (int i = 0; i < array.length(); i++)
				{
					list.add(MenuItem.fromJson(array.getJSONObject(i)));
				}
				
				items.setItems(list);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}		
		
		return items;
	}
	
	public List<MenuItem> getItems() {
		return items;
	}

	public void setItems(List<MenuItem> items) {
		this.items = items;
	}

	
}
