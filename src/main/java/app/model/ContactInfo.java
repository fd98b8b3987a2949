/*
 * Holds contact and one-time-password details, read by fromJson from a JSON object whose keys are
 * short codes such as mh, em and bd. Absent or null keys become empty strings, and a missing
 * otpType becomes -1.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfo implements Serializable{

    public String mobileNumber;
    public String email;
    public String birthday;
    public String openIdFlag;
    public String displayWording;
    public String twmMobile;
    public int otpType;

    /**
     * Always returns a ContactInfo. A null obj throws NullPointerException inside the try, which
     * the second catch prints, leaving every string null and otpType at 0.
     */
    public static ContactInfo fromJson(JSONObject obj){
    	ContactInfo otpInfo=new ContactInfo();
        try {
            otpInfo.mobileNumber = !obj.isNull("mh") ? obj.getString("mh") : "";
            otpInfo.email=!obj.isNull("em") ? obj.getString("em") : "";
            otpInfo.birthday=!obj.isNull("bd") ? obj.getString("bd") : "";
            otpInfo.openIdFlag=!obj.isNull("isOpenId") ? obj.getString("isOpenId") : "";
            otpInfo.displayWording=!obj.isNull("dispWording") ? obj.getString("dispWording") : "";
            otpInfo.otpType=!obj.isNull("otpType") ? obj.getInt("otpType") : -1;
            otpInfo.twmMobile=!obj.isNull("twmMh") ? obj.getString("twmMh") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return otpInfo;
    }


}
