/*
 * Parses one filter group: type and desc strings, plus a list of FilterCondition built from
 * filterConditionList.filterCondition, one per array element in order. MenuItem.fromJson builds
 * these for its filterTypeList.
 */
package app.ux;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterType implements Serializable {
	
	/**
	 * type and desc start null, not "". fromJson sets them to "" when absent, but a bare new
	 * FilterType keeps null.
	 */
	private String type;
	private String desc;
	private List<FilterCondition> filterConditions = null;	
	
	public static FilterType fromJson(JSONObject json)
	{
		FilterType item = null;
		if ( json != null )
		{
			item = new FilterType();
			try
			{
				String type = json.isNull("type") ? "" : json.getString("type");
				String desc = json.isNull("desc") ? "" : json.getString("desc");
				
				item.setType(type);
				item.setDesc(desc);
				
				// Only the outer key is tested. If filterConditionList lacks a filterCondition
				// array, getJSONArray throws and the exception is printed; the item returns with
				// type and desc set and filterConditions null.
				if ( !json.isNull("filterConditionList") )
				{
					JSONArray array = json.getJSONObject("filterConditionList").getJSONArray("filterCondition");
					List<FilterCondition> items = new ArrayList<>();
					for (int i=0; i<array.length(); i++)
					{
						items.add(FilterCondition.fromJson(array.getJSONObject(i)));
					}
					item.setFilterConditions(items);
				}
				
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return item;
	}

	public String getDesc() {
		return desc;
	}

	public List<FilterCondition> getFilterConditions() {
		return filterConditions;
	}

	public String getType() {
		return type;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setFilterConditions(List<FilterCondition> filterConditions) {
		this.filterConditions = filterConditions;
	}

	public void setType(String type) {
		this.type = type;
	}
	
}
