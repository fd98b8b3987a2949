/*
 * Builds a play-detail record from a JSON object. The three nested objects are handed to
 * PlayRight, ZeroPriceInfo and TrailerInfo, and the five string flags are copied as given.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayDetail implements Serializable {
    public PlayRight videoPlayRight = null;
    public ZeroPriceInfo zeroPriceInfo = null;
    public TrailerInfo trailerInfo = null;
    public String isYoutube = "";
    public String youtubeId = "";
    public String isFree = "";
    public String isAVOD = "";
    public String isSupportChromeCast = "";

    public static PlayDetail fromJson(JSONObject obj) {
        if (obj != null) {
            PlayDetail resList = new PlayDetail();
            try {
                // isNull is true for a missing key as well as for a JSON null, so absent nested
                // objects become null and absent strings become "".
                resList.videoPlayRight = obj.isNull("videoPlayRight") == false ? PlayRight.fromJson(obj.getJSONObject("videoPlayRight")) : null;
                resList.zeroPriceInfo = obj.isNull("zeroPriceInfo") == false ? ZeroPriceInfo.parse(obj.getJSONObject("zeroPriceInfo")) : null;
                resList.trailerInfo = obj.isNull("trailerInfo") == false ? new TrailerInfo(obj.getJSONObject("trailerInfo")) : null;
                resList.isYoutube = obj.isNull("isYoutube") == false ? obj.getString("isYoutube") : "";
                resList.youtubeId = obj.isNull("youtubeId") == false ? obj.getString("youtubeId") : "";
                resList.isFree = obj.isNull("isFree") == false ? obj.getString("isFree") : "";
                resList.isAVOD = obj.isNull("isAVOD") == false ? obj.getString("isAVOD") : "";
                resList.isSupportChromeCast = obj.isNull("isSupportChromeCast") == false ? obj.getString("isSupportChromeCast") : "";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resList;
        }
        return null;
    }
}
