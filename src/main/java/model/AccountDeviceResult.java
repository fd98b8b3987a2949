/*
 * Holds the result of an account device query: a return code and message set by the caller, and a
 * device list rebuilt by setData from a JSON data object. getDevices hands out that same list, so
 * a later setData changes what earlier callers hold.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Result of QueryAccountDevice: the return code and message plus the account's devices
 * (data.devModelList).
 */
public class AccountDeviceResult implements Serializable {
    private String returnCode = "";
    private String returnMessage = "";
    private final ArrayList<Device> devModelList = new ArrayList<>();

    /**
     * One registered device; absent keys give "".
     */
    public static class Device implements Serializable {
        private String deviceId = "";
        private String type = "";
        private String name = "";
        private String registryId = "";

        public String getDeviceId() {
            return deviceId;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getRegistryId() {
            return registryId;
        }
    }

    public void setData(JSONObject data) {
        // Clearing first makes each setData replace the list rather than add to it; a null data or
        // a missing devModelList leaves it empty.
        devModelList.clear();
        JSONArray list = data == null ? null : data.optJSONArray("devModelList");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            Device device = new Device();
            // Each field falls back to "" when its key is absent, so a missing key never leaves a
            // device holding null.
            device.deviceId = item.optString("deviceId", "");
            device.type = item.optString("type", "");
            device.name = item.optString("name", "");
            device.registryId = item.optString("registryId", "");
            devModelList.add(device);
        }
    }

    public ArrayList<Device> getDevices() {
        return devModelList;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }
}
