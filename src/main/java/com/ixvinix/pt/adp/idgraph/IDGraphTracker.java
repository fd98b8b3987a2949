/*
 * Sends device identifiers to a tracking endpoint, at most once per stored cycle. A caller gets
 * the shared tracker from getInstance and calls init to store a weakly held context and an
 * application id. It then calls reportTrackLog, which goes on only when no report has yet
 * succeeded or the stored cycle time has passed since the last success. The send runs in a
 * background ReportTask: it picks the advertising id or a hashed Android id, hands the HTTP
 * request to Utility and records the time of success. Back on the main thread it stores any new
 * cycle time the server returns.
 */
package com.ixvinix.pt.adp.idgraph;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ixvinix.pt.adp.idgraph.util.Utility;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import logging.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Tracking Lib Instance
 */
public class IDGraphTracker {

    private static final String TAG = "_Tracker";
    /**
     * Created on the first getInstance call and shared from then on; being public, it can also be
     * read or replaced directly.
     */
    public static IDGraphTracker instance;
    private String applicationId;
    /**
     * Held weakly so the tracker does not keep a context alive; it stays null until init runs, and
     * reportTrackLog then logs and returns.
     */
    private WeakReference<Context> contextRef = null;

    private IDGraphTracker() {
    }

    /**
     * Returns the shared tracker, creating it on first call; init must still be called before any
     * report is sent.
     */
    public static IDGraphTracker getInstance() {

        if (instance == null) {
            AppLog.debug(TAG, "C:Status1(instance == null)");
            instance = new IDGraphTracker();
        } else {
            AppLog.debug(TAG, "C:Status2(instance != null)");
        }
        return instance;
    }

    /**
     * init the IDGraphTracker instance.
     * To transfer the application context and parameters for further tracking.
     *
     * @param context       Context of the Application.
     * @param applicationId Set by DEV to indicate the APP instance.
     * @param isDebug       Debug toasts are shown when isDebug is true.
     */
    public void init(Context context, String applicationId, boolean isDebug) {
        AppLog.debug(TAG, "init invoked!!");
        // init may be called again, and each call replaces the context, id and debug flag that
        // later reports use.
        this.contextRef = new WeakReference<Context>(context);
        this.applicationId = applicationId;
        // The flag is static in Utility, so it turns the debug toasts on or off for every caller,
        // not just this tracker.
        Utility.isDebug = isDebug;
    }

    public void reportTrackLog() {
        this.reportTrackLog(null);
    }

    /**
     * paramP9 is optional: null or empty sends only the fixed parameters, otherwise each element
     * becomes an extra query parameter numbered from p9.
     */
    public void reportTrackLog(List<String> paramP9) {

        if (this.contextRef == null || this.contextRef.get() == null) {
            AppLog.error(TAG, "getContext from reference return null(0)");
            return;
        }
        Context context = this.contextRef.get();
        if (context != null && applicationId != null) {

            if (applicationId == null || "".equals(applicationId)) {
                AppLog.error(TAG, "Please input the valid applicationId for tracking.");
                return;
            }

            // Both values read as 0 when nothing is stored, so a device with no recorded success
            // always sends.
            long lastTime = Utility.getLastTriggerTime(contextRef.get());
            long cycleTime = Utility.getTrackingCycleTime(contextRef.get());
            long currentTimeMillis = System.currentTimeMillis();

            AppLog.debug(TAG, "lastTime " + lastTime);
            AppLog.debug(TAG, "currentTimeMillis " + currentTimeMillis);
            AppLog.debug(TAG, "cycleTime " + cycleTime);

            // Example: lastTime 1000000, cycleTime 600000 and now 1300000 give 1600000 > 1300000,
            // so it waits, and the debug toast shows (1600000 - 1300000) / 1000 = 300 seconds.
            if (!(lastTime == 0 || lastTime + cycleTime <= currentTimeMillis)) {
                AppLog.debug(TAG, " still need to wait to send tracking log !!");
                if (Utility.isDebug)
                    Utility.showToast(contextRef.get(), "You need to wait " + String.valueOf((lastTime + cycleTime - currentTimeMillis) / 1000) + " seconds");
                return;
            }

            // The last-trigger time is written only after a success, so calls made while a request
            // is still running pass the check and each start their own task.
            new ReportTask(context).execute(paramP9);
        } else {
            AppLog.error(TAG, "getContext from reference return null(1)");
        }
    }

    /**
     * Runs the request off the main thread; the result is true only for an HTTP 200 response that
     * raised no exception.
     */
    private class ReportTask extends AsyncTask<List<String>, Void, Boolean> {

        private WeakReference<Context> contextRef = null;
        /**
         * Set in the background by sendReport and read in onResult, which AsyncTask runs on the
         * main thread after the task finishes.
         */
        private String returnMessage = null;

        public ReportTask(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        protected void onResult(Boolean result) {
            if (Utility.isDebug)
                Utility.showToast(IDGraphTracker.this.contextRef.get(), "Tracking " + (result ? "Successful" : "Failed"));

            if (result) {
                if (contextRef.get() != null) {
                    if(returnMessage != null){
                        try {
                            JSONObject jsonObject = new JSONObject(returnMessage);
                            if(jsonObject.has(Utility.PARAM_CYCLE_TIME)){
                                // The server sends minutes, so interval 15 becomes 15 * 60 * 1000
                                // = 900000 ms before it is stored.
                                long cycleTimeMillis = jsonObject.getLong(Utility.PARAM_CYCLE_TIME) * 60 * 1000;
                                Utility.putTrackingCycleTime(contextRef.get(), cycleTimeMillis);
                            } else {
                                AppLog.debug(TAG, "returnMessage does not contain tracking cycle time.");
                            }
                        } catch (JSONException jsonException) {
                            // A body that is not valid JSON leaves the stored cycle time
                            // unchanged.
                            AppLog.error(TAG, jsonException.getMessage());
                            AppLog.error(TAG, "returnMessage: " + returnMessage);
                        }
                    }

                } else {
                    AppLog.error(TAG, "getContext from reference return null");
                }
            } else {
                AppLog.error(TAG, "Report To Server Fail.");
            }
        }

        @Override
        protected Boolean doInBackground(List<String>... params) {
            return sendReport(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onResult(result);
        }

        /**
         * Only params[0], the list passed to execute, is used, and it may be null.
         */
        protected Boolean sendReport(List<String>... params) {

            String androidId = Settings.Secure.getString(contextRef.get().getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            String ifa = "";
            boolean isAdTrackingEnabled = false;
            AdvertisingIdClient.Info adInfo = Utility.getGoogleAdInfo(contextRef.get());
            // The advertising id is used first, and the ad-tracking flag is true only when the
            // user has not limited ad tracking.
            if (adInfo != null && adInfo.getId() != null && !"".equals(adInfo.getId())) {
                ifa = adInfo.getId();
                isAdTrackingEnabled = !adInfo.isLimitAdTrackingEnabled();
            } else {
                // With no usable advertising id, the MD5 hex of the Android id is sent and the
                // flag stays false; a null Android id gives an empty string.
                ifa = Utility.convertToMD5ID(androidId);
            }

            try {
                Map<String, Object> map = Utility.reportToServer(contextRef.get(), applicationId, params[0], ifa, isAdTrackingEnabled);
                int returnCode = (int) map.get(Utility.RETURN_CODE);
                returnMessage = (String) map.get(Utility.RETURN_MESSAGE);
                if (returnCode != HttpURLConnection.HTTP_OK) {
                    return false;
                } else {
                    // Only a 200 response moves the last-trigger time forward, so a failed attempt
                    // can be retried at once.
                    Utility.putLastTriggerTime(IDGraphTracker.this.contextRef.get(), System.currentTimeMillis());
                }

            } catch (Exception e) {
                // Network or parsing failures end as false and leave the stored times unchanged.
                AppLog.errorWithCause(TAG, e.getMessage(), e);
                return false;
            }

            return true;
        }
    }
}
