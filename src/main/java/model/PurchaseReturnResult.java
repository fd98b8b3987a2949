package model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Result of SetPurchaseNotAllowReturn: the return code and message plus the whole reply.
 */
public class PurchaseReturnResult implements Serializable {
    private String returnCode = "";
    private String returnMessage = "";
    private transient JSONObject response;

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public void setResponse(JSONObject response) {
        this.response = response;
    }
}
