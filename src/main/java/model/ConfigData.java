/*
 * Keeps one config group's settings as a string map built once by fromJson and read through named
 * getters. fromJson copies every key of the reply's data object. Each getter passes its fixed key
 * to get, which turns a missing key into "". Only getResumeSeconds and getLiveLoginSetting
 * interpret a value; every other getter, flags and URLs included, returns the raw string. A
 * setting that has no getter is still stored, but nothing outside the class can read it.
 */
package model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * App settings of a config group (AndroidTVConfigs, from FindGroupWording): every key of the
 * reply's "data" is a setting, read by the getter of the same name. Absent settings read "".
 */
public class ConfigData {
    /**
     * Filled only inside fromJson; an instance made with the plain constructor has no settings, so
     * every getter reads "".
     */
    private final Map<String, String> settings = new HashMap<>();

    /**
     * Takes the whole reply; a reply without data gives a config whose settings all read "".
     */
    public static ConfigData fromJson(JSONObject reply) {
        ConfigData config = new ConfigData();
        // optJSONObject gives null when data is absent or not an object, which skips the copy and
        // leaves the map empty.
        JSONObject data = reply.optJSONObject("data");
        if (data != null) {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns a number or boolean into its text, so a tvDelay sent as the
                // number 5 is stored as "5".
                config.settings.put(key, data.optString(key, ""));
            }
        }
        return config;
    }

    private String get(String key) {
        // null means the reply had no such key; it is mapped to "" so no getter ever returns null.
        String value = settings.get(key);
        return value == null ? "" : value;
    }

    /**
     * Each getter's key string must match the reply's key exactly, case included; a misspelt key
     * reads "" rather than failing.
     */
    public String getApiVersion() {
        return get("apiVersion");
    }

    public String getWidevineDeviceList() {
        return get("widevineDeviceList");
    }

    public String getUseStartBitrateUid() {
        return get("useStartBitrateUid");
    }

    public String getFlNetPurchase() {
        return get("flNetPurchase");
    }

    /**
     * This is the raw text; getResumeSeconds below is the parsed form of the same key.
     */
    public String getTvDelay() {
        return get("tvDelay");
    }

    /**
     * tvDelay as a number: the detail pages start auto play after this many seconds (0 to 98);
     * -1 when it is unset or not a number.
     */
    public int getResumeSeconds() {
        try {
            // trim lets " 5 " parse as 5. The "" of an unset setting and text such as "abc" throw
            // NumberFormatException and give -1. A stored "-1" also gives -1, so callers can't
            // tell it from unset.
            return Integer.parseInt(getTvDelay().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The live-login setting "number$$text": minutes before the login prompt (-1 when unset) and
     * the prompt's title.
     */
    public app.model.CodedText getLiveLoginSetting() {
        try {
            // The raw string is wrapped as the "value" field of a fresh JSON object, so parseJson
            // gets the same shape whether the setting is set or "".
            return app.model.CodedText.parseJson(new JSONObject().put("value", get("liveLoginSetting")));
        } catch (org.json.JSONException e) {
            // If building the wrapper throws JSONException, a new empty CodedText is returned in
            // place of the exception.
            return new app.model.CodedText();
        }
    }

    public String getSupportAd() {
        return get("supportAd");
    }

    public String getSupportPreview() {
        return get("supportPreview");
    }

    public String getBlacklist4K() {
        return get("blacklist4K");
    }

    public String getNoDd4K() {
        return get("noDd4K");
    }

    public String getAndroidTvValueServiceUrl() {
        return get("androidTvValueServiceUrl");
    }

    public String getNoticeTitle() {
        return get("noticeTitle");
    }

    public String getNoticeBody() {
        return get("noticeBody");
    }

    public String getYoutubeId() {
        return get("youtubeId");
    }

    public String getYoutubeIdFallback() {
        return get("youtubeIdFallback");
    }

    public String getXiaomiYoutubeId() {
        return get("xiaomiYoutubeId");
    }

    /**
     * The key keeps its spelling because it must match the reply; changing the string here would
     * make this getter read "".
     */
    public String getA1LauncherMemuList() {
        return get("a1LauncherMemuList");
    }

    /**
     * Flags come back as whatever text the reply held; this class does not turn them into
     * booleans.
     */
    public String getRandomMacFlag() {
        return get("randomMacFlag");
    }

    public String getDmgFlag() {
        return get("dmgFlag");
    }

    public String getSsoToken() {
        return get("ssoToken");
    }

    public String getUrl() {
        return get("url");
    }

    public String getSubAccountBannerEnabled() {
        return get("subAccountBannerEnabled");
    }

    public String getSubAccountBannerTitle() {
        return get("subAccountBannerTitle");
    }

    public String getSubAccountBannerDescription() {
        return get("subAccountBannerDescription");
    }

    public String getQrCodeUrl() {
        return get("qrCodeUrl");
    }

    public String getSettingValue() {
        return get("settingValue");
    }

    /**
     * groupUrl and each prefixed GroupUrl below are separate keys. None falls back to another, so
     * an unset prefixed key reads "" even when groupUrl is set.
     */
    public String getGroupUrl() {
        return get("groupUrl");
    }

    public String getLcGroupUrl() {
        return get("lcGroupUrl");
    }

    /**
     * SharpWd1 to SharpWd3 come in sets of three per prefix, each a separate key read the same
     * way. A prefix with a GroupUrl but no SharpWd keys reads "" for all three.
     */
    public String getLcSharpWd1() {
        return get("lcSharpWd1");
    }

    public String getLcSharpWd2() {
        return get("lcSharpWd2");
    }

    public String getLcSharpWd3() {
        return get("lcSharpWd3");
    }

    public String getDefaultSharpWd1() {
        return get("defaultSharpWd1");
    }

    public String getDefaultSharpWd2() {
        return get("defaultSharpWd2");
    }

    public String getDefaultSharpWd3() {
        return get("defaultSharpWd3");
    }

    public String getPhilipsGroupUrl() {
        return get("philipsGroupUrl");
    }

    public String getSonyGroupUrl() {
        return get("sonyGroupUrl");
    }

    public String getSonySharpWd1() {
        return get("sonySharpWd1");
    }

    public String getSonySharpWd2() {
        return get("sonySharpWd2");
    }

    public String getSonySharpWd3() {
        return get("sonySharpWd3");
    }

    public String getSampoGroupUrl() {
        return get("sampoGroupUrl");
    }

    public String getSampoSharpWd1() {
        return get("sampoSharpWd1");
    }

    public String getSampoSharpWd2() {
        return get("sampoSharpWd2");
    }

    public String getSampoSharpWd3() {
        return get("sampoSharpWd3");
    }

    public String getTclGroupUrl() {
        return get("tclGroupUrl");
    }

    public String getTclSharpWd1() {
        return get("tclSharpWd1");
    }

    public String getTclSharpWd2() {
        return get("tclSharpWd2");
    }

    public String getTclSharpWd3() {
        return get("tclSharpWd3");
    }

    public String getBenqGroupUrl() {
        return get("benqGroupUrl");
    }

    public String getBenqSharpWd1() {
        return get("benqSharpWd1");
    }

    public String getBenqSharpWd2() {
        return get("benqSharpWd2");
    }

    public String getBenqSharpWd3() {
        return get("benqSharpWd3");
    }

    public String getKolinGroupUrl() {
        return get("kolinGroupUrl");
    }

    public String getKolinSharpWd1() {
        return get("kolinSharpWd1");
    }

    public String getKolinSharpWd2() {
        return get("kolinSharpWd2");
    }

    public String getKolinSharpWd3() {
        return get("kolinSharpWd3");
    }

    public String getRtG1GroupUrl() {
        return get("rtG1GroupUrl");
    }

    public String getRtG1SharpWd1() {
        return get("rtG1SharpWd1");
    }

    public String getRtG1SharpWd2() {
        return get("rtG1SharpWd2");
    }

    public String getRtG1SharpWd3() {
        return get("rtG1SharpWd3");
    }

    public String getXiaomiGroupUrl() {
        return get("xiaomiGroupUrl");
    }

    public String getXiaomiSharpWd1() {
        return get("xiaomiSharpWd1");
    }

    public String getXiaomiSharpWd2() {
        return get("xiaomiSharpWd2");
    }

    public String getXiaomiSharpWd3() {
        return get("xiaomiSharpWd3");
    }

    public String getDmgoGroupUrl() {
        return get("dmgoGroupUrl");
    }

    public String getDmgoSharpWd1() {
        return get("dmgoSharpWd1");
    }

    public String getDmgoSharpWd2() {
        return get("dmgoSharpWd2");
    }

    public String getDmgoSharpWd3() {
        return get("dmgoSharpWd3");
    }

    /**
     * The general set is just another prefix here; nothing in this class picks it when a prefixed
     * key is missing.
     */
    public String getGeneralGroupUrl() {
        return get("generalGroupUrl");
    }

    public String getGeneralSharpWd1() {
        return get("generalSharpWd1");
    }

    public String getGeneralSharpWd2() {
        return get("generalSharpWd2");
    }

    /**
     * Adding a setting needs only a getter with its key, since fromJson already stores every key
     * of data.
     */
    public String getGeneralSharpWd3() {
        return get("generalSharpWd3");
    }
}
