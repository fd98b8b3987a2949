/*
 * Builds the price summary for one content item from a JSON object. Flat string fields are copied,
 * with absent or null keys turned into empty strings. An optional promotion goes to
 * Promotion.parse, and the array at priceList.price becomes PurchaseOption objects. A
 * JSONException stops parsing, but the object filled so far is still returned.
 */
package app.model;

import java.io.Serializable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentPriceInfo implements Serializable {

	public String contentId = "";
	public String isSeries = "";
	/**
	 * Unlike its neighbours this starts as null; fromJson sets it to "" or the JSON value, so it
	 * stays null only if parsing failed before reaching it.
	 */
	public String yValue;
	public String isRecommend = "";
	public String countPriceTitle = "";
	public Promotion promotion = null;
	/**
	 * Stays null when the JSON has no priceList.price array.
	 */
	public app.model.PurchaseOption[] priceList = null;
	
	public ContentPriceInfo() {}
	
	public static ContentPriceInfo fromJson(JSONObject jsonObject) {
		if(jsonObject != null) { 
			ContentPriceInfo contentPriceInfo = new ContentPriceInfo();
			
		    try
		    {
		    	contentPriceInfo.contentId = jsonObject.isNull("contentId") ? "": jsonObject.getString("contentId");
		    	contentPriceInfo.isSeries = jsonObject.isNull("isSeries") ? "": jsonObject.getString("isSeries");
		    	contentPriceInfo.yValue = jsonObject.isNull("yValue") ? "": jsonObject.getString("yValue");
		    	contentPriceInfo.isRecommend = jsonObject.isNull("isRecommend") ? "": jsonObject.getString("isRecommend");
		    	contentPriceInfo.countPriceTitle = jsonObject.isNull("countPriceTitle") ? "": jsonObject.getString("countPriceTitle");
		    	
		    	if(!jsonObject.isNull("promotion")) {
		            JSONObject promotionJsonObject = jsonObject.getJSONObject("promotion");
		            contentPriceInfo.promotion = Promotion.parse(promotionJsonObject);
		        }
		    	
		    	// Both the wrapper object and its "price" member must be present. "price" must be
		    	// an array, because getJSONArray throws for a lone object, which ends parsing and
		    	// leaves priceList null.
		    	if(!jsonObject.isNull("priceList") && !jsonObject.getJSONObject("priceList").isNull("price")) {
		    		JSONArray jsonArray = jsonObject.getJSONObject("priceList").getJSONArray("price");
		    		
		    		Vector result = new Vector();
					for(int i = 0; i < jsonArray.length(); i++) {
						PurchaseOption purchaseOption = PurchaseOption.fromJson(jsonArray.getJSONObject(i));
						result.add(purchaseOption);
					}
					
					contentPriceInfo.priceList = (PurchaseOption[])result.toArray(new PurchaseOption[result.size()]);
		    	}
		    }
		    catch( JSONException e )
		    {e.printStackTrace();}
		    
		    // Reached even after a caught JSONException, so callers may get a partly filled
		    // object; null comes back only for a null argument.
		    return contentPriceInfo;
		}
		
		return null;
	}
	
}
