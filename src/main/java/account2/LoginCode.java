package account2;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A login code (FindLoginCode): the code to show, the URL the phone opens with it, and whether
 * the device has an FLNet account ("Y"/"N"). Absent keys give "".
 */
public class LoginCode implements Serializable {
    private String code = "";
    private String loginUrlWithCode = "";
    private String hasFLNetAccount = "";

    public static LoginCode parse(JSONObject json) {
        LoginCode result = new LoginCode();
        result.code = json.optString("code", "");
        result.loginUrlWithCode = json.optString("loginUrlWithCode", "");
        result.hasFLNetAccount = json.optString("hasFLNetAccount", "");
        return result;
    }

    public String getCode() {
        return code;
    }

    public String getLoginUrlWithCode() {
        return loginUrlWithCode;
    }

    public String getHasFLNetAccount() {
        return hasFLNetAccount;
    }

    public void setHasFLNetAccount(String hasFLNetAccount) {
        this.hasFLNetAccount = hasFLNetAccount;
    }
}
