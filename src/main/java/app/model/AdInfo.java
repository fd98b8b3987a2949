/*
 * Holds one advertisement's text, image, link and ordering fields. The static fromJson factory
 * builds it from a JSON object, filling each field through its setter, and a few fields are read
 * back through getters. Missing or JSON-null keys become empty strings, and a missing order
 * becomes 0.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInfo {
    private String adHtml;
    private String adId;
    private String adName;
    private String adPicture;
    private String adText;
    private String adType;
    private String adUrl;
    private String brText;
    private Integer order;
    /**
     * This field is public and is filled from the JSON key isOutStreamAD, unlike the other fields,
     * which are private and set through setters.
     */
    public String outStreamAd;

    /**
     * Returns null only when json is null. Otherwise it returns an AdInfo even if an exception
     * stops the filling partway, and any fields after the failing key stay null.
     */
    public static AdInfo fromJson(JSONObject json) {
        AdInfo result = null;
        if (json != null) {
            try {
                result = new AdInfo();
                result.setAdHtml(!json.isNull("adHtml") ? json.getString("adHtml") : "");
                result.setAdId(!json.isNull("adId") ? json.getString("adId") : "");
                result.setAdText(!json.isNull("adText") ? json.getString("adText") : "");
                result.setAdName(!json.isNull("adName") ? json.getString("adName") : "");
                result.setAdPicture(!json.isNull("adPicture") ? json.getString("adPicture") : "");
                result.setAdType(!json.isNull("adType") ? json.getString("adType") : "");
                result.setAdUrl(!json.isNull("adUrl") ? json.getString("adUrl") : "");
                result.setBrText(!json.isNull("brText") ? json.getString("brText") : "");
                // order arrives as text and is converted with Integer.valueOf. A non-numeric value
                // such as "abc" throws NumberFormatException, which is caught below and leaves
                // order and outStreamAd unset; a missing key gives 0.
                result.setOrder(Integer.valueOf(!json.isNull("order") ? json.getString("order") : "0"));
                result.setOutStreamAd(!json.isNull("isOutStreamAD") ? json.getString("isOutStreamAD") : "");
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }

    public String getAdName() {
        return this.adName;
    }

    public String getAdPicture() {
        return this.adPicture;
    }

    public String getAdUrl() {
        return this.adUrl;
    }

    public String getBrText() {
        return this.brText;
    }

    public void setAdHtml(String adHtml) {
        this.adHtml = adHtml;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setAdPicture(String adPicture) {
        this.adPicture = adPicture;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setBrText(String brText) {
        this.brText = brText;
    }

    public void setOutStreamAd(String isOutStreamAd){
        this.outStreamAd = isOutStreamAd;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }
}
