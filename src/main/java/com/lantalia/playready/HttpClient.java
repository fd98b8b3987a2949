/*
 * Performs one blocking HTTP GET or POST per doTransaction call and returns the whole response
 * body as bytes. Caller headers arrive as a single newline-separated "Name: value" string, which
 * getHeaderItemFromHeaderString splits into request properties before the connection opens. A
 * ConnectionSpec supplies the timeout and chooses which parts are logged. Any non-2xx status
 * becomes an HttpResponseException holding the status code and the error body decoded by
 * convertStreamToString.
 */
package com.lantalia.playready;

import android.text.TextUtils;

import com.lantalia.mediaplayer.MediaLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HttpClient {

    private static final String TAG = "HttpClient";

    /**
     * Extends IOException, so callers that catch IOException also catch HTTP error statuses; the
     * message is the server's error body, or empty.
     */
    public static class HttpResponseException extends IOException {

        private static final long serialVersionUID = 811841512793896278L;

        private int mStatusCode;

        public HttpResponseException(int statusCode, String msg) {
            super(msg);
            mStatusCode = statusCode;
        }

        public int getStatusCode() {
            return mStatusCode;
        }
    }

    public static class HeaderItem {
        String mName;
        String mValue;

        public HeaderItem(String name, String value) {
            mName = name;
            mValue = value;
        }

        @Override
        public String toString() {
            return mName + ": " + mValue;
        }
    }

    public static class ConnectionSpec {

        boolean mPrintUrl = false;
        boolean mPrintSendHeader = false;
        boolean mPrintRecvHeader = false;
        /**
         * Applied as both the connect timeout and the read timeout.
         */
        int mTimeOutMs = 5000;

        public ConnectionSpec() {
        }

        /**
         * Print all http(s) connection headers.
         */
        public void printHeaders(boolean sendHeader, boolean recvHeader) {
            mPrintSendHeader = sendHeader;
            mPrintRecvHeader = recvHeader;
        }

        /**
         * Print connection URL.
         */
        public void printURL(boolean printURL) {
            mPrintUrl = printURL;
        }

        /**
         * Returns this so the call can be chained after the constructor.
         */
        public ConnectionSpec setConnectionTimeout(int timeoutMilliSec) {
            mTimeOutMs = timeoutMilliSec;
            return this;
        }

    }

    public static byte[] doTransaction(String serverUrl, ConnectionSpec spec,
            String plainHeaders, byte[] body) throws IOException {

        if (TextUtils.isEmpty(serverUrl)) {
            throw new MalformedURLException("empty URL");
        }
        // A null spec means defaults: 5000 ms timeouts and no logging.
        if (spec == null) {
            spec = new ConnectionSpec();
        }

        if (spec.mPrintUrl) {
            MediaLog.i(TAG, "> url: " + serverUrl);
        }

        HttpURLConnection httpCon = null;
        byte[] ret = null;
        boolean sendData = false;

        try {
            URL url = new URL(serverUrl);
            httpCon = (HttpURLConnection) url.openConnection();

            httpCon.setConnectTimeout(spec.mTimeOutMs);
            httpCon.setReadTimeout(spec.mTimeOutMs);

            httpCon.setInstanceFollowRedirects(true);

            // Only the presence of a body selects the method: null gives GET, and any array, even
            // an empty one, gives POST.
            if (body == null) {
                // GET
                httpCon.setRequestMethod("GET");
                httpCon.setDoOutput(false);
            } else {
                // POST
                httpCon.setRequestMethod("POST");
                httpCon.setDoOutput(true);
                sendData = true;
            }

            // Request properties have to be set before connect(); HttpURLConnection rejects
            // changes once the connection is made.
            if (plainHeaders != null) { // set user defined header first
                HeaderItem[] headerItems = getHeaderItemFromHeaderString(plainHeaders);
                for (HeaderItem item : headerItems) {
                    httpCon.setRequestProperty(item.mName, item.mValue);
                }

                if (spec.mPrintSendHeader) {
                    printHeader(httpCon, true);
                }
            }

            httpCon.connect(); // made the request

            if (sendData) {
                httpCon.getOutputStream().write(body);
            }

            if (spec.mPrintRecvHeader) {
                printHeader(httpCon, false);
            }

            int responseCode = httpCon.getResponseCode();
            // Integer division keeps only the hundreds digit: 204/100 is 2 and passes, while
            // 404/100 is 4 and throws.
            if (responseCode / 100 != 2) {
                throw new HttpResponseException(responseCode, convertStreamToString(httpCon.getErrorStream()));
            }

            InputStream in = new BufferedInputStream(httpCon.getInputStream());

            ret = dumpStreamToByteArray(in);

        } finally {
            // Runs on success and on every exception, so the connection is released even when the
            // status check throws.
            if (httpCon != null) {
                httpCon.disconnect();
                httpCon = null;
            }
        }

        return ret;
    }

    private static byte[] dumpStreamToByteArray(InputStream in) throws IOException {

        ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
        byte[] tmp = new byte[4096];
        int len = 0;

        // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
        while ((len = in.read(tmp, 0, tmp.length)) != -1) {
            out.write(tmp, 0, len);
        }

        return out.toByteArray();
    }

    public static String convertStreamToString(java.io.InputStream is) throws IOException {
        // getErrorStream can return null when the server sent no error body, and a null stream
        // yields an empty message.
        if (is == null) {
            return "";
        }

        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            // Closes the stream even if reading fails.
            is.close();
        }
        String ret = writer.toString();
        return ret;
    }

    private static HeaderItem[] getHeaderItemFromHeaderString(String plainHeaders) {

        BufferedReader br = new BufferedReader(new StringReader(plainHeaders));
        Vector<HeaderItem> vec = new Vector<HeaderItem>();
        String line = null;

        try {
            while ((line = br.readLine()) != null) {
                // A blank line ends the header block, as in HTTP.
                if (line.length() == 0) {
                    break;
                }
                int idx = line.indexOf(":");
                if (idx < 0) {
                    // This exception, and any thrown by substring, is swallowed by the catch
                    // below, so parsing stops at the first malformed line and the items parsed
                    // before it are still returned.
                    throw new IOException("Header string is not valid");
                }

                String k = line.substring(0, idx);
                // Expects one space after the colon: "User-Agent: X" gives the name "User-Agent"
                // and the value "X".
                String v = line.substring(idx + 2, line.length());  // ": " -> +2
                vec.add(new HeaderItem(k, v));
            }
        } catch (Exception e) {
            // eat it
        }

        return vec.toArray(new HeaderItem[vec.size()]);
    }

    private static void printHeader(HttpURLConnection con, boolean isRequest) {
        Map<String, List<String>> headerFields;

        if (isRequest) {
            headerFields = con.getRequestProperties();
        } else {
            headerFields = con.getHeaderFields();
        }

        // '>' marks sent headers and '<' marks received ones.
        String dir = isRequest ? ">" : "<";

        Iterator<String> keySet = headerFields.keySet().iterator();

        while (keySet.hasNext()) {
            String key = keySet.next();

            List<String> valueList = headerFields.get(key);
            Iterator<String> valueIt = valueList.iterator();

            while (valueIt.hasNext()) {
                String value = valueIt.next();

                // Response header maps hold the status line under a null key, which is printed
                // without a name.
                MediaLog.i(TAG, dir + " "
                        + (key == null ? "" : (key + ": ")) + value);
            }
        }
    }
}
