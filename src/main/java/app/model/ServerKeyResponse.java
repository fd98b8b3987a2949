/*
 * Reads the server public key and sequence id from the data object of a JSON response, and leaves
 * message and code at their empty defaults.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerKeyResponse implements Serializable {

    public String message = "";
    public String code = "";
    public String serverPublicKey = "";
    public String seqId = "";

    public static ServerKeyResponse parse(JSONObject jObj) {
        ServerKeyResponse entity = null;
        // A null input returns null; any other input returns a record, even when data is missing.
        if (jObj != null) {
            entity = new ServerKeyResponse();
            try {
                // isNull is true both for a missing key and for JSON null. A JSONException, such
                // as data not being an object, is printed, and the fields read so far are kept.
                if (!jObj.isNull("data")) {
                    JSONObject data = jObj.getJSONObject("data");
                    if (!data.isNull("serverPublicKey"))
                        entity.serverPublicKey = data.getString("serverPublicKey");
                    if (!data.isNull("seqId"))
                        entity.seqId = data.getString("seqId");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return entity;
    }
}
