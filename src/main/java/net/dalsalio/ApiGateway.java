/*
 * Abstract contract for account lookup, login, binding-URL and logout calls, each of which a
 * subclass implements. Most declare returnException along with JSON or encoding exceptions.
 * loginByToken and logout declare none, so callers of those two get no compile-time prompt to
 * handle failure.
 */
package net.dalsalio;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import com.solnonia.MLB_lib.domain.returnException;

import account2.AccountInfo;
import account2.LoginCode;

/**
 * Gateway contract for account, login and binding calls to the service API; getAccountInfo is
 * fetchUserInfo under the name some callers use.
 */
public abstract class ApiGateway {

    public abstract AccountInfo fetchUserInfo(String uid, String ssoSession, String devType, String osType, String dmsId)
            throws UnsupportedEncodingException, JSONException, returnException;

    public AccountInfo getAccountInfo(String uid, String ssoSession, String devType, String osType, String dmsId)
            throws UnsupportedEncodingException, JSONException, returnException {
        return fetchUserInfo(uid, ssoSession, devType, osType, dmsId);
    }

    public abstract LoginCode findLoginCode(String userId, String token, String deviceCode, String phone, String macAddress)
            throws UnsupportedEncodingException, JSONException, returnException;

    public abstract AccountInfo fetchByCode(String qrCode) throws JSONException, returnException;

    public abstract String getBindingUrl(String sess, String uid) throws JSONException, returnException;

    /**
     * No checked exceptions are declared, so an implementation has to report failure through
     * unchecked means.
     */
    public abstract AccountInfo loginByToken(String mediaTok, boolean a1Enabled);

    public abstract void logout(String sess);

    public abstract AccountInfo loginByAccount(String email, String pwd, String region, String locale, boolean a1Enabled)
            throws UnsupportedEncodingException, JSONException, returnException;
}
