/*
 * Holds one member account record as strings copied from a gateway JSON object, plus a return
 * code, message and updated flag that callers set by hand. parse makes a fresh record and passes
 * the object to setData, which copies twenty-four keys into the fields of the same name. The
 * getters and setters then read or replace single values. A later setData call on the same record
 * overwrites each of those twenty-four fields again.
 */
package account2;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The member's account as the gateway reports it (CheckUserToken, login by code or token, and
 * AccountAOC). It is kept serialized as the stored login data. Every field reads the JSON key of
 * its own name; an absent key gives "".
 */
public class AccountInfo implements Serializable {
    /**
     * returnCode, returnMessage and updated are never touched by parse or setData, so a parsed
     * record holds "", "" and false here until the setters change them.
     */
    private String returnCode = "";
    private String returnMessage = "";
    private boolean updated = false;
    /**
     * Each field from uId to needOTP starts as "", so a getter on a record never filled, or filled
     * from null, returns "" rather than null.
     */
    private String uId = "";
    private String subId = "";
    private String userGroup = "";
    private String ssoToken = "";
    private String memId = "";
    private String memberType = "";
    private String activeFlag = "";
    private String vipFlag = "";
    private String chargeFlag = "";
    private String kidMode = "";
    private String kidModeCategoryId = "";
    /**
     * Flags such as isKbro, isSubAccount and needOTP stay as text and are not parsed into
     * booleans, so callers compare the string themselves.
     */
    private String isKbro = "";
    private String kbroToken = "";
    private String isSubAccount = "";
    private String subAccountClosed = "";
    private String isBindingTWM = "";
    private String bindingUId = "";
    private String bindingSubId = "";
    private String bindingUserName = "";
    private String subAccountUid = "";
    private String subAccountNickName = "";
    private String subAccountIcon = "";
    private String needRemind = "";
    private String needOTP = "";

    /**
     * Never returns null: a null json gives a record with every field at its initial value,
     * because setData returns early.
     */
    public static AccountInfo parse(JSONObject json) {
        AccountInfo info = new AccountInfo();
        info.setData(json);
        return info;
    }

    /**
     * Fills the fields from a data object; a null object leaves them as they are.
     */
    public void setData(JSONObject json) {
        if (json == null) {
            return;
        }
        // optString with a "" fallback gives "" for an absent key and stores a number or boolean
        // as its text, for example 1 as "1". Every line here assigns its field, so calling setData
        // again with a key missing resets that field to "" instead of keeping the earlier value.
        uId = json.optString("uId", "");
        subId = json.optString("subId", "");
        userGroup = json.optString("userGroup", "");
        ssoToken = json.optString("ssoToken", "");
        memId = json.optString("memId", "");
        memberType = json.optString("memberType", "");
        activeFlag = json.optString("activeFlag", "");
        vipFlag = json.optString("vipFlag", "");
        chargeFlag = json.optString("chargeFlag", "");
        kidMode = json.optString("kidMode", "");
        kidModeCategoryId = json.optString("kidModeCategoryId", "");
        isKbro = json.optString("isKbro", "");
        kbroToken = json.optString("kbroToken", "");
        isSubAccount = json.optString("isSubAccount", "");
        subAccountClosed = json.optString("subAccountClosed", "");
        isBindingTWM = json.optString("isBindingTWM", "");
        bindingUId = json.optString("bindingUId", "");
        bindingSubId = json.optString("bindingSubId", "");
        bindingUserName = json.optString("bindingUserName", "");
        subAccountUid = json.optString("subAccountUid", "");
        subAccountNickName = json.optString("subAccountNickName", "");
        subAccountIcon = json.optString("subAccountIcon", "");
        needRemind = json.optString("needRemind", "");
        needOTP = json.optString("needOTP", "");
    }

    public String getReturnCode() {
        return returnCode;
    }

    /**
     * Like every setter, stores the argument with no check, so passing null makes the getter
     * return null.
     */
    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public boolean isUpdated() {
        return updated;
    }

    /**
     * parse and setData never change this flag, so a value set here survives a later setData call.
     */
    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(String userGroup) {
        this.userGroup = userGroup;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    /**
     * A token set here lasts only until the next setData, which replaces it with the ssoToken key
     * or with "" when that key is absent.
     */
    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public String getMemId() {
        return memId;
    }

    public void setMemId(String memId) {
        this.memId = memId;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(String activeFlag) {
        this.activeFlag = activeFlag;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getChargeFlag() {
        return chargeFlag;
    }

    public void setChargeFlag(String chargeFlag) {
        this.chargeFlag = chargeFlag;
    }

    public String getKidMode() {
        return kidMode;
    }

    public void setKidMode(String kidMode) {
        this.kidMode = kidMode;
    }

    public String getKidModeCategoryId() {
        return kidModeCategoryId;
    }

    public void setKidModeCategoryId(String kidModeCategoryId) {
        this.kidModeCategoryId = kidModeCategoryId;
    }

    public String getIsKbro() {
        return isKbro;
    }

    public void setIsKbro(String isKbro) {
        this.isKbro = isKbro;
    }

    public String getKbroToken() {
        return kbroToken;
    }

    public void setKbroToken(String kbroToken) {
        this.kbroToken = kbroToken;
    }

    public String getIsSubAccount() {
        return isSubAccount;
    }

    public void setIsSubAccount(String isSubAccount) {
        this.isSubAccount = isSubAccount;
    }

    public String getSubAccountClosed() {
        return subAccountClosed;
    }

    public void setSubAccountClosed(String subAccountClosed) {
        this.subAccountClosed = subAccountClosed;
    }

    public String getIsBindingTWM() {
        return isBindingTWM;
    }

    /**
     * The binding flag and the bindingUId, bindingSubId and bindingUserName keys are read
     * independently, so a record can carry the flag with empty binding values when the gateway
     * omits them.
     */
    public void setIsBindingTWM(String isBindingTWM) {
        this.isBindingTWM = isBindingTWM;
    }

    public String getBindingUId() {
        return bindingUId;
    }

    public void setBindingUId(String bindingUId) {
        this.bindingUId = bindingUId;
    }

    public String getBindingSubId() {
        return bindingSubId;
    }

    public void setBindingSubId(String bindingSubId) {
        this.bindingSubId = bindingSubId;
    }

    public String getBindingUserName() {
        return bindingUserName;
    }

    public void setBindingUserName(String bindingUserName) {
        this.bindingUserName = bindingUserName;
    }

    public String getSubAccountUid() {
        return subAccountUid;
    }

    /**
     * The subAccount fields are filled the same way whatever isSubAccount holds.
     */
    public void setSubAccountUid(String subAccountUid) {
        this.subAccountUid = subAccountUid;
    }

    public String getSubAccountNickName() {
        return subAccountNickName;
    }

    public void setSubAccountNickName(String subAccountNickName) {
        this.subAccountNickName = subAccountNickName;
    }

    public String getSubAccountIcon() {
        return subAccountIcon;
    }

    public void setSubAccountIcon(String subAccountIcon) {
        this.subAccountIcon = subAccountIcon;
    }

    public String getNeedRemind() {
        return needRemind;
    }

    public void setNeedRemind(String needRemind) {
        this.needRemind = needRemind;
    }

    public String getNeedOTP() {
        return needOTP;
    }

    /**
     * needOTP is the last key setData reads; a new field needs its own key read there as well as a
     * getter and setter.
     */
    public void setNeedOTP(String needOTP) {
        this.needOTP = needOTP;
    }
}
