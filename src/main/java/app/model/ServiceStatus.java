/*
 * Reads a user's service status from a JSON object: first flag and id strings, then five nested
 * reminder and rights objects, each built by its own constructor or factory from the matching
 * sub-object.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceStatus implements Serializable
{
	
	public String hasService = "";
	public String luxuryService = "";
	public String luxuryServiceId = "";
	public String creditService = "";
	public String valueService = "";
	public String valueServiceId = "";
	public String hasSingleVideo = "";
	public SubscribeRemindData remindInfo = null;
	public ReminderDialogInfo valueSvcRemind = null;
	public ReminderInfo valueSvcRights = null;
	public LuxurySVCRightsData luxurySvcRights = null;
	/**
	 * Null until parse runs; parse then sets it to an empty string when the key is missing.
	 */
	public String blackCardType = null;
	public ReminderData remindInfo2 = null;
	
	/**
	 * Returns null only for null input. The four constructor calls receive optJSONObject results,
	 * which are null when a key is missing or not an object. remindInfo2 is read with
	 * getJSONObject, so when that key is absent a JSONException is thrown, printed and caught, and
	 * the object is returned with remindInfo2 left null.
	 */
	@SuppressWarnings("unused")
	public static ServiceStatus parse( JSONObject json )
	{
		ServiceStatus result = null;
		
		if( json != null )
		{
			result = new ServiceStatus();
			
			try {
				result.hasService = (!json.isNull("hasService") ) ? json.getString("hasService") : "";
				result.luxuryService = (!json.isNull("luxuryService") ) ? json.getString("luxuryService"): "";
				result.luxuryServiceId = (!json.isNull("luxuryServiceId") ) ? json.getString("luxuryServiceId"): "";
				result.creditService = (!json.isNull("creditService") ) ? json.getString("creditService"): "";
				result.valueService = (!json.isNull("valueService") ) ? json.getString("valueService") : "";
				result.valueServiceId = (!json.isNull("valueServiceId") ) ? json.getString("valueServiceId"): "";
				result.hasSingleVideo = (!json.isNull("hasSingleVideo") ) ? json.getString("hasSingleVideo"): "";
				result.remindInfo = new SubscribeRemindData( json.optJSONObject("remindInfo") );
				result.valueSvcRemind = new ReminderDialogInfo( json.optJSONObject("valueSVCRemind") );
				result.valueSvcRights = new ReminderInfo( json.optJSONObject("valueSVCRights") );
				result.luxurySvcRights = new LuxurySVCRightsData( json.optJSONObject("luxurySVCRights") );
				result.blackCardType = (!json.isNull("blackCardType") ) ? json.getString("blackCardType"): "";
				result.remindInfo2 = ReminderData.Companion.fromJson(json.getJSONObject("remindInfo2"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return result;
		
	}
}
