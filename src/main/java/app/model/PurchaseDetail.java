/*
 * Copies the purchase fields of a JSON object into public strings. A missing key or JSON null
 * becomes an empty string, and on a JSONException the trace is printed and the partly filled
 * object returned.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseDetail implements Serializable
{

    public static PurchaseDetail fromJson(JSONObject json)
    {
        // A null object gives null rather than an empty detail.
        if (json == null) {
            return null;
        }
        PurchaseDetail video = new PurchaseDetail();
        try {
            video.purchaseType = !json.isNull("purchaseType") ? json.getString("purchaseType") : "";
            video.purchaseTitle = !json.isNull("purchaseTitle") ? json.getString("purchaseTitle") : "";
            video.purchaseDesc = !json.isNull("purchaseDesc") ? json.getString("purchaseDesc") : "";
            video.purchaseActionTitle = !json.isNull("purchaseActionTitle") ? json.getString("purchaseActionTitle") : "";
            video.purchaseCaption = !json.isNull("purchaseCaption") ? json.getString("purchaseCaption") : "";
            // canPurchase is kept as the raw string, not turned into a boolean, so callers compare
            // its text.
            video.canPurchase = !json.isNull("canPurchase") ? json.getString("canPurchase") : "";
            video.purchaseInfoStatus = !json.isNull("purchaseInfoStatus") ? json.getString("purchaseInfoStatus") : "";
            // id is read last, so a failure on any earlier key leaves it empty.
            video.id = !json.isNull("id") ? json.getString("id") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return video;
    }

    public String purchaseType = "";
    public String purchaseTitle = "";
    public String purchaseDesc = "";
    public String purchaseActionTitle = "";
    public String purchaseCaption = "";
    public String canPurchase = "";
    public String purchaseInfoStatus = "";
    public String id = "";
}
