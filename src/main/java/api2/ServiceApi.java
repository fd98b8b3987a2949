/*
 * Declares the server calls as abstract methods, so each implementation supplies the transport and
 * parsing, and reportSession is the only method with a body. The class holds no state, so callers
 * pass the user id and the session or device data on every call.
 */
package api2;

import android.content.Context;

import com.solnonia.MLB_lib.domain.returnException;

import app.xmlmodel.AccountSummary;
import app.xmlmodel.PromotionInfo;

import java.io.UnsupportedEncodingException;

import javax.xml.transform.TransformerException;

/**
 * Promotion, balance and log calls of the SDMP and log gateways. Implementations report rejected
 * server results as returnException. reportSession is logClientApp under the name some callers use.
 */
public abstract class ServiceApi {

    /**
     * Declared to throw returnException, so callers must catch it or pass it on; queryBalance and
     * logClientApp declare no checked exceptions.
     */
    public abstract PromotionInfo checkPromotion(String promotionId, String uid, String ssoSession) throws returnException;

    public abstract AccountSummary queryBalance(String uid, String ssoSession, String needSessionId);

    public abstract String logClientApp(String UID, String deviceId, String msisdn, String sdkVer, String sdkOS, String userAgent, String eOriginIP, String actionTime, String logAction, String subClientType, boolean isAuth);

    /**
     * Passes all eleven arguments through in the same order, so it returns exactly what the
     * implementation's logClientApp returns.
     */
    public String reportSession(String UID, String deviceId, String msisdn, String sdkVer, String sdkOS, String userAgent, String eOriginIP, String actionTime, String logAction, String subClientType, boolean isAuth) {
        return logClientApp(UID, deviceId, msisdn, sdkVer, sdkOS, userAgent, eOriginIP, actionTime, logAction, subClientType, isAuth);
    }

    public abstract String logAppLog(String uid, String appVersion, String userAgent, String deviceId, String osVersion, String apiLevel, String specId, String eventType, String launchTime, String exitTime, String event, Context context, String logDetail) throws returnException, UnsupportedEncodingException;

    /**
     * Callers must handle returnException, UnsupportedEncodingException and TransformerException,
     * the widest throws clause here.
     */
    public abstract String logEvent(String uid, String deviceType, String eventType, String startTime, String duration, String contentId, String contentSourceId, String isFree, String appVersion, String osVersion, String apiLevel, String networkType, String signalStrength, String deviceId, String userAgent, String isPreview, String firstVideoPosition, String secondVideoPosition, String bitrate, Context context, String vodAuthProvider) throws returnException, UnsupportedEncodingException, TransformerException;

    /**
     * Returns nothing, so a caller gets no server result back, and only an
     * UnsupportedEncodingException can reach it.
     */
    public abstract void reportDevice(String uId, String deviceId, String userAgent, String userPlatform, String version, String functionCode, String appendix) throws UnsupportedEncodingException;
}
