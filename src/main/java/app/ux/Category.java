/*
 * Turns one JSON object into a Category, a serializable menu node whose optional children are a
 * MenuList and a SubCategoryList. Parsing recurses: MenuList.fromJson builds a Category for each
 * entry in "uxMenuList.uxMenu", so one call yields a nested menu tree. Each string key that is
 * absent or JSON null becomes an empty string.
 */
package app.ux;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Category implements Serializable{

	private SubCategoryList subCategories;
	private String name = "";
	private String type = "";
	private String displayName = "";
	private String uxCategoryId = "";
	private String mainCategory = "";
	private String storeServiceId = "";
	private String filterSellType = "";
	private String menuType = "";
	private String labelText = "";
	private String action = "";
	private String backgroundUrl = "";
	private String iconUrl = "";
	/**
	 * Stays "N" only on a Category built directly with new, because fromJson overwrites it with ""
	 * when the key is absent.
	 */
	private String hasBanner = "N";
	private MenuList uxMenuList;

	/**
	 * Returns null for a null argument and a Category otherwise, even when a JSONException stops
	 * parsing partway. In that case the trace is printed and every field after the failing key
	 * keeps its default.
	 */
	public static Category fromJson(JSONObject object) {
		Category category = null;
		if (object != null)
			try {
				category = new Category();
				category.setName(!object.isNull("name") ? object
						.getString("name") : "");
				category.setType(!object.isNull("type") ? object
						.getString("type") : "");
				category.setDisplayName(!object.isNull("displayName") ? object
						.getString("displayName") : "");
				category.setUxCategoryId(!object.isNull("uxCategoryId") ? object
						.getString("uxCategoryId") : "");
				category.setMainCategory(!object.isNull("mainCategory") ? object
						.getString("mainCategory") : "");
				category.setStoreServiceId(!object.isNull("storeServiceId") ? object
						.getString("storeServiceId") : "");
				category.setFilterSellType(!object.isNull("filterSellType") ? object
						.getString("filterSellType") : "");
				category.setMenuType(!object.isNull("menuType") ? object
						.getString("menuType") : "");
				category.setAction(!object.isNull("action") ? object
						.getString("action") : "");
				category.setBackgroundUrl(!object.isNull("backgroundUrl") ? object
						.getString("backgroundUrl") : "");
				category.setHasBanner(!object.isNull("hasBanner") ? object
						.getString("hasBanner") : "");
				category.setIconUrl(!object.isNull("iconUrl") ? object
						.getString("iconUrl") : "");
				if (!object.isNull("uxMenuList"))
					category.setUxMenuList(MenuList.fromJson(object));
				if (!object.isNull("subCategoryList")) {
					// Like the menu list, this receives the whole object; the check above only
					// decides whether the call is made.
					category.setSubCategories(SubCategoryList.fromJson(object));
				}
				return category;
			} catch (JSONException exl) {
				exl.printStackTrace();
				return category;
			}
		return category;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getIconUrl() {
		return iconUrl;
	}
	
	public String getMainCategory() {
		return mainCategory;
	}

	public String getUxCategoryId() {
		return uxCategoryId;
	}

	public void setAction(String s) {
		action = s;
	}

	public void setBackgroundUrl(String s) {
		backgroundUrl = s;
	}

	public void setDisplayName(String s) {
		displayName = s;
	}

	public void setFilterSellType(String s) {
		filterSellType = s;
	}

	public void setHasBanner(String s) {
		hasBanner = s;
	}

	public void setIconUrl(String s) {
		iconUrl = s;
	}

	public void setMainCategory(String s) {
		mainCategory = s;
	}

	public void setMenuType(String s) {
		menuType = s;
	}

	public void setName(String s) {
		name = s;
	}

	public void setStoreServiceId(String s) {
		storeServiceId = s;
	}

	public void setSubCategories(SubCategoryList subCategoryList) {
		subCategories = subCategoryList;
	}

	public void setType(String s) {
		type = s;
	}

	public void setUxCategoryId(String s) {
		uxCategoryId = s;
	}

	public void setUxMenuList(MenuList menuList) {
		uxMenuList = menuList;
	}
}
