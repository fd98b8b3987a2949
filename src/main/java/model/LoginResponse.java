/*
 * Holds the outcome of the app login call so callers can read it through getters. The return code
 * and message come in through their setters, and the account fields through parseData, which reads
 * only "data".
 */
package model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Result of LoginAccountByApp: the return code and message plus the account fields of "data".
 */
public class LoginResponse implements Serializable {
    /**
     * All fields start as "", so a getter called before any setter or parse returns "" rather than
     * null.
     */
    private String returnCode = "";
    private String returnMessage = "";
    private String accountId = "";
    private String account = "";
    private String twmAccount = "";
    private String subAccount = "";

    /**
     * Absent or null keys leave the field "".
     */
    public void parseData(JSONObject data) {
        // A null object returns early, so fields keep their earlier values, which are "" if never
        // parsed.
        if (data == null) {
            return;
        }
        // parseData leaves returnCode and returnMessage untouched; only the setters change them.
        accountId = data.optString("accountId", "");
        account = data.optString("account", "");
        twmAccount = data.optString("twmAccount", "");
        subAccount = data.optString("subAccount", "");
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccount() {
        return account;
    }

    public String getTwmAccount() {
        return twmAccount;
    }

    public String getSubAccount() {
        return subAccount;
    }
}
