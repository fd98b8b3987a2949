/*
 * Implements the gateway over HTTPS. Each call builds a URL from ApiClient's API host, the path at
 * index 2 of its endpoint table, a ".json" suffix and a query whose chl and chk values
 * MessageFormat fills with "android" and checkKey. The body from ApiClient.fetchUrl is parsed as
 * JSON, checkReturnStatus turns a missing or non-zero status into a returnException, and a present
 * "data" object is parsed into the result. The static initializer fills the tables, decrypts
 * checkKey and then creates the shared instance that getInstance returns. Static helpers build
 * purchase and buy URLs that callers use; these are not fetched.
 */
package net.dalsalio;

import android.util.Log;

import com.solnonia.MLB_lib.domain.returnException;

import app.livescore.ApiResponse;

import remote.AesCipher;
import remote.ApiClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

import account2.AccountInfo;
import account2.LoginCode;

public class ApiGatewayImpl extends ApiGateway {

    // Endpoint variants per environment; index 2 is the one in use
    private static String checkKey = "";

    private static final String[] findLoginCodeUrls;
    private static final String[] findLoginDataByCodeUrls;
    private static final String[] flNetLoginUrls;
    private static final String[] serialExchangeUrls;
    private static final String[] spPurchaseUrls;
    private static final String[] servicePurchaseUrls;
    private static final String[] a1PurchaseUrls;
    private static final String[] a1PurchaseV2Urls;
    private static final String[] a1BindingUrls;
    private static final String[] kbroA1LoginUrls;
    private static final String[] checkUserTokenUrls;
    private static final String[] tokenLogoutUrls;

    private static final String[] buyUrls;

    /**
     * Created last in the static initializer, after the tables and checkKey are set.
     */
    private static final ApiGateway instance;

    static {
        findLoginCodeUrls = new String[]{"/svcgw.api.ux/mock/FindLoginCode",
                "/svcgw.api/FindLoginCode", "/svcgw.api/FindLoginCode"};
        findLoginDataByCodeUrls = new String[]{"/svcgw.api.ux/mock/FindLoginDataByCode",
                "/svcgw.api/FindLoginDataByCode", "/svcgw.api/FindLoginDataByCode"};
        flNetLoginUrls = new String[]{"/svcgw.api.ux/mock/FLNetLogin",
                "/svcgw.api/FLNetLogin", "/svcgw.api/FLNetLogin"};
        serialExchangeUrls = new String[]{"https://sgw.streamhost.example/svcgw.api.ux/mock/FLNetLogin",
                "https://s.streamhost.example/StreamApp/m/serialNumberExchange.do",
                "https://m.streamhost.example/StreamApp/m/serialNumberExchange.do"};
        spPurchaseUrls = new String[]{"/svcgw.api.ux/mock/SPPurchaseService",
                "/svcgw.api/SPPurchaseService", "/svcgw.api/SPPurchaseService"};
        servicePurchaseUrls = new String[]{"/svcgw.api/FLNetServicePurchase",
                "/svcgw.api/FLNetServicePurchase", "/svcgw.api/FLNetServicePurchase"};
        a1PurchaseUrls = new String[]{"/svcgw.api/A1Purchase",
                "/svcgw.api/A1Purchase", "/svcgw.api/A1Purchase"};
        a1PurchaseV2Urls = new String[]{"/svcgw.api/A1PurchaseV2",
                "/svcgw.api/A1PurchaseV2", "/svcgw.api/A1PurchaseV2"};
        a1BindingUrls = new String[]{"/svcgw.api/GetA1BindingURL",
                "/svcgw.api/GetA1BindingURL", "/svcgw.api/GetA1BindingURL"};
        kbroA1LoginUrls = new String[]{"/svcgw.api.ux/mock/KbroA1Login",
                "/svcgw.api/KbroA1Login", "/svcgw.api/KbroA1Login"};
        checkUserTokenUrls = new String[]{"/svcgw.api.ux/mock/CheckUserToken",
                "/svcgw.api/CheckUserToken", "/svcgw.api/CheckUserToken"};
        tokenLogoutUrls = new String[]{"/svcgw.api.ux/mock/TokenLogout",
                "/svcgw.api/FLNetLogin", "/svcgw.api/TokenLogout"};

        buyUrls = new String[]{"sgw.streamhost.example/SVC_Web/Portal/servlet_buy.jsp",
                "s.streamhost.example/SVC_Web/Portal/servlet_buy.jsp",
                "www.streamhost.example/SVC_Web/Portal/servlet_buy.jsp"};

        try {
            // If decryption throws, checkKey keeps its field initializer value, and every request
            // is still sent with it.
            checkKey = AesCipher.decrypt("An63upu05REYc4zwMaT6HQ==");
        } catch (Exception e) {
            e.printStackTrace();
        }

        instance = new ApiGatewayImpl();
    }

    public static ApiGateway getInstance() {
        return instance;
    }

    /**
     * Uses buyUrls[2] with fixed packageId, menuId and catalogKey values, then appends the three
     * arguments as given, without URL encoding.
     */
    public static String getBuyUrl(String packageId, String bindingUrl, String encryptedData) {
        String retUrl = "https://" + buyUrls[2] + "?" + "packageId=0"
                + "&menuId=movie" + "&catalogKey=movie";
        retUrl += "&monthPackingID=" + packageId + "&redirectToken=" + bindingUrl + "&reSelect=" + encryptedData;
        return retUrl;
    }

    @Override
    public AccountInfo fetchUserInfo(String uid, String ssoSession, String devType, String osType, String dmsId) throws UnsupportedEncodingException, JSONException {
        // ssoSession is URL-encoded and added only when it is non-empty; chl, chk and uId go
        // through the MessageFormat placeholders.
        String checkTokenUrl = "https://" + ApiClient.getApiHost() + checkUserTokenUrls[2] + ".json?chl={0}&chk={1}&uId={2}";
        if (ssoSession != null && ssoSession.length() > 0) {
            checkTokenUrl += "&ssoSession=" + URLEncoder.encode(ssoSession, "UTF-8");
        }
        checkTokenUrl += "&devType=" + devType + "&osType=" + osType + "&dmsId=" + dmsId;
        // MessageFormat replaces {0}, {1} and {2} in order with "android", checkKey and uid.
        String url = MessageFormat.format(checkTokenUrl, "android", checkKey, uid);
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        // A failed status leaves here as returnException even though this override does not
        // declare it, because checkReturnStatus rethrows it unchecked.
        checkReturnStatus(jsonObject);
        // A null or absent "data" value returns null rather than an empty AccountInfo.
        return jsonObject.isNull("data") ? null : AccountInfo.parse(jsonObject.getJSONObject("data"));
    }

    @Override
    public AccountInfo loginByAccount(String userId, String pwd, String deviceTok, String macAddr, boolean info) throws UnsupportedEncodingException, JSONException {
        String getFLNetLoginUrl = "https://" + ApiClient.getApiHost() + flNetLoginUrls[2] + ".json?" + "chl={0}&" + "chk={1}";
        // Each non-empty argument is URL-encoded and appended under its query key; null or empty
        // ones are left out entirely.
        if (userId != null && userId.length() > 0) {
            getFLNetLoginUrl += "&user_id=" + URLEncoder.encode(userId, "UTF-8");
        }
        if (pwd != null && pwd.length() > 0) {
            getFLNetLoginUrl += "&token=" + URLEncoder.encode(pwd, "UTF-8");
        }
        if (deviceTok != null && deviceTok.length() > 0) {
            getFLNetLoginUrl += "&device_code=" + URLEncoder.encode(deviceTok, "UTF-8");
        }
        if (macAddr != null && macAddr.length() > 0) {
            getFLNetLoginUrl += "&phone=" + URLEncoder.encode(macAddr, "UTF-8");
        }
        // autoLogin is always sent, as Y or N taken from the boolean.
        getFLNetLoginUrl += info ? "&autoLogin=Y" : "&autoLogin=N";
        String url = MessageFormat.format(getFLNetLoginUrl, "android", checkKey);
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        checkReturnStatus(jsonObject);
        return jsonObject.isNull("data") ? null : AccountInfo.parse(jsonObject.getJSONObject("data"));
    }

    @Override
    public LoginCode findLoginCode(String userId, String token, String deviceCode, String phone, String macAddress) throws UnsupportedEncodingException, JSONException {
        String verifyUrl = ("https://" + ApiClient.getApiHost() + findLoginCodeUrls[2] + ".json?chl={0}&chk={1}");
        if (userId != null && userId.length() > 0) {
            verifyUrl += "&user_id=" + URLEncoder.encode(userId, "UTF-8");
        }
        if (token != null && token.length() > 0) {
            verifyUrl += "&token=" + URLEncoder.encode(token, "UTF-8");
        }
        if (deviceCode != null && deviceCode.length() > 0) {
            verifyUrl += "&device_code=" + URLEncoder.encode(deviceCode, "UTF-8");
        }
        if (phone != null && phone.length() > 0) {
            verifyUrl += "&phone=" + URLEncoder.encode(phone, "UTF-8");
        }
        if (macAddress != null && macAddress.length() > 0) {
            verifyUrl += "&MACAddr=" + URLEncoder.encode(macAddress, "UTF-8");
        }
        String url = MessageFormat.format(verifyUrl, "android", checkKey);
        // fetchUrl's body must be a JSON object; otherwise the JSONObject constructor throws
        // JSONException.
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        checkReturnStatus(jsonObject);
        LoginCode data = jsonObject.isNull("data") ? null : LoginCode.parse(jsonObject.getJSONObject("data"));
        // Without a user ID the returned code is marked with hasFLNetAccount "N", overriding what
        // the response held.
        if ((userId == null || userId.length() == 0) && data != null) {
            data.setHasFLNetAccount("N");
        }
        return data;
    }

    @Override
    public AccountInfo fetchByCode(String qrCode) throws JSONException {
        // qrCode fills {2} directly, without URL encoding.
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + findLoginDataByCodeUrls[2] + ".json?chl={0}&chk={1}&code={2}"
                , "android",
                checkKey, qrCode);
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        checkReturnStatus(jsonObject);
        return jsonObject.isNull("data") ? null : AccountInfo.parse(jsonObject.getJSONObject("data"));
    }

    @Override
    public String getBindingUrl(String sess, String uid) throws JSONException, returnException {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + a1BindingUrls[2] + ".json?chl={0}&chk={1}&ssoSession={2}&uId={3}",
                "android", checkKey, sess, uid);
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        checkReturnStatus(jsonObject);

        // Returns an empty string when data, or the bindingUrl inside it, is null or absent,
        // rather than throwing.
        if (!jsonObject.isNull("data")) {
            JSONObject dataObject = jsonObject.getJSONObject("data");
            return !dataObject.isNull("bindingUrl") ? dataObject.getString("bindingUrl") : "";
        }
        return "";
    }

    @Override
    public AccountInfo loginByToken(String deviceTok, boolean info) {
        // Any failure, including checked returnException, JSONException and
        // UnsupportedEncodingException, is rethrown unchanged through rethrowUnchecked, since this
        // override declares no checked exceptions.
        try {
            String previewUrl = "https://" + ApiClient.getApiHost() + kbroA1LoginUrls[2] + ".json?chl={0}&chk={1}";
            if (deviceTok != null && deviceTok.length() > 0) {
                previewUrl = previewUrl + "&token=" + URLEncoder.encode(deviceTok, "UTF-8");
            }
            previewUrl = info ? previewUrl + "&autoLogin=Y" : previewUrl + "&autoLogin=N";
            String url = MessageFormat.format(previewUrl, "android",
                    checkKey);
            JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
            checkReturnStatus(jsonObject);
            return jsonObject.isNull("data") ? null : AccountInfo.parse(jsonObject.getJSONObject("data"));
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    @Override
    public void logout(String sess) {
        try {
            String url = MessageFormat
                    .format("https://" + ApiClient.getApiHost() + tokenLogoutUrls[2] + ".json?chl={0}&chk={1}&ssoSession={2}",
                            "android", checkKey, sess);
            // Success means only that the status check passes; the response data is not read.
            checkReturnStatus(new JSONObject(ApiClient.fetchUrl(url)));
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Returns the parsed status only when its code is "0". A missing or unparsable status throws
     * returnException("99", "no return info"). Any other code throws with the display message, or
     * with the plain message when the display message is null or empty: code "5" with an empty
     * display message throws returnException("5", message).
     */
    private ApiResponse checkReturnStatus(JSONObject jsonObject) {
        try {
            ApiResponse response = null;
            if (!jsonObject.isNull("status")) {
                try {
                    response = ApiResponse.parseJson(jsonObject.getJSONObject("status"));
                    Log.d("dss", response.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (response == null) {
                throw new returnException("99", "no return info");
            } else if (!response.getCode().equals("0")) {
                throw (response.getDisplayMessage() == null || response.getDisplayMessage().equals("")) ? new returnException(response.getCode(), response.getMessage())
                        : new returnException(response.getCode(), response.getDisplayMessage());
            } else {
                return response;
            }
        } catch (Throwable th) {
            // The returnException thrown above is caught here and rethrown as is, so callers
            // receive it without this method declaring it.
            throw rethrowUnchecked(th);
        }
    }

    public static String getA1PurchaseUrl() {
        // Purchase URLs are returned for the caller to use, and they lack the ".json" suffix that
        // the fetched calls add.
        return MessageFormat.format("https://" + ApiClient.getApiHost() + a1PurchaseUrls[2] + "?chl={0}&chk={1}",
                    "android", checkKey);
    }

    public static String getA1PurchaseV2Url() {
        return MessageFormat.format("https://" + ApiClient.getApiHost() + a1PurchaseV2Urls[2] + "?chl={0}&chk={1}",
                    "android", checkKey);
    }

    public static String getServicePurchaseUrl() {
        return MessageFormat.format("https://" + ApiClient.getApiHost() + servicePurchaseUrls[2] + "?chl={0}&chk={1}",
                    "android", checkKey);
    }

    // Rethrows any exception, including checked ones, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Generics are erased, so the cast to T is unchecked and never fails at run time. The
        // original exception object is thrown and the method never returns, which is why each call
        // site writes throw before it.
        throw (T) thrown;
    }
}
