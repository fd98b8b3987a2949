/*
 * Holds the result of a member authentication call, read by fromJson from the object under the
 * JSON key data. Every field starts as an empty string and is overwritten only when its key is
 * present and not null.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberAuthInfo implements Serializable {

    /**
     * statusCode and statusMessage are not filled by fromJson, so after parsing they keep their
     * empty defaults.
     */
    public String statusCode = "";
    public String statusMessage = "";
    public String memberAuthCode = "";
    public String memberAuthMsg = "";

    public String uId = "";
    public String subId = "";
    public String ssoSession = "";
    public String actionUrl = "";

    public String needHideTeleBill = "";

    /**
     * Returns null for a null obj, and an all-empty instance when data is missing or null.
     */
    public static MemberAuthInfo fromJson(JSONObject obj) {
        if (obj != null) {
            MemberAuthInfo memberAuthInfo = new MemberAuthInfo();
            try {
                if (obj.isNull("data")) {
                    return memberAuthInfo;
                }
                // From here on, obj refers to the nested data object, so every later key is looked
                // up inside it rather than at the top level.
                obj = obj.getJSONObject("data");
                if (!obj.isNull("uId"))
                    memberAuthInfo.uId = obj.getString("uId");
                if (!obj.isNull("subId"))
                    memberAuthInfo.subId = obj.getString("subId");
                if (!obj.isNull("ssoSession"))
                    memberAuthInfo.ssoSession = obj.getString("ssoSession");
                if (!obj.isNull("actionUrl"))
                    memberAuthInfo.actionUrl = obj.getString("actionUrl");
                if (!obj.isNull("memberAuthCode"))
                    memberAuthInfo.memberAuthCode = obj.getString("memberAuthCode");
                if (!obj.isNull("memberAuthMsg"))
                    memberAuthInfo.memberAuthMsg = obj.getString("memberAuthMsg");
                if (!obj.isNull("needHideTeleBill"))
                    memberAuthInfo.needHideTeleBill = obj.getString("needHideTeleBill");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return memberAuthInfo;
        }
        return null;
    }
}
