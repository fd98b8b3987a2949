/*
 * Builds a purchase choice from a JSON object by copying nine keys into public string fields, each
 * of which defaults to "". fromJson is the only factory; callers then read or edit the fields
 * directly.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseOption implements Serializable {
    public String selected = "";
    public String bodyTypeId = "";
    public String sourceId = "";
    public String qualityLevel = "";
    public String priceTitle = "";
    public String priceDesc = "";
    public String discount = "";
    public String priceValue = "";
    public String iapProductId = "";

    /**
     * Returns null only for a null argument. isNull is true for a missing key and for an explicit
     * JSON null, and either case stores "". The key "bodytypeId" (lower-case t) fills bodyTypeId.
     * If a getString call throws, the catch logs it and the partly filled option is still
     * returned, with later fields left at "".
     */
    public static PurchaseOption fromJson(JSONObject localOption) {
        PurchaseOption option = null;
        if (localOption != null) {
            option = new PurchaseOption();
            try {
                option.selected = (!localOption.isNull("selected")) ? localOption.getString("selected") : "";
                option.bodyTypeId = (!localOption.isNull("bodytypeId")) ? localOption.getString("bodytypeId") : "";
                option.sourceId = (!localOption.isNull("sourceId")) ? localOption.getString("sourceId") : "";
                option.qualityLevel = (!localOption.isNull("qualityLevel")) ? localOption.getString("qualityLevel") : "";
                option.priceTitle = (!localOption.isNull("priceTitle")) ? localOption.getString("priceTitle") : "";
                option.priceDesc = (!localOption.isNull("priceDesc")) ? localOption.getString("priceDesc") : "";
                option.discount = (!localOption.isNull("discount")) ? localOption.getString("discount") : "";
                option.priceValue = (!localOption.isNull("priceValue")) ? localOption.getString("priceValue") : "";
                option.iapProductId = (!localOption.isNull("iapProductId")) ? localOption.getString("iapProductId") : "";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return option;
    }
}
