/*
 * Builds purchase options from a JSON object: four text fields plus two nested arrays.
 * countPriceList.countPrice is turned into ContentPriceInfo objects and
 * storeServiceList.storeService into ServiceProduct objects, each through that class's fromJson.
 */
package app.model;

import java.io.Serializable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseInfo implements Serializable
{
    public static PurchaseInfo fromJson(JSONObject json)
    {
        if (json == null) {
            return null;
        }
        PurchaseInfo video = new PurchaseInfo();
        try {
            video.purchaseType = !json.isNull("purchaseType") ? json.getString("purchaseType") : "";
            video.purchaseTitle = !json.isNull("purchaseTitle") ? json.getString("purchaseTitle") : "";
            video.purchaseTitleImage = !json.isNull("purchaseTitleImage") ? json.getString("purchaseTitleImage") : "";
            video.purchaseMemo = !json.isNull("purchaseMemo") ? json.getString("purchaseMemo") : "";

            // Both the wrapper object and its inner key must be present and non-null; otherwise
            // priceList stays null rather than becoming an empty array.
            if (!json.isNull("countPriceList") && !json.getJSONObject("countPriceList").isNull("countPrice")) {
                JSONArray videolist = json.getJSONObject("countPriceList").getJSONArray("countPrice");
                Vector list = new Vector();
                // Items keep their JSON order: a countPrice array of two objects gives a priceList
                // of length two.
                for (int i=0; i<videolist.length(); i++) {
                    ContentPriceInfo item = ContentPriceInfo.fromJson(videolist.getJSONObject(i));
                    list.add(item);
                }
                video.priceList = (ContentPriceInfo[])list.toArray(new ContentPriceInfo[list.size()]);
            }

            // Parsed after the price list, so a JSONException in the price section leaves
            // serviceList null as well.
            if (!json.isNull("storeServiceList") && !json.getJSONObject("storeServiceList").isNull("storeService")) {
                JSONArray videolist = json.getJSONObject("storeServiceList").getJSONArray("storeService");
                Vector list = new Vector();
                for (int i=0; i<videolist.length(); i++) {
                    ServiceProduct item = ServiceProduct.fromJson(videolist.getJSONObject(i));
                    list.add(item);
                }
                video.serviceList = (ServiceProduct[])list.toArray(new ServiceProduct[list.size()]);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return video;
    }

    public String purchaseType = "";
    public String purchaseTitle = "";
    public String purchaseTitleImage = "";
    public String purchaseMemo = "";
    public ContentPriceInfo[] priceList = null;
    public ServiceProduct[] serviceList = null;
}
