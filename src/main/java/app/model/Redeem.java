/*
 * Reads redemption wording and a list of display strings from JSON into public fields.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Redeem implements Serializable {
	
	public String wording = "";
	public String[] redeemDisplays = null;
	
	public static Redeem parseJson(JSONObject json){
		Redeem redeem = null;
		if(json != null){
			redeem = new Redeem();
			try {
				redeem.wording = json.isNull("wording") ? "" : json.getString("wording");
				
				if(!json.isNull("redeemDisplayList")){
					JSONObject obj = json.getJSONObject("redeemDisplayList");
					if(!obj.isNull("redeemDisplay")){
						JSONArray array = obj.getJSONArray("redeemDisplay");
						// redeemDisplays stays null both when the list key is missing and when the
						// array is empty, so readers must test for null; ["a","b"] yields a
						// two-element array.
						if(array.length() != 0){
							redeem.redeemDisplays = new String[array.length()];
							for(int i = 0; i < array.length(); i++){
								redeem.redeemDisplays[i] = array.getString(i);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return redeem;
	}
	
}
