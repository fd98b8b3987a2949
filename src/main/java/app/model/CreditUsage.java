/*
 * Copies seven string fields of one credit usage record from a JSON object, turning null or absent
 * keys into empty strings. Exceptions are caught and printed, including the NullPointerException
 * from a null argument. The object is then returned with whatever fields were set before the
 * failure.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditUsage implements Serializable {

	public String contentId = "";
	public String contentName = "";
	public String orderId = "";
	public String exchangeTime = "";
	public String startWatchTime = "";
	public String videoDueTime = "";
	public String videoStatus = "";
	
	public CreditUsage() {}
	
	public static CreditUsage fromJson(JSONObject jsonObject) {
		CreditUsage creditUsage = new CreditUsage();
		
		try
	    {
			creditUsage.contentId = jsonObject.isNull("contentId") ? "": jsonObject.getString("contentId");
			creditUsage.contentName = jsonObject.isNull("contentName") ? "": jsonObject.getString("contentName");
			creditUsage.orderId = jsonObject.isNull("orderId") ? "": jsonObject.getString("orderId");
			creditUsage.exchangeTime = jsonObject.isNull("exchangeTime") ? "": jsonObject.getString("exchangeTime");
			creditUsage.startWatchTime = jsonObject.isNull("startWatchTime") ? "": jsonObject.getString("startWatchTime");
			creditUsage.videoDueTime = jsonObject.isNull("videoDueTime") ? "": jsonObject.getString("videoDueTime");
			creditUsage.videoStatus = jsonObject.isNull("videoStatus") ? "": jsonObject.getString("videoStatus");
	        
	        // This return and the one after the catch blocks give back the same instance; only how
	        // much of it was filled differs.
	        return creditUsage;
	    }
		catch( JSONException e )
		{e.printStackTrace();}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	    
	    return creditUsage;
	}
	
}
