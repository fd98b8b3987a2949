/*
 * Helpers for the tracker: they keep tracking state in a private preferences file, look up device
 * identifiers, hash strings, show a single reused toast and send the tracking request.
 * reportToServer builds an HTTPS URL from the fixed host and a query. The query holds fixed keys
 * p1 to p6 and p8, taken from the app id, the advertising id, the ad-tracking flag and URL-encoded
 * build fields, plus optional extra values numbered from p9. It makes the request with short
 * timeouts and returns the status code and body in a map under RETURN_CODE and RETURN_MESSAGE. The
 * preference accessors all use one file, so values written here feed the tracker's timing check.
 */
package com.ixvinix.pt.adp.idgraph.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import logging.AppLog;

public class Utility {

    public final static String TRACKING_HOST = "pixel.tracker.example/idg/pixel1";

    /**
     * Keys of the map that reportToServer returns.
     */
    public static final String RETURN_CODE = "return_code";
    public static final String RETURN_MESSAGE = "return_message";
    /**
     * JSON field in the server response that carries the report interval in minutes.
     */
    public static final String PARAM_CYCLE_TIME = "interval";

    /**
     * Set by the tracker's init; when true, waits and results are shown with showToast.
     */
    public static boolean isDebug = false;

    /**
     * One toast is kept and reused, so a new message replaces the text on screen instead of
     * stacking another toast.
     */
    private static Toast toast;

    /**
     * Every accessor uses the "_actracking" file in private mode; apply writes to disk in the
     * background, but a read made straight after already sees the new value.
     */
    public static void putAdId(Context context, String adid) {
        AppLog.debug("Utility", "putAdId invoked!!");
        context.getSharedPreferences("_actracking", Context.MODE_PRIVATE)
                .edit().putString("_adid", adid).apply();
    }

    public static String getAdId(Context context) {
        AppLog.debug("Utility", "getAdId invoked!!");
        return context.getSharedPreferences("_actracking", Context.MODE_PRIVATE)
                .getString("_adid", "");
    }

    public static void putIsLimitAdTrackingEnabled(Context context, boolean isLimitEnable) {
        AppLog.debug("Utility", "putIsLimitAdTrackingEnabled invoked!!");
        context.getSharedPreferences("_actracking", Context.MODE_PRIVATE)
                .edit().putBoolean("_IsLimitAdTrackingEnabled", isLimitEnable).apply();
    }

    public static boolean getIsLimitAdTrackingEnabled(Context context) {
        AppLog.debug("Utility", "getIsLimitAdTrackingEnabled invoked!!");
        return context.getSharedPreferences("_actracking", Context.MODE_PRIVATE)
                .getBoolean("_IsLimitAdTrackingEnabled", false);
    }

    /**
     * cycleTime is in milliseconds; a missing value reads as 0, which means no wait between
     * reports.
     */
    public static void putTrackingCycleTime(Context context, long cycleTime) {
        AppLog.debug("Utility", "putTrackingCycleTime invoked!!");
        context.getSharedPreferences("_actracking", Context.MODE_PRIVATE)
                .edit().putLong("_trackingCycleTime", cycleTime).apply();
    }

    public static long getTrackingCycleTime(Context context) {
        AppLog.debug("Utility", "getTrackingCycleTime invoked!!");
        return context.getSharedPreferences("_actracking", Context.MODE_PRIVATE)
                .getLong("_trackingCycleTime", 0);
    }

    /**
     * Milliseconds since the epoch of the last successful report, or 0 when none has been stored.
     */
    public static void putLastTriggerTime(Context context, long lastTriggerTime) {
        context.getSharedPreferences("_actracking", Context.MODE_PRIVATE)
                .edit().putLong("_lastTriggerTime", lastTriggerTime).apply();
    }

    public static long getLastTriggerTime(Context context) {
        return context.getSharedPreferences("_actracking", Context.MODE_PRIVATE)
                .getLong("_lastTriggerTime", 0);
    }

    /**
     * To get IMEI.
     *
     * @param context
     * @return String
     */
    public static String getImei(final Context context) {

        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Stays empty when READ_PHONE_STATE is not granted or when any exception is thrown during
        // the lookup.
        String imei = "";
        try {
            int hasPermission = (context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE));
            if (hasPermission == PackageManager.PERMISSION_GRANTED)
                imei = telManager.getDeviceId();
        } catch (Exception e) {

        }

        return imei;
    }

    public static String convertToMD5ID(String input) {
        // A null input gives an empty string, not a hash.
        if (input == null) {
            return "";
        }
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform's default charset.
            md.update(input.getBytes());
            // Signum 1 keeps the number non-negative, so toString(16) has no minus sign but drops
            // leading zero digits; a digest starting with 0x0a gives 31 hex digits, and one "0" is
            // then added.
            BigInteger hash = new BigInteger(1, md.digest());

            //left-pad with 0 until length of 32
            String md5Hex = hash.toString(16);
            while (md5Hex.length() < 32) {
                md5Hex = "0" + md5Hex;
            }

            return md5Hex;
        } catch (NoSuchAlgorithmException e) {
            AppLog.error("MD5", e.getMessage());
            return "";
        }
    }

    /**
     * Throws IOException on connection or read failure; any status code, error codes included,
     * comes back in the map rather than as an exception.
     */
    public static Map<String, Object> reportToServer(Context context, String applicationId, List<String> p9, String ifa, boolean isAdTrackingEnabled) throws IOException {
        String trackingQuery = buildTrackingQuery(context, applicationId, ifa, isAdTrackingEnabled);
        String urlStr = "https://" + Utility.TRACKING_HOST + trackingQuery;
        // The fixed query always starts with "?", so the extra values are joined with "&".
        if (p9 != null && p9.size() > 0) {
            urlStr += buildExtraParams(p9);
        }
        AppLog.debug("Utility", "urlStr : " + urlStr);

        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Timeouts are in milliseconds: 4.5 s to connect and 6 s for each read.
        conn.setConnectTimeout(4500);
        conn.setReadTimeout(6000);
        // getResponseCode sends the request and waits for the status line.
        int returnCode = conn.getResponseCode();
        AppLog.debug("Utility", "returnCode : " + returnCode);
        String returnMessage = readResponse(conn);
        AppLog.debug("Utility", "returnMessage : " + returnMessage);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put(Utility.RETURN_CODE, returnCode);
        map.put(Utility.RETURN_MESSAGE, returnMessage);

        return map;
    }

    /**
     * Reuses the cached toast when it has a view; on first use, or when getView or setText throws,
     * it builds a new toast from the given context.
     */
    public static void showToast(Context context, String message) {
        boolean isToastEmpty = false;
        try {
            // With no toast yet this throws a NullPointerException, which sends control to
            // building a new one.
            toast.getView().isShown();
            toast.setText(message);
        } catch (Exception e) {
            isToastEmpty = true;
        }
        if (isToastEmpty) {
            toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        }
        toast.show();
    }

    private static String buildTrackingQuery(Context context, String applicationId, String ifa, boolean isAdTrackingEnabled) {
        // Sent to the server as p8.
        final String API_VERSION = "1.1.1";

        // HashMap iteration order is unspecified, so parameters may appear in the URL in any
        // order; p7 is never set.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("p1", applicationId);
        paramsMap.put("p2", ifa);
        // "1" means the user has not limited ad tracking.
        paramsMap.put("p3", (isAdTrackingEnabled ? "1" : "0"));
        // Only the build fields are URL-encoded; p1 and p2 are added as given.
        paramsMap.put("p4", encodeManufacturer());
        paramsMap.put("p5", encodeModel());
        paramsMap.put("p6", encodeOsVersion());
        paramsMap.put("p8", API_VERSION);

        StringBuilder stringBuilder = new StringBuilder();
        Set<String> sets = paramsMap.keySet();
        for (String key : sets) {

            if (stringBuilder.length() <= 0) {
                stringBuilder.append("?");
            } else {
                stringBuilder.append("&");
            }
            stringBuilder.append(key);
            stringBuilder.append("=");
            String value = paramsMap.get(key);
            // A null value is written as an empty one, for example "p1=".
            if (value != null) {
                stringBuilder.append(value);
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Numbers the elements from p9 up in list order, so ["a b", "c"] gives "&p9=a+b&p10=c".
     */
    private static String buildExtraParams(List<String> p9) {
        if (p9 != null && p9.size() > 0) {
            Iterator<String> iterator = p9.iterator();
            int count = 9;

            StringBuffer resultBuffer = new StringBuffer();
            while (iterator.hasNext()) {
                String value = iterator.next();
                // If encoding fails the raw value is added; a null element makes encode throw and
                // is written as "null".
                try {
                    value = java.net.URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    AppLog.error("Utility", "getExtraParams UnsupportedEncodingException: " + e.getMessage());
                } catch (Exception e) {
                    AppLog.error("Utility", "getExtraParams Exception: " + e.getMessage());
                }
                resultBuffer.append("&").append("p").append(count).append("=").append(value);
                count++;
            }
            return resultBuffer.toString();

        }
        return "";
    }

    /**
     * Reads a 2xx body from the input stream and any other body from the error stream; each line
     * gets a "\n", so a non-empty result always ends with one.
     */
    private static String readResponse(HttpURLConnection httpUrlConnection) throws IOException {
        int responseCode = httpUrlConnection.getResponseCode();
        BufferedReader responseReader;
        // HTTP_MULT_CHOICE - 1 is 299, so the success range is 200 to 299.
        if (HttpURLConnection.HTTP_OK <= responseCode && responseCode <= HttpURLConnection.HTTP_MULT_CHOICE - 1) {
            responseReader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
        } else {
            java.io.InputStream errorStream = httpUrlConnection.getErrorStream();
            if (errorStream == null) {
                // An error response with no body gives an empty message.
                return "";
            }
            responseReader = new BufferedReader(new InputStreamReader(errorStream));
        }
        String inputLine;
        StringBuilder response = new StringBuilder();
        try {
            while ((inputLine = responseReader.readLine()) != null) {
                response.append(inputLine + "\n");
            }
        } finally {
            // Closing in finally frees the stream even when a read throws.
            responseReader.close();
        }

        return response.toString();
    }

    /**
     * A blocking call that cannot run on the main thread; any failure is logged and null is
     * returned, which the tracker treats as having no advertising id.
     */
    public static AdvertisingIdClient.Info getGoogleAdInfo(Context context) {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return adInfo;
        } catch (IllegalStateException e) {
            AppLog.error("Utility", e.getMessage());
        } catch (GooglePlayServicesRepairableException e) {
            AppLog.error("Utility", e.getMessage());
        } catch (IOException e) {
            AppLog.error("Utility", e.getMessage());
        } catch (GooglePlayServicesNotAvailableException e) {
            AppLog.error("Utility", e.getMessage());
        } catch (Exception e) {
            AppLog.error("Utility", e.getMessage());
        }
        return null;
    }

    /**
     * Sent as p6; a release of "13" is encoded as "Android+13", and any failure gives "".
     */
    private static String encodeOsVersion() {
        try {
            String rtnValue = java.net.URLEncoder.encode("Android "
                    + Build.VERSION.RELEASE, "UTF-8");
            return rtnValue;
        } catch (UnsupportedEncodingException e) {
            AppLog.error("Utility", "getTrackingParams UnsupportedEncodingException: " + e.getMessage());
        } catch (Exception e) {
            AppLog.error("Utility", "getTrackingParams Exception: " + e.getMessage());
        }
        return "";
    }

    /**
     * Sent as p5; any encoding failure gives an empty string.
     */
    private static String encodeModel() {
        try {
            String rtnValue = java.net.URLEncoder.encode(Build.MODEL, "UTF-8");
            return rtnValue;
        } catch (UnsupportedEncodingException e) {
            AppLog.error("Utility", "getTrackingParams UnsupportedEncodingException: " + e.getMessage());
        } catch (Exception e) {
            AppLog.error("Utility", "getTrackingParams Exception: " + e.getMessage());
        }
        return "";
    }

    /**
     * Sent as p4; any encoding failure gives an empty string.
     */
    private static String encodeManufacturer() {
        try {

            String rtnValue = java.net.URLEncoder.encode(Build.MANUFACTURER,	"UTF-8");
            return rtnValue;
        } catch (UnsupportedEncodingException e) {
            AppLog.error("Utility", "getTrackingParams UnsupportedEncodingException: " + e.getMessage());
        } catch (Exception e) {
            AppLog.error("Utility", "getTrackingParams Exception: " + e.getMessage());
        }
        return "";
    }

}
