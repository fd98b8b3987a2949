package model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Result of CheckTWIPandDevice: the return code and message plus the device fields of "data"
 * (status "N" marks a blocked device).
 */
public class DeviceCheckResult implements Serializable {
    private String returnCode = "";
    private String returnMessage = "";
    private String status = "";
    private String dmsId = "";
    private String devName = "";
    private String deviceType = "";

    /**
     * Absent or null keys leave the field "".
     */
    public void parseData(JSONObject data) {
        if (data == null) {
            return;
        }
        status = data.optString("status", "");
        dmsId = data.optString("dmsId", "");
        devName = data.optString("devName", "");
        deviceType = data.optString("deviceType", "");
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public String getStatus() {
        return status;
    }

    public String getDmsId() {
        return dmsId;
    }

    public String getDevName() {
        return devName;
    }

    public String getDeviceType() {
        return deviceType;
    }
}
