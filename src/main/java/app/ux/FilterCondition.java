/*
 * Serializable filter option parsed from the JSON id and desc, plus a position that the parser
 * leaves at -1 until a caller sets it.
 */
package app.ux;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterCondition implements Serializable {
	private String id = "";
	private String desc = "";
	private int position = -1;
	
	/**
	 * Null json gives null. Missing or null id or desc become "", and both setters run only after
	 * both reads succeed.
	 */
	public static FilterCondition fromJson(JSONObject json)
	{
		FilterCondition item = null;
		if ( json != null )
		{
			item = new FilterCondition();
			
			try
			{
				String id = json.isNull("id") ? "" : json.getString("id");
				String desc = json.isNull("desc") ? "" : json.getString("desc");
				
				
				item.setId(id);
				item.setDesc(desc);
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
	public String getId() {
		return id;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}

	
}
