/*
 * Registers the device once with a remote service and records success in a marker file under the
 * DRM directory. registerIfNecessary is the entry point. It requires a configured customer id and
 * lets only the first call on an instance proceed. It returns early if the marker file already
 * holds the expected text, and otherwise starts a RegistrationTask thread. That thread sends a GET
 * through HttpClient.doTransaction, using the URL from makeDeviceRegistrationUrl and a User-Agent
 * header, and writes the marker only if that call returned without an exception. The fields set by
 * registerIfNecessary carry the ids and path to the thread.
 */
package com.lantalia.playready;

import android.content.Context;
import android.os.Build;

import com.lantalia.mediaplayer.Configuration;
import com.lantalia.mediaplayer.MediaLog;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeviceRegistrator {

    private static final String TAG = "DeviceRegistrator";

    /**
     * Shared instance returned by getInstance, created lazily under the class lock so that
     * concurrent first calls all receive the same object.
     */
    static DeviceRegistrator mInstance;

    String mDrmPath;
    String mExtra;
    String mDeviceId;
    String mCustomerId;

    /**
     * Set by the first registerIfNecessary call that finds a customer id and never reset, so later
     * calls on the same instance return early.
     */
    boolean mHaveTried = false;

    public static DeviceRegistrator getInstance() {
        synchronized (DeviceRegistrator.class) {
            if (mInstance == null) {
                mInstance = new DeviceRegistrator();
            }
            return mInstance;
        }
    }

    private String getRegFileName(String drmPath) {
        return drmPath + "/devreg.dat";
    }

    private static String makeDeviceRegistrationUrl(String serverUrl, String customerId,
            String deviceId, String extra) throws UnsupportedEncodingException {

        StringBuffer sb = new StringBuffer();
        sb.append(serverUrl);

        if (!serverUrl.endsWith("?")) {
            sb.append("?");
        }

        sb.append("customerid=");
        sb.append(URLEncoder.encode(customerId, "UTF-8"));

        sb.append("&deviceid=");
        sb.append(URLEncoder.encode(deviceId, "UTF-8"));

        if (extra != null && extra.length() > 0) {
            sb.append("&extra=");
            sb.append(Utils.Base16.encode(extra.getBytes()));
        }

        return sb.toString();
    }

    private boolean readAndCheckRegFile(String drmPath) {
        File regFile = new File(getRegFileName(drmPath));
        FileReader reader = null;

        try {
            reader = new FileReader(regFile);
            // The marker text is exactly 17 characters, so a buffer of that size holds it; a
            // shorter file leaves '\0' characters in the buffer and fails the comparison.
            char[] buf = new char[17];
            reader.read(buf);

            String s = new String(buf);
            if (s.equals("registration done")) {
                return true;
            }
        } catch (Exception e) {
            /* it happens when RegFile does not exist */
        } finally {
            if (reader != null) try { reader.close(); } catch (IOException e) {}
        }
        return false;
    }

    private static void registerDevice(String deviceId, String customerId, String extra)
            throws IOException {

        String baseUrl = Configuration.getInstance().get("drm-drvice-registration-url");
        if (baseUrl == null || baseUrl.length() == 0) {
            baseUrl = "http://devreg.example/playready";
        }

        String deviceRegistUrl = makeDeviceRegistrationUrl(baseUrl, customerId, deviceId, extra);

        int revision = Configuration.getInstance().getInt("software.build.revision", -1);

        String ua = "PlayReadyClient (";
        ua += "platform:" + "Android " + Build.VERSION.RELEASE;
        ua += ", model:" + Build.MODEL;
        ua += ", rev:" + revision;
        ua += ")";
        // Ends with a newline because HttpClient splits the header string into lines of the form
        // "Name: value".
        String uaHeader = "User-Agent: " + ua + '\n';

        // A null body makes this a GET; a non-2xx status throws HttpResponseException, so
        // RegistrationTask skips writing the marker.
        HttpClient.doTransaction(deviceRegistUrl, new HttpClient.ConnectionSpec(), uaHeader, null);
    }

    private void writeRegFile(String drmPath) {
        File regFile = new File(getRegFileName(drmPath));
        FileWriter writer = null;

        try {
            writer = new FileWriter(regFile);
            writer.write("registration done");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    void deleteRegFile(String drmPath) {
        File f = new File(getRegFileName(drmPath));
        if (f.exists()) {
            f.delete();
        }
    }

    public void registerIfNecessary(Context context, String drmPath) {
        // Checked before the once-per-instance flag, so a missing customer id does not use up the
        // single attempt.
        mCustomerId = Configuration.getInstance().get("CUSTOMER_ID");
        if (mCustomerId == null || mCustomerId.length() == 0) {
            return;
        }

        synchronized (this) {
            if (mHaveTried) { // avoid checking more than once in a process life time
                return;
            }
            mHaveTried = true;
        }

        mDrmPath = drmPath;

        if (readAndCheckRegFile(drmPath)) {
            return;
        }

        mExtra = Configuration.getInstance().get("CUSTOMER_EXTRA");
        mDeviceId = Agent.getDeviceId(context);

        // The fields are assigned before start(), which makes them visible to the new thread.
        new RegistrationTask().start();
    }

    class RegistrationTask extends Thread {
        @Override
        public void run() {
            try {
                DeviceRegistrator.registerDevice(mDeviceId, mCustomerId, mExtra);
                // Reached only when registerDevice returned normally, so a failed attempt leaves
                // no marker and a later process tries again.
                DeviceRegistrator.this.writeRegFile(mDrmPath);
            } catch (Exception e) {
                MediaLog.e(TAG, "failed to register the device");
                e.printStackTrace();
            }
        }
    }
}
