package model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Result of ChangeAccountDevice: the return code and message plus the reply's "data" as sent.
 */
public class ChangeDeviceResult implements Serializable {
    private String returnCode = "";
    private String returnMessage = "";
    private transient JSONObject data;

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public String getRegistryId() {
        return data == null ? "" : data.optString("registryId", "");
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
