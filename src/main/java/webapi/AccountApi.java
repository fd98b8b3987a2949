/*
 * Client for an account web service. Each request method builds an HTTPS query URL on the host
 * from ApiClient.getApiHost(), fetches it with ApiClient.fetchUrl, parses the body as JSON and
 * copies the outcome into a model object. Every URL carries the channel android, secretKey as chk,
 * and the app's API version. parseReturnInfo checks each reply's status and throws on any non-zero
 * code, so callers receive only successful results. All calls share one eagerly created instance
 * and the key that the static block sets once.
 */
package webapi;

import android.text.TextUtils;

import com.solnonia.MLB_lib.domain.returnException;
import com.solnonia.andromedo.core.application.LibApplication;

import remote.AesCipher;
import remote.ApiClient;

import app.livescore.ApiResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

import account2.AccountInfo;
import model.ChangeDeviceResult;
import model.StatusResult;
import model.AccountDeviceResult;
import model.LoginResponse;
import model.DeviceCheckResult;
import model.PurchaseReturnResult;

public class AccountApi {
    /**
     * Each path table holds four variants, and every request method builds its URL from index 2 of
     * its table.
     */
    private static final String[] accountAocUrls = {"/twmsgw.api/mock/AccountAOC", "/twmsgw.api/AccountAOC", "/twmsgw.api/AccountAOC", ""};
    private static final String[] changeAccountDeviceUrls = {"/twmsgw.api/mock/ChangeAccountDevice", "/twmsgw.api/ChangeAccountDevice", "/twmsgw.api/ChangeAccountDevice", ""};
    private static final String[] checkTwipDeviceUrls = {"/twmsgw.api/mock/CheckTWIPandDevice", "/twmsgw.api/CheckTWIPandDevice", "/twmsgw.api/CheckTWIPandDevice", ""};
    /**
     * Eager singleton returned by getInstance. It holds no per-instance state, so all callers
     * share the static key and path tables.
     */
    private static final AccountApi instance = new AccountApi();
    private static final String[] insertClientLogUrls = {"/twmsgw.api/mock/InsertCSGClientLog", "/twmsgw.api/InsertCSGClientLog", "/twmsgw.api/InsertCSGClientLog", ""};
    private static final String[] loginByAppUrls = {"/twmsgw.api/mock/LoginAccountByApp", "/twmsgw.api/LoginAccountByApp", "/twmsgw.api/LoginAccountByApp", ""};
    private static final String[] queryAccountDeviceUrls = {"/twmsgw.api/mock/QueryAccountDevice", "/twmsgw.api/QueryAccountDevice", "/twmsgw.api/QueryAccountDevice", ""};
    private static final String[] queryAnnounceUrls = {"/twmsgw.api/mock/QueryAnnounce", "/twmsgw.api/QueryAnnounce", "/twmsgw.api/QueryAnnounce", ""};
    /**
     * Sent as the chk parameter of every request. It is assigned once, by the static block below.
     */
    private static String secretKey = "";
    private static final String[] setPurchaseNotAllowReturnUrls = {"/twmsgw.api/mock/SetPurchaseNotAllowReturn", "/twmsgw.api/SetPurchaseNotAllowReturn", "/twmsgw.api/SetPurchaseNotAllowReturn", ""};
    private static final String[] updateMyFavoriteUrls = {"/twmsgw.api/mock/UpdateMyFavorite", "/twmsgw.api/UpdateMyFavorite", "/twmsgw.api/UpdateMyFavorite", ""};

    static {
        // If decryption fails, the error is only printed and secretKey keeps its initial value, so
        // requests still go out.
        try {
            secretKey = AesCipher.decrypt("An42tun39LFDm3cvBkP9IO==");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the reply's status object only when its code is "0". A status that is missing, JSON
     * null or unparsable becomes returnException with code 99. Any other code becomes
     * returnException with that code and the display message, or the plain message when the
     * display message is null or empty. For example, status code "5" with an empty displayMessage
     * throws code 5 carrying the message text.
     */
    private ApiResponse parseReturnInfo(JSONObject jSONObject) {
        ApiResponse apiResponse;
        try {
            if (jSONObject.isNull("status")) {
                apiResponse = null;
            } else {
                try {
                    apiResponse = ApiResponse.parseJson(jSONObject.getJSONObject("status"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    apiResponse = null;
                }
            }
            if (apiResponse != null) {
                if (!apiResponse.getCode().equals("0")) {
                    if (apiResponse.getDisplayMessage() != null && !apiResponse.getDisplayMessage().equals("")) {
                        throw new returnException(apiResponse.getCode(), apiResponse.getDisplayMessage());
                    }
                    throw new returnException(apiResponse.getCode(), apiResponse.getMessage());
                }
                return apiResponse;
            }
            throw new returnException("99", "no return info");
        } catch (Throwable thrown) {
            // The catch also receives the returnException thrown above and rethrows it unchanged,
            // so this method can throw it without declaring it.
            throw rethrowUnchecked(thrown);
        }
    }

    public static AccountApi getInstance() {
        return instance;
    }

    public AccountInfo queryAccount(String uId, String ssoSession, String type, String queryType) throws JSONException {
        AccountInfo accountInfo = new AccountInfo();
        // Required fields are filled in by MessageFormat. Optional fields are appended as given,
        // and only when TextUtils.isEmpty is false, meaning neither null nor empty. For example,
        // uId "u1" with every other optional field empty makes the URL end in apiVersion=…&uId=u1.
        String str = MessageFormat.format("https://" + ApiClient.getApiHost() + accountAocUrls[2] + ".json?chl={0}&chk={1}&apiVersion={2}", "android", secretKey, LibApplication.getApiVersion());
        if (!TextUtils.isEmpty(uId)) {
            str = str + "&uId=" + uId;
        }
        if (!TextUtils.isEmpty(ssoSession)) {
            str = str + "&ssoSession=" + ssoSession;
        }
        if (!TextUtils.isEmpty(type)) {
            str = str + "&type=" + type;
        }
        if (!TextUtils.isEmpty(queryType)) {
            str = str + "&queryType=" + queryType;
        }
        // fetchUrl returns the body text. A body that is not a JSON object makes the JSONObject
        // constructor throw JSONException.
        JSONObject jSONObject = new JSONObject(ApiClient.fetchUrl(str));
        ApiResponse parseReturnInfo = parseReturnInfo(jSONObject);
        // parseReturnInfo throws on every other code, so the return code stored here is always
        // "0".
        accountInfo.setReturnCode(parseReturnInfo.getCode());
        accountInfo.setReturnMessage(parseReturnInfo.getDisplayMessage());
        // getJSONObject throws JSONException when data is absent or is not an object, even after a
        // successful status.
        accountInfo.setData(jSONObject.getJSONObject("data"));
        return accountInfo;
    }

    public ChangeDeviceResult changeAccountDevice(String uId, String ssoSession, String devType, String dmsId, String deviceId, String token, String osType, String type, String replacedDeviceId) throws JSONException {
        ChangeDeviceResult changeDeviceResult = new ChangeDeviceResult();
        // ssoSession, devType, dmsId, deviceId, token and type are always written, and
        // MessageFormat renders a null argument as the text null. uId, osType and replacedDeviceId
        // are appended only when non-empty.
        String str = MessageFormat.format("https://" + ApiClient.getApiHost() + changeAccountDeviceUrls[2] + ".json?chl={0}&chk={1}&ssoSession={2}&devType={3}&dmsId={4}&deviceId={5}&token={6}&type={7}&apiVersion={8}", "android", secretKey, ssoSession, devType, dmsId, deviceId, token, type, LibApplication.getApiVersion());
        if (!TextUtils.isEmpty(uId)) {
            str = str + "&uId=" + uId;
        }
        if (!TextUtils.isEmpty(osType)) {
            str = str + "&osType=" + osType;
        }
        if (!TextUtils.isEmpty(replacedDeviceId)) {
            str = str + "&replacedDeviceId=" + replacedDeviceId;
        }
        JSONObject jSONObject = new JSONObject(ApiClient.fetchUrl(str));
        ApiResponse parseReturnInfo = parseReturnInfo(jSONObject);
        changeDeviceResult.setReturnCode(parseReturnInfo.getCode());
        changeDeviceResult.setReturnMessage(parseReturnInfo.getDisplayMessage());
        changeDeviceResult.setData(jSONObject.getJSONObject("data"));
        return changeDeviceResult;
    }

    public DeviceCheckResult checkTwipAndDevice(String devType, String userAgent, String ip, String deviceId, String deviceToken, String devOS, String skipDeviceCheck) throws UnsupportedEncodingException, JSONException, returnException {
        // A null replacedDeviceId counts as empty, so this call sends no replacedDeviceId
        // parameter.
        return checkTwipAndDeviceWithReplace(devType, userAgent, ip, deviceId, deviceToken, devOS, skipDeviceCheck, null);
    }

    public DeviceCheckResult checkTwipAndDeviceWithReplace(String devType, String userAgent, String ip, String deviceId, String deviceToken, String devOS, String skipDeviceCheck, String replacedDeviceId) throws UnsupportedEncodingException, JSONException {
        DeviceCheckResult deviceCheckResult = new DeviceCheckResult();
        // The placeholders are left unfilled here and are filled only at the fetch below, after
        // the optional fields have been appended to the pattern.
        String str = "https://" + ApiClient.getApiHost() + checkTwipDeviceUrls[2] + ".json?chl={0}&chk={1}&devType={2}&apiVersion={3}";
        if (!TextUtils.isEmpty(userAgent)) {
            // userAgent and devOS are URL-encoded as UTF-8. The other optional fields are appended
            // as given.
            str = str + "&userAgent=" + URLEncoder.encode(userAgent, "UTF-8");
        }
        if (!TextUtils.isEmpty(ip)) {
            str = str + "&ip=" + ip;
        }
        if (!TextUtils.isEmpty(deviceId)) {
            str = str + "&deviceId=" + deviceId;
        }
        if (!TextUtils.isEmpty(deviceToken)) {
            str = str + "&deviceToken=" + deviceToken;
        }
        if (!TextUtils.isEmpty(devOS)) {
            str = str + "&devOS=" + URLEncoder.encode(devOS, "UTF-8");
        }
        if (!TextUtils.isEmpty(skipDeviceCheck)) {
            str = str + "&skipDeviceCheck=" + skipDeviceCheck;
        }
        if (!TextUtils.isEmpty(replacedDeviceId)) {
            str = str + "&replacedDeviceId=" + replacedDeviceId;
        }
        // Positional arguments: {0} is android, {1} secretKey, {2} devType and {3} the API
        // version.
        JSONObject jSONObject = new JSONObject(ApiClient.fetchUrl(MessageFormat.format(str, "android", secretKey, devType, LibApplication.getApiVersion())));
        ApiResponse parseReturnInfo = parseReturnInfo(jSONObject);
        deviceCheckResult.setReturnCode(parseReturnInfo.getCode());
        deviceCheckResult.setReturnMessage(parseReturnInfo.getDisplayMessage());
        // parseData reads the data object into the result, where most other methods store it whole
        // through setData.
        deviceCheckResult.parseData(jSONObject.getJSONObject("data"));
        return deviceCheckResult;
    }

    public StatusResult insertClientLog(String devType, String userAgent, String type, String logData) throws UnsupportedEncodingException, JSONException, returnException {
        StatusResult statusResult = new StatusResult();
        // devType, type and logData are fixed placeholders, and only userAgent is optional.
        String str = "https://" + ApiClient.getApiHost() + insertClientLogUrls[2] + ".json?chl={0}&chk={1}&devType={2}&type={3}&logData={4}&apiVersion={5}";
        if (!TextUtils.isEmpty(userAgent)) {
            str = str + "&userAgent=" + URLEncoder.encode(userAgent, "UTF-8");
        }
        // logData is URL-encoded only when non-empty. An empty string is written as empty, and
        // null as the text null.
        JSONObject jSONObject = new JSONObject(ApiClient.fetchUrl(MessageFormat.format(str, "android", secretKey, devType, type, !TextUtils.isEmpty(logData) ? URLEncoder.encode(logData, "UTF-8") : logData, LibApplication.getApiVersion())));
        ApiResponse parseReturnInfo = parseReturnInfo(jSONObject);
        statusResult.setReturnCode(parseReturnInfo.getCode());
        // This result takes the plain message rather than the display message, and no data object
        // is read.
        statusResult.setReturnMessage(parseReturnInfo.getMessage());
        return statusResult;
    }

    public LoginResponse loginAccountByApp(String uId, String loginFrom, String subId, String deviceToken, String deviceId, String devOS, String ssoSession) {
        try {
            LoginResponse loginResponse = new LoginResponse();
            // Every login field is a fixed placeholder. Only devOS is URL-encoded, and only when
            // non-empty.
            String format = MessageFormat.format("https://" + ApiClient.getApiHost() + loginByAppUrls[2] + ".json?chl={0}&chk={1}&uId={2}&loginFrom={3}&subId={4}&deviceToken={5}&deviceId={6}&devOS={7}&ssoSession={8}&apiVersion={9}", "android", secretKey, uId, loginFrom, subId, deviceToken, deviceId, !TextUtils.isEmpty(devOS) ? URLEncoder.encode(devOS, "UTF-8") : devOS, ssoSession, LibApplication.getApiVersion());
            String fetchUrl = ApiClient.fetchUrl(format);
            JSONObject jSONObject = new JSONObject(fetchUrl);
            ApiResponse parseReturnInfo = parseReturnInfo(jSONObject);
            loginResponse.setReturnCode(parseReturnInfo.getCode());
            loginResponse.setReturnMessage(parseReturnInfo.getMessage());
            loginResponse.parseData(jSONObject.getJSONObject("data"));
            return loginResponse;
        } catch (Throwable thrown) {
            // This method declares no exceptions, so JSONException and the returnException from
            // parseReturnInfo leave it unchecked.
            throw rethrowUnchecked(thrown);
        }
    }

    public AccountDeviceResult queryAccountDevice(String uId, String ssoSession, String queryType) {
        try {
            AccountDeviceResult accountDeviceResult = new AccountDeviceResult();
            // The same optional-field pattern as queryAccount, without the type field.
            String str = MessageFormat.format("https://" + ApiClient.getApiHost() + queryAccountDeviceUrls[2] + ".json?chl={0}&chk={1}&apiVersion={2}", "android", secretKey, LibApplication.getApiVersion());
            if (!TextUtils.isEmpty(uId)) {
                str = str + "&uId=" + uId;
            }
            if (!TextUtils.isEmpty(ssoSession)) {
                str = str + "&ssoSession=" + ssoSession;
            }
            if (!TextUtils.isEmpty(queryType)) {
                str = str + "&queryType=" + queryType;
            }
            JSONObject jSONObject = new JSONObject(ApiClient.fetchUrl(str));
            ApiResponse parseReturnInfo = parseReturnInfo(jSONObject);
            accountDeviceResult.setReturnCode(parseReturnInfo.getCode());
            accountDeviceResult.setReturnMessage(parseReturnInfo.getDisplayMessage());
            accountDeviceResult.setData(jSONObject.getJSONObject("data"));
            return accountDeviceResult;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public PurchaseReturnResult setPurchaseNotAllowReturn(String actvId, String uId, String ssoSession, String viewId) throws JSONException, returnException, java.io.IOException {
        PurchaseReturnResult purchaseReturnResult = new PurchaseReturnResult();
        String str = MessageFormat.format("https://" + ApiClient.getApiHost() + setPurchaseNotAllowReturnUrls[2] + ".json?chl={0}&chk={1}&apiVersion={2}", "android", secretKey, LibApplication.getApiVersion());
        if (!TextUtils.isEmpty(actvId)) {
            str = str + "&actvId=" + actvId;
        }
        if (!TextUtils.isEmpty(uId)) {
            str = str + "&uId=" + uId;
        }
        if (!TextUtils.isEmpty(ssoSession)) {
            str = str + "&ssoSession=" + ssoSession;
        }
        if (!TextUtils.isEmpty(viewId)) {
            str = str + "&viewId=" + viewId;
        }
        JSONObject jSONObject = new JSONObject(ApiClient.fetchUrl(str));
        ApiResponse parseReturnInfo = parseReturnInfo(jSONObject);
        purchaseReturnResult.setReturnCode(parseReturnInfo.getCode());
        purchaseReturnResult.setReturnMessage(parseReturnInfo.getMessage());
        // The whole reply, status included, is kept instead of only its data object.
        purchaseReturnResult.setResponse(jSONObject);
        return purchaseReturnResult;
    }

    public StatusResult updateMyFavorite(String uId, String contentId, String isSeries, String actionType, String ssoSession) throws returnException, java.io.IOException {
        try {
            StatusResult statusResult = new StatusResult();
            // contentId, isSeries and actionType are always written. uId and ssoSession are
            // appended only when non-empty.
            String str = MessageFormat.format("https://" + ApiClient.getApiHost() + updateMyFavoriteUrls[2] + ".json?chl={0}&chk={1}&apiVersion={2}&contentId={3}&isSeries={4}&actionType={5}", "android", secretKey, LibApplication.getApiVersion(), contentId, isSeries, actionType);
            if (!TextUtils.isEmpty(uId)) {
                str = str + "&uId=" + uId;
            }
            if (!TextUtils.isEmpty(ssoSession)) {
                str = str + "&ssoSession=" + ssoSession;
            }
            JSONObject jSONObject = new JSONObject(ApiClient.fetchUrl(str));
            ApiResponse parseReturnInfo = parseReturnInfo(jSONObject);
            statusResult.setReturnCode(parseReturnInfo.getCode());
            statusResult.setReturnMessage(parseReturnInfo.getMessage());
            return statusResult;
        } catch (Throwable thrown) {
            // Declared and undeclared failures alike are rethrown as the original exception.
            throw rethrowUnchecked(thrown);
        }
    }

    // Lets checked exceptions pass through methods that do not declare them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception object is thrown. The
        // method never returns. Its RuntimeException return type lets callers write throw before
        // the call, which satisfies the compiler's reachability checks.
        throw (T) thrown;
    }
}
