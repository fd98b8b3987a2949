/*
 * Serializable device and app version record that extends ServiceModel, so it also carries a
 * status, caller info and a failed HTTP response. Setters fill every field. Of its own fields,
 * only apkUrl, releaseTitle, releaseNote, version, forceUpdate and byPass can be read back. The OS
 * and app version parts, appVersionIdx, deviceType and actualPath are write-only and appear only
 * in toString.
 */
package app.model2;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DeviceAppDetail extends ServiceModel implements Serializable {

    /**
     * The index and all version parts are Strings, so this class does no numeric ordering or
     * comparison of versions.
     */
    private String appVersionIdx;
    private String deviceType;
    private String os;
    private String osMajorVer;
    private String osMinorVer;
    private String appMajorVer;
    private String appMinorVer;
    private String version;
    /**
     * forceUpdate and byPass both default to false until their setters run.
     */
    private boolean forceUpdate;
    private String actualPath;
    private boolean byPass;
    /**
     * Starts as the empty string rather than null, so the getter returns "" until a setter runs,
     * and passing null to the setter replaces that default with null.
     */
    private String releaseTitle = "";
    private String releaseNote = "";
    /**
     * apkUrl also defaults to "", and toString leaves it out even though it has a getter.
     */
    private String apkUrl = "";

    public String getApkUrl() {
        return apkUrl;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getReleaseTitle() {
        return releaseTitle;
    }

    public String getVersion() {
        return version;
    }

    public boolean isByPass() {
        return byPass;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setActualPath(String actualPath) {
        this.actualPath = actualPath;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setAppMajorVer(String appMajorVer) {
        this.appMajorVer = appMajorVer;
    }

    public void setAppMinorVer(String appMinorVer) {
        this.appMinorVer = appMinorVer;
    }

    public void setAppVersionIdx(String appVersionIdx) {
        this.appVersionIdx = appVersionIdx;
    }

    public void setByPass(boolean byPass) {
        this.byPass = byPass;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    @Override
    public String toString() {
        // Covers every field except apkUrl, and is prefixed with the inherited status,
        // caller info and failed response.
        return super.toString() + "DeviceAppDetail [appVersionIdx="
                + appVersionIdx + ", deviceType=" + deviceType + ", os=" + os
                + ", osMajorVer=" + osMajorVer + ", osMinorVer=" + osMinorVer
                + ", appMajorVer=" + appMajorVer + ", appMinorVer="
                + appMinorVer + ", version=" + this.version + ", forceUpdate="
                + forceUpdate + ", actualPath=" + actualPath + ", byPass="
                + byPass + ", releaseTitle=" + releaseTitle + ", releaseNote="
                + releaseNote + "]";
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsMajorVer(String osMajorVer) {
        this.osMajorVer = osMajorVer;
    }

    public void setOsMinorVer(String osMinorVer) {
        this.osMinorVer = osMinorVer;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public void setReleaseTitle(String releaseTitle) {
        this.releaseTitle = releaseTitle;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
