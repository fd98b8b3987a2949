/*
 * Builds and uploads a playback statistics report. VodStatistics rows collect buffer counters, and
 * string fields identify the device and the content. sendVodStatistics() first checks that every
 * identifying field is non-empty. It then writes a multipart/form-data body, with one part per
 * field followed by a CSV file part built from the rows, and POSTs it. The multipart boundary is
 * created in clear() and shared by the body parts and the Content-Type header. After any attempt
 * that passes the check, clear() wipes the data and makes a new boundary.
 */
package com.lantalia.mediaplayer.nttplala;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NttPlalaVodStatistics {

    private final static String TAG = "NttPlalaVodStatistics";
    private final static String NEWLINE = "\r\n";

    /**
     * One CSV row of the uploaded log, written as
     * time,bufferPullOutFailureCount,bufferLevelAlarmCount.
     */
    public class VodStatistics {
        public long time;
        public int bufferPullOutFailureCount;
        public int bufferLevelAlarmCount;

        public VodStatistics(long time, int bufferPullOutFailureCount, int bufferLevelAlarmCount) {
            this.time = time;
            this.bufferPullOutFailureCount = bufferPullOutFailureCount;
            this.bufferLevelAlarmCount = bufferLevelAlarmCount;
        }
    }

    private String drmid;
    private String key;
    private String ipv4req;
    private String ipversion;
    private String src;
    private String dest;
    @SuppressWarnings("unused")
	private String cid;
    private String uri;
    private ArrayList<VodStatistics> mVodStatistics;

    /**
     * Generated in clear(); the body and the Content-Type header must use the same value.
     */
    private String boundary;

    public NttPlalaVodStatistics() {
        clear();
    }

    /**
     * All seven listed fields must be non-empty. After clear(), only ipv4req and ipversion have
     * defaults, so the other five must be set before a send can pass.
     */
    private boolean checkLogInfo() {
        if (TextUtils.isEmpty(drmid)) {
            Log.d(TAG, "Error drmid is empty");
            return false;
        }

        if (TextUtils.isEmpty(key)) {
            Log.d(TAG, "Error key is empty");
            return false;
        }

        if (TextUtils.isEmpty(ipv4req)) {
            Log.d(TAG, "Error ipv4req is empty");
            return false;
        }

        if (TextUtils.isEmpty(ipversion)) {
            Log.d(TAG, "Error ipversion is empty");
            return false;
        }

        if (TextUtils.isEmpty(src)) {
            Log.d(TAG, "Error src is empty");
            return false;
        }

        if (TextUtils.isEmpty(dest)) {
            Log.d(TAG, "Error dest is empty");
            return false;
        }

        if (TextUtils.isEmpty(uri)) {
            Log.d(TAG, "Error uri is empty");
            return false;
        }

        return true;
    }

    private void closeSilently(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException t) {
            }
        }
    }

    private String createBody() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(createMessage("drmid", drmid));
        buffer.append(createMessage("key", key));
        buffer.append(createMessage("ipv4req", ipv4req));
        buffer.append(createMessage("ipversion", ipversion));
        buffer.append(createMessage("src", src));
        buffer.append(createMessage("dest", dest));
        buffer.append(createMessage("uri", uri));
        buffer.append(createVodStatisticsMessage());
        return buffer.toString();
    }

    /**
     * Hashes a fixed label plus the current time to the minute with MD5 and Base64-encodes the
     * 16-byte digest into 24 characters. It maps '+', '/' and '=' to digits and keeps the first 15
     * characters, which also drops the trailing newline Base64.DEFAULT adds. Calls within the same
     * minute give the same boundary. If MD5 is unavailable, the fixed initial string is returned.
     */
    private String createBoundary() {
        String boundary = "by44ovsngdxacfb3";
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String dateString = format.format(now);

        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update("Example Carrier VOD Statistics".getBytes());
            md5.update(dateString.getBytes());
            boundary = Base64.encodeToString(md5.digest(), Base64.DEFAULT);
            boundary = boundary.replace("+", "0");
            boundary = boundary.replace("/", "1");
            boundary = boundary.replace("=", "2");
            boundary = boundary.substring(0, 15);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return boundary;
    }

    /**
     * Produces names like "<drmid>_v4_<yyyyMMddHHmmss>.csv" using the local time when the body is
     * built.
     */
    private String createLogFilename() {
        StringBuffer filename = new StringBuffer();
        filename.append(drmid);
        filename.append("_");
        filename.append("v");
        filename.append(ipversion);
        filename.append("_");

        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String dateString = format.format(now);
        filename.append(dateString);
        filename.append(".csv");
        return filename.toString();
    }

    /**
     * Emits one part: the delimiter line, a Content-Disposition naming the field, a blank line,
     * then the value and CRLF.
     */
    private String createMessage(String name, String value) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("--" + boundary);
        buffer.append(NEWLINE);
        buffer.append("Content-Disposition: form-data;name=\"" + name + "\"");
        buffer.append(NEWLINE);
        buffer.append(NEWLINE);
        buffer.append(value);
        buffer.append(NEWLINE);
        return buffer.toString();
    }

    /**
     * Appends the CSV file part and then the closing "--boundary--" delimiter, so it must come
     * last in createBody(). Content-Length here is the character count of the CSV text.
     */
    private String createVodStatisticsMessage() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("--" + boundary);
        buffer.append(NEWLINE);
        buffer.append("Content-Disposition: form-data;name=\"support.log\";");
        buffer.append("filename=\"" + createLogFilename() + "\"");
        buffer.append(NEWLINE);
        buffer.append("Content-Type: text/plain");
        buffer.append(NEWLINE);

        String logMessage = createVodStatisticsValueMessage();

        buffer.append("Content-Length: " + logMessage.length());
        buffer.append(NEWLINE);
        buffer.append(NEWLINE);
        buffer.append(logMessage);
        buffer.append("--" + boundary + "--");
        buffer.append(NEWLINE);
        buffer.append(NEWLINE);
        buffer.append(NEWLINE);
        return buffer.toString();
    }

    private String createVodStatisticsValueMessage() {
        StringBuffer buffer = new StringBuffer();
        // Rows are written in list order, one CRLF-terminated line each; an empty list gives an
        // empty file part.
        for (int i = 0; i < mVodStatistics.size(); ++i) {
            VodStatistics statistics = mVodStatistics.get(i);
            buffer.append(statistics.time);
            buffer.append(",");
            buffer.append(statistics.bufferPullOutFailureCount);
            buffer.append(",");
            buffer.append(statistics.bufferLevelAlarmCount);
            buffer.append(NEWLINE);
        }
        return buffer.toString();
    }

    /**
     * Resets every field and replaces the statistics list, so rows collected before the call are
     * dropped; it also regenerates the boundary.
     */
    public void clear() {
        drmid = null;
        key = null;
        ipv4req = "1";
        ipversion = "4";
        src = null;
        dest = null;
        cid = null;
        uri = null;
        mVodStatistics = new ArrayList<VodStatistics>();
        boundary = createBoundary();
    }

    /**
     * Returns false without touching the network, and without clearing, when the fields fail the
     * check. Otherwise it POSTs with a 5-second connect timeout and no redirect following, and
     * returns true only on HTTP 200.
     */
    public boolean sendVodStatistics(String url) {
        if (!checkLogInfo()) {
            return false;
        }

        HttpURLConnection connection = null;

        try {
            URL u = new URL(url);
            connection = (HttpURLConnection)u.openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setInstanceFollowRedirects(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            String body = createBody();
            // The header uses the same boundary field the body was built with; calling clear()
            // between these steps would make them differ.
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            connection.setRequestProperty("Content-Length", "" + String.valueOf(body.length()));

            OutputStream out = new BufferedOutputStream(connection.getOutputStream());
            out.write(body.getBytes());
            out.close();

            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "Http Error ResponseCode : " + responseCode);
                return false;
            }
        } catch (MalformedURLException e) {
           e.printStackTrace();
           return false;
        } catch (IOException e) {
           e.printStackTrace();
           return false;
        } catch (Exception e) {
           e.printStackTrace();
           return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Runs whether or not the upload succeeded, so statistics are discarded after any
            // attempt that reached the network.
            clear();
        }

        return true;
    }
}
