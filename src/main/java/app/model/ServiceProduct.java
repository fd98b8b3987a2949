/*
 * Maps one service or subscription product from a JSON object into public string fields covering
 * ids, names, prices, credit flags, subscription state and in-app purchase text. Each null or
 * absent key becomes an empty string, except canSubscribe, which becomes "Y". Reads run top to
 * bottom in one try block, so a JSONException keeps the fields assigned so far and leaves the rest
 * at their declared defaults. Prices and credits stay as text and are never parsed into numbers.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceProduct implements Serializable {

	public String id = "";
	public String name = "";
	public String packingId = "";
	public String price = "";
	public String mainCategory = "";
	public String rightDesc = "";
	public String isCreditService = "";
	public String credit = "";
	public String isRecommend = "";
	public String serviceDesc = "";
	public String kbroServiceId = "";
	public String kbroServicePrice = "";
	public String iapProductId = "";
	public String isSubscribed = "";
	public String iapSpecialOffer = "";
	public String iapConfirmDesc = "";
	public String salePrice = "";
	public String hasValueService = "";
	/**
	 * "Y" is both the field default and the value used when the JSON key is null or absent. A
	 * product therefore counts as subscribable unless the JSON gives another value.
	 */
	public String canSubscribe = "Y";
	public String iapPriceDesc = "";
	/**
	 * These two start null, unlike the other fields, and remain null after fromJson only if
	 * parsing stopped before reaching them.
	 */
	public String iapPeriod;
	public String iapPeriodDesc;
	
	public ServiceProduct() {}
	
	public static ServiceProduct fromJson(JSONObject jsonObject) {
		if(jsonObject != null) { 
			ServiceProduct serviceProduct = new ServiceProduct();
			
		    try
		    {
		    	serviceProduct.id = jsonObject.isNull("id") ? "": jsonObject.getString("id");
		    	serviceProduct.name = jsonObject.isNull("name") ? "": jsonObject.getString("name");
		    	serviceProduct.packingId = jsonObject.isNull("packingId") ? "": jsonObject.getString("packingId");
		    	serviceProduct.price = jsonObject.isNull("price") ? "": jsonObject.getString("price");
		    	serviceProduct.mainCategory = jsonObject.isNull("mainCategory") ? "": jsonObject.getString("mainCategory");
		    	serviceProduct.rightDesc = jsonObject.isNull("rightDesc") ? "": jsonObject.getString("rightDesc");
		    	serviceProduct.isCreditService = jsonObject.isNull("isCreditService") ? "": jsonObject.getString("isCreditService");
		    	serviceProduct.credit = jsonObject.isNull("credit") ? "": jsonObject.getString("credit");
		    	serviceProduct.isRecommend = jsonObject.isNull("isRecommend") ? "": jsonObject.getString("isRecommend");
		    	serviceProduct.serviceDesc = jsonObject.isNull("serviceDesc") ? "": jsonObject.getString("serviceDesc");
		    	serviceProduct.kbroServiceId = jsonObject.isNull("kbroServiceId") ? "": jsonObject.getString("kbroServiceId");
		    	serviceProduct.kbroServicePrice = jsonObject.isNull("kbroServicePrice") ? "": jsonObject.getString("kbroServicePrice");
		    	serviceProduct.iapProductId = jsonObject.isNull("iapProductId") ? "": jsonObject.getString("iapProductId");
		    	serviceProduct.isSubscribed = jsonObject.isNull("isSubscribed") ? "": jsonObject.getString("isSubscribed");
		    	serviceProduct.iapSpecialOffer = jsonObject.isNull("iapSpecialOffer") ? "": jsonObject.getString("iapSpecialOffer");
		    	serviceProduct.iapConfirmDesc = jsonObject.isNull("iapConfirmDesc") ? "": jsonObject.getString("iapConfirmDesc");
		    	serviceProduct.salePrice = jsonObject.isNull("salePrice") ? "": jsonObject.getString("salePrice");
		    	serviceProduct.hasValueService = jsonObject.isNull("hasValueService") ? "": jsonObject.getString("hasValueService");
		    	// A JSON object with "canSubscribe": null and one with no canSubscribe key both
		    	// give "Y", while "N" is kept as "N".
		    	serviceProduct.canSubscribe = jsonObject.isNull("canSubscribe") ? "Y": jsonObject.getString("canSubscribe");
		    	
		    	serviceProduct.iapPriceDesc = jsonObject.isNull("iapPriceDesc") ? "": jsonObject.getString("iapPriceDesc");
		    	serviceProduct.iapPeriod = jsonObject.isNull("iapPeriod") ? "": jsonObject.getString("iapPeriod");
		    	serviceProduct.iapPeriodDesc = jsonObject.isNull("iapPeriodDesc") ? "": jsonObject.getString("iapPeriodDesc");
		    }
		    catch( JSONException e )
		    {e.printStackTrace();}
		    
		    // Returned even after a caught exception; null is returned only for a null argument.
		    return serviceProduct;
		}
		
		return null;
	}
	
}
