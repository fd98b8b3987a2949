/*
 * Builds a credit balance record from a JSON object, copying its id, name and remaining credit as
 * strings.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditBalance implements Serializable
{
	public String itemId = "";
	public String itemName = "";
	public String remainCredit = "";

	
	/**
	 * Returns null for a null object or when a JSONException is thrown; a key that is missing or
	 * JSON null leaves its field as an empty string.
	 */
	public static CreditBalance parse( JSONObject json )
	{
		CreditBalance ret = null;
		if( json != null )
		{
			ret = new CreditBalance();
			try {
				ret.itemId = (!json.isNull("id") ) ? json.getString("id") : "";
				ret.itemName = (!json.isNull("name") ) ? json.getString("name") : "";
				ret.remainCredit = (!json.isNull("remainCredit") ) ? json.getString("remainCredit") : "";
			} catch (JSONException e) {
				e.printStackTrace();
				ret = null;
			}
		}
		return ret;
	}
	
	
}
