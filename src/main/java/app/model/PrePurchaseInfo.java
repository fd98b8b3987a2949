/*
 * Parses the JSON shown before a purchase, in this order: status and memo strings, an optional
 * list of RemindInfo entries, and a required "video2" object with the title, pictures and series
 * data. Then come an optional list of PurchaseInfo options and an optional redeem block passed to
 * Redeem.parseJson. All steps share one try block, so a JSONException skips every later step and
 * the partly filled object is still returned. Null or absent string keys become empty strings;
 * absent lists leave their arrays null.
 */
package app.model;

import java.io.Serializable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrePurchaseInfo implements Serializable {

	/**
	 * These three and intimateRemindTitle start null and become "" or the JSON value once parsing
	 * reaches them.
	 */
	public String prePurchaseStatus;
	public String memo;
	public String memo2;

	public String intimateRemindTitle;
	/**
	 * Null when the JSON has no intimateRemindList.intimateRemind array.
	 */
	public RemindInfo[] intimateReminds;
	
	public String contentId = "";
	public String videoTitle = "";
	/**
	 * Slot 0 takes videoPic01 and slot 6 takes videoPic07. Once video2 has been read, every slot
	 * holds a string, empty for a picture the JSON lacks.
	 */
	public String videoPics[] = new String[7];
	public String seriesType = "";
	public String issuer = "";
	public String mainCategoryDesc = "";
	public String yValue = "";
	public String xValue = "";
	public String hasBeenPlayed = "";
	
	public PurchaseInfo[] purchaseInfos = null;
	
	public Redeem redeemDisplayInfo = null;
	
	public PrePurchaseInfo() {}
	
	public static PrePurchaseInfo fromJson(JSONObject jsonObject) {
		if(jsonObject != null) { 
			PrePurchaseInfo prePurchaseInfo = new PrePurchaseInfo();
			
		    try
		    {
		    	prePurchaseInfo.prePurchaseStatus = jsonObject.isNull("prePurchaseStatus") ? "": jsonObject.getString("prePurchaseStatus");
		    	prePurchaseInfo.memo = jsonObject.isNull("memo") ? "": jsonObject.getString("memo");
		    	prePurchaseInfo.memo2 = jsonObject.isNull("memo2") ? "": jsonObject.getString("memo2");
		    	
		    	prePurchaseInfo.intimateRemindTitle = jsonObject.isNull("intimateRemindTitle") ? "": jsonObject.getString("intimateRemindTitle");
		    	// The wrapper must be an object and intimateRemind an array; a lone object makes
		    	// getJSONArray throw, which skips everything below.
		    	if(!jsonObject.isNull("intimateRemindList") && !jsonObject.getJSONObject("intimateRemindList").isNull("intimateRemind")) {
		    		JSONArray intimateRemindsJsonArray = jsonObject.getJSONObject("intimateRemindList").getJSONArray("intimateRemind");
		    		
		    		Vector remindInfoVector = new Vector();
					for(int i = 0; i < intimateRemindsJsonArray.length(); i++) {
						RemindInfo remindInfo = RemindInfo.fromJson(intimateRemindsJsonArray.getJSONObject(i));
						remindInfoVector.add(remindInfo);
					}
					
					prePurchaseInfo.intimateReminds = (RemindInfo[])remindInfoVector.toArray(new RemindInfo[remindInfoVector.size()]);
		    	}
		    	
		    	
		    	// Unlike the other blocks, this key is required: getJSONObject throws when video2
		    	// is absent or null. That leaves contentId and the other video fields at their
		    	// defaults and also skips the purchase options and redeem info that follow.
		    	JSONObject video2JsonObject = jsonObject.getJSONObject("video2");
		    	
		    	// The video's "id" key is what fills contentId.
		    	prePurchaseInfo.contentId = video2JsonObject.isNull("id") ? "": video2JsonObject.getString("id");
		    	prePurchaseInfo.videoTitle = video2JsonObject.isNull("videoTitle") ? "": video2JsonObject.getString("videoTitle");
		    	
		    	prePurchaseInfo.videoPics[0] = video2JsonObject.isNull("videoPic01") ? "": video2JsonObject.getString("videoPic01");
		    	prePurchaseInfo.videoPics[1] = video2JsonObject.isNull("videoPic02") ? "": video2JsonObject.getString("videoPic02");
		    	prePurchaseInfo.videoPics[2] = video2JsonObject.isNull("videoPic03") ? "": video2JsonObject.getString("videoPic03");
		    	prePurchaseInfo.videoPics[3] = video2JsonObject.isNull("videoPic04") ? "": video2JsonObject.getString("videoPic04");
		    	prePurchaseInfo.videoPics[4] = video2JsonObject.isNull("videoPic05") ? "": video2JsonObject.getString("videoPic05");
		    	prePurchaseInfo.videoPics[5] = video2JsonObject.isNull("videoPic06") ? "": video2JsonObject.getString("videoPic06");
		    	prePurchaseInfo.videoPics[6] = video2JsonObject.isNull("videoPic07") ? "": video2JsonObject.getString("videoPic07");
		    	
		    	prePurchaseInfo.seriesType = video2JsonObject.isNull("seriesType") ? "": video2JsonObject.getString("seriesType");
		    	prePurchaseInfo.issuer = video2JsonObject.isNull("issuer") ? "": video2JsonObject.getString("issuer");
		    	prePurchaseInfo.mainCategoryDesc = video2JsonObject.isNull("mainCategoryDesc") ? "": video2JsonObject.getString("mainCategoryDesc");
		    	
		    	prePurchaseInfo.yValue = video2JsonObject.isNull("yValue") ? "": video2JsonObject.getString("yValue");
		    	prePurchaseInfo.xValue = video2JsonObject.isNull("xValue") ? "": video2JsonObject.getString("xValue");
		    	prePurchaseInfo.hasBeenPlayed = video2JsonObject.isNull("hasBeenPlayed") ? "": video2JsonObject.getString("hasBeenPlayed");
		    	
				// Read from the top-level object, not from video2.
				if(!jsonObject.isNull("purchaseInfoList") && !jsonObject.getJSONObject("purchaseInfoList").isNull("purchaseInfo")) {
		    		JSONArray purchaseInfosJsonArray = jsonObject.getJSONObject("purchaseInfoList").getJSONArray("purchaseInfo");
		    		
		    		Vector purchaseInfosVector = new Vector();
					for(int i = 0; i < purchaseInfosJsonArray.length(); i++) {
						PurchaseInfo purchaseInfo = PurchaseInfo.fromJson(purchaseInfosJsonArray.getJSONObject(i));
						purchaseInfosVector.add(purchaseInfo);
					}
					
					prePurchaseInfo.purchaseInfos = (PurchaseInfo[])purchaseInfosVector.toArray(new PurchaseInfo[purchaseInfosVector.size()]);
					
		    	}
		    	
				// redeemDisplayInfo stays null when the key is absent or null.
				if(!jsonObject.isNull("redeemDisplayInfo")) {
		    		JSONObject redeemJsonObject = jsonObject.getJSONObject("redeemDisplayInfo");
		    		prePurchaseInfo.redeemDisplayInfo = Redeem.parseJson(redeemJsonObject);
		    	}
		    }
		    catch( JSONException e )
		    {e.printStackTrace();}
		    
		    return prePurchaseInfo;
		}
		
		// Null only for a null argument.
		return null;
	}
	
}
