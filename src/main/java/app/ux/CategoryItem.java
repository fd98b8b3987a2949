/*
 * Parses a category's code and name from JSON into a serializable CategoryItem.
 */
package app.ux;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItem implements Serializable {
	private String categoryCode = "";
	private String categoryName = "";
	
	/**
	 * Returns null for null json; otherwise a new item whose missing or null fields stay "".
	 */
	public static CategoryItem fromJson(JSONObject json)
	{
		CategoryItem categoryItem = null;
		if ( json != null ){
			categoryItem = new CategoryItem();
			try
			{
				String categoryCode = json.isNull("categoryCode") ? "" : json.getString("categoryCode");
				String categoryName = json.isNull("categoryName") ? "" : json.getString("categoryName");
				// Both setters run only after both reads succeed, so a JSONException on
				// categoryName also leaves categoryCode at "".
				categoryItem.setCategoryCode(categoryCode);
				categoryItem.setCategoryName(categoryName);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return categoryItem;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	
	
}
