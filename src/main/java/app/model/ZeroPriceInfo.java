/*
 * Reads the zero-price settings of an item from JSON into four string fields, each becoming ""
 * when its key is missing or null. A null object returns null.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ZeroPriceInfo implements Serializable {
    public String isZeroPrice = "";
    public String zeroSourceId = "";
    public String zeroPriceType = "";
    public String zeroPopupWording = "";
    
    public static ZeroPriceInfo parse(final JSONObject item) {
        if (item != null) {
            ZeroPriceInfo ret = new ZeroPriceInfo();
            try {
                ret.isZeroPrice = (item.isNull("isZeroPrice") ? "" : item.getString("isZeroPrice"));
                ret.zeroSourceId = (item.isNull("zeroSourceId") ? "" : item.getString("zeroSourceId"));
                ret.zeroPriceType = (item.isNull("zeroPriceType") ? "" : item.getString("zeroPriceType"));
                ret.zeroPopupWording = (item.isNull("zeroPopupWording") ? "" : item.getString("zeroPopupWording"));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            return ret;
        }
        return null;
    }
}
