/*
 * Reads up to three still-image URLs and an isMasterVision flag from a JSON object, turning null
 * or absent keys into empty strings. A null argument returns null; a JSONException is printed and
 * the partly filled object is returned.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class StillUrls implements Serializable {

	public String stillUrl = "";
	public String stillUrl2 = "";
	public String stillUrl3 = "";
	public String isMasterVision = "";
	
	public StillUrls() {}
	
	public static StillUrls fromJson(JSONObject jsonObject) {
		if(jsonObject != null) { 
			StillUrls stillUrls = new StillUrls();
			
		    try
		    {
		    	stillUrls.stillUrl = jsonObject.isNull("stillUrl") ? "": jsonObject.getString("stillUrl");
		    	stillUrls.stillUrl2 = jsonObject.isNull("stillUrl2") ? "": jsonObject.getString("stillUrl2");
		    	stillUrls.stillUrl3 = jsonObject.isNull("stillUrl3") ? "": jsonObject.getString("stillUrl3");
		    	stillUrls.isMasterVision = jsonObject.isNull("isMasterVision") ? "": jsonObject.getString("isMasterVision");
		    }
		    catch( JSONException e )
		    {e.printStackTrace();}
		    
		    return stillUrls;
		}
		
		return null;
	}
	
}
