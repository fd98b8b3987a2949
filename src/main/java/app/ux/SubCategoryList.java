/*
 * Wraps the subCategoryList.category array of a JSON object as a list of CategoryItem, one per
 * element in order.
 */
package app.ux;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCategoryList implements Serializable {
	private List categories = null;
	
	/**
	 * Returns null when json is null or either key is null or absent. The wrapper is created
	 * before the loop, so an element that fails to parse returns it with categories still null.
	 */
	public static SubCategoryList fromJson(JSONObject json)
	{
		SubCategoryList subCategoryList = null;
		if ( json != null )
		{
			try
			{
				if ( !json.isNull("subCategoryList") && !json.getJSONObject("subCategoryList").isNull("category") )
				{
					subCategoryList = new SubCategoryList();
					JSONArray array = json.getJSONObject("subCategoryList").getJSONArray("category");
					List categories = new Vector();
					
					for (int i=0; i<array.length(); i++)
					{
						categories.add(CategoryItem.fromJson(array.getJSONObject(i)));
					}
					subCategoryList.setCategories(categories);
				}
				
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return subCategoryList;
	}

	public void setCategories(List categories) {
		this.categories = categories;
	}
	
	
}
