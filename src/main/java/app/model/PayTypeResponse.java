/*
 * Builds a PayTypeResponse from a JSON reply that carries a "status" object (code, message) and a
 * "data" object (hasDefaultPayType, defaultPayType). Each field starts as an empty string and is
 * overwritten only when its key is present and not JSON null.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTypeResponse {
    public String code = "";
    public String defaultPayType = "";
    public String hasDefaultPayType = "";
    public String message = "";

    public static PayTypeResponse fromJson(JSONObject json) {
        PayTypeResponse payTypeResponse = new PayTypeResponse();
        // A null argument gives back an instance with all four fields empty, never null.
        if (json != null) {
            try {
                // isNull is true both when the key is absent and when it holds JSON null, so
                // either case leaves the field at its default.
                if (!json.isNull("status")) {
                    JSONObject status = json.getJSONObject("status");
                    if (!status.isNull("code")) {
                        payTypeResponse.code = status.getString("code");
                    }
                    if (!status.isNull("message")) {
                        payTypeResponse.message = status.getString("message");
                    }
                }
                if (!json.isNull("data")) {
                    JSONObject data = json.getJSONObject("data");
                    if (!data.isNull("hasDefaultPayType")) {
                        payTypeResponse.hasDefaultPayType = data.getString("hasDefaultPayType");
                    }
                    if (!data.isNull("defaultPayType")) {
                        payTypeResponse.defaultPayType = data.getString("defaultPayType");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return payTypeResponse;
    }
}
