package registration;

/**
 * This device as DeviceRegistrar registers it with the account: its id, platform, maker and the
 * name the user gave it.
 */
public class DeviceEntry {
    private String deviceId = "";
    private String platform = "";
    private String manufacturer = "";
    private String deviceName = "";

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
