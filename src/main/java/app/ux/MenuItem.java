/*
 * Serializable menu entry parsed from JSON. fromJson fills the basic strings, then an optional
 * nested CategoryMenuList, a hasFilter flag, a list of FilterType groups and three trailing
 * strings. Nesting recurses: CategoryMenuList.fromJson turns each categoryMenu element back into a
 * MenuItem, so one call builds a whole tree of menus.
 */
package app.ux;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuItem implements Serializable {
	private String name = "";
	private String type = "";
	private String id = "";
	private String imageUrl = "";
	/**
	 * Stays null unless the JSON carries categoryMenuList with a categoryMenu array.
	 */
	private CategoryMenuList categoryMenuList = null;
	private String hasFilter = "";
	private List<FilterType> filterTypeList = null;
	private String showFilterPage = "";
	private String orderBy = "";
	private String sellType = "";
		
	/**
	 * Null json gives null. Fields are set in the order read, so a JSONException partway leaves
	 * every later field at its default ("" or null), and the item is still returned. For example,
	 * a bad filterType element leaves filterTypeList null and showFilterPage, orderBy and sellType
	 * at "".
	 */
	public static MenuItem fromJson(JSONObject json)
	{
		MenuItem item = null;
		
		if (json != null) {
			item = new MenuItem();
			try {
				String name = json.isNull("name") ? "" : json.getString("name");
				String type = json.isNull("type") ? "" : json.getString("type");
				String id = json.isNull("id") ? "" : json.getString("id");
				String imageUrl = json.isNull("imageUrl") ? "" : json.getString("imageUrl");
				
				item.setName(name);
				item.setType(type);
				item.setId(id);
				item.setImageUrl(imageUrl);
				
				if ( !json.isNull("categoryMenuList") )
				{
					// Passes this object's json, not the nested object. CategoryMenuList.fromJson
					// reads the categoryMenuList key itself and returns null when categoryMenu is
					// missing, which leaves the field null.
					item.setCategoryMenuList(CategoryMenuList.fromJson(json));
				}
				
				String hasFilter = json.isNull("hasFilter") ? "" : json.getString("hasFilter");
				item.setHasFilter(hasFilter);
				
				// Both keys are tested, so filterTypeList without filterType just leaves the list
				// null instead of throwing.
				if ( !json.isNull("filterTypeList") && !json.getJSONObject("filterTypeList").isNull("filterType") )
				{
					JSONArray array = json.getJSONObject("filterTypeList").getJSONArray("filterType");
					List<FilterType> list = new ArrayList<>();
					for (int i = 0; i < array.length(); i++)
					{
						list.add(FilterType.fromJson(array.getJSONObject(i)));
					}
					item.setFilterTypeList(list);
				}
				
				String showFilterPage = json.isNull("showFilterPage") ? "" : json.getString("showFilterPage");
				item.setShowFilterPage(showFilterPage);
				
				String orderBy = json.isNull("orderBy") ? "" : json.getString("orderBy");
				item.setOrderBy(orderBy);
				
				String sellType = json.isNull("sellType") ? "" : json.getString("sellType");
				item.setSellType(sellType);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		return item;
	}

	public CategoryMenuList getCategoryMenuList() {
		return categoryMenuList;
	}

	public List<FilterType> getFilterTypeList() {
		return filterTypeList;
	}

	public String getHasFilter() {
		return hasFilter;
	}

	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public void setCategoryMenuList(CategoryMenuList categoryMenuList) {
		this.categoryMenuList = categoryMenuList;
	}

	public void setFilterTypeList(List<FilterType> filterTypeList) {
		this.filterTypeList = filterTypeList;
	}

	public void setHasFilter(String hasFilter) {
		this.hasFilter = hasFilter;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public void setSellType(String sellType) {
		this.sellType = sellType;
	}

	public void setShowFilterPage(String showFilterPage) {
		this.showFilterPage = showFilterPage;
	}

	public void setType(String type) {
		this.type = type;
	}
}
