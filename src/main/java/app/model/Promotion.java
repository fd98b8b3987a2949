/*
 * Reads a promotion's id, name and price from a JSON object into string fields.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Promotion implements Serializable
{
	public String promotionId = "";
	public String promotionName = "";
	public String promotionPrice = "";
	
	/**
	 * Returns null only for null input; if a JSONException occurs, the object is still returned
	 * with the fields read so far and empty strings for the rest.
	 */
	public static Promotion parse( JSONObject json )
	{
		Promotion ret = null;
		
		if( json != null )
		{
			ret = new Promotion();
			
			try {
				
				ret.promotionId = (!json.isNull("promotionId") ) ? json.getString("promotionId") : "";
				ret.promotionName = (!json.isNull("promotionName") ) ? json.getString("promotionName") : "";
				ret.promotionPrice = (!json.isNull("promotionPrice") ) ? json.getString("promotionPrice") : "";
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
