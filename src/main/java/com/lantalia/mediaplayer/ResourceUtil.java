package com.lantalia.mediaplayer;

import android.annotation.TargetApi;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * ResourceUtil class provides functions to the controller side with which it can run a
 * synchronous access for a HTTP/file resource.
 * <pre>
 * The usage is very simple following is an example to do that:
 * <code>
 *
 *   byte[] data = null;
 *   // you can use any resource texts like plain http URLs or file paths
 *   String url = "http://server.example/someone.obj";
 *   try {
 *      data = ResourceUtil.getResource(url);
 *   } catch (IOException e) {
 *      // failed for the URL/file retrieving
 *   }
 *
 * </code>
 * <pre>
 *
 * It also supports the HTTP POST transaction.
 * <code>
 *
 *   byte[] requestBody = new byte[] { 0x01, 0x02 };
 *   byte[] responseData;
 *
 *   ResourceUtil.Response response;
 *   response = ResourceUtil.doHttpTransaction(
 *       url,
 *       new ResourceUtil.ConnectionSpec().enableBodyLogs(true, "utf-8"),
 *       headers,
 *       requestBody);
 *
 *   responseData = response.getData();
 *  
 * </code>
 * </pre>
 */
public class ResourceUtil {
    private static final String TAG = "ResourceUtil";

    /**
     * Runs an HTTP GET operation for the url and returns the response.
     * @param url
     * @return the response
     * @throws IOException
     */
    private static Response getUrlResource(String url) throws IOException {
        return getUrlResource(url, null);
    }

    /**
     * Runs an HTTP GET operation for the url with the given connection spec and returns the
     * response.
     * @param url
     * @param spec
     * @return the response
     * @throws IOException
     */
    private static Response getUrlResource(String url, ConnectionSpec spec) throws IOException {
        return doHttpTransaction(url, spec, null, null);
    }

    /** Reads a local file or an HTTP URL and returns its content as byte[].
      * @param uri
      * @return the content, or null for an unsupported scheme
      */
    public static byte[] getResource(String uri) throws IOException {
        return getResource(Uri.parse(uri));
    }

    /** Reads a local file or an HTTP URL and returns its content as byte[].
      * @param uri
      * @return the content, or null for an unsupported scheme
      */
    public static byte[] getResource(Uri uri) throws IOException {
        Response response = getResourceResponse(uri);
        if (response !=null) return response.getData();
        return null;
    }

    /**
     * Dispatches by scheme. No scheme or "file" reads uri.getPath() from disk, and "http" or
     * "https" does a GET. Any other scheme returns null.
     */
    public static Response getResourceResponse(Uri uri) throws IOException {
        Response response = null;
        if (uri == null)
            throw new IllegalArgumentException();

        String scheme = uri.getScheme();
        // A bare path such as "/sdcard/a.obj" parses with a null scheme, so it is read as a file.
        if (scheme == null || scheme.equals("file")) {
            response = getFileResource(uri.getPath());
        } else if (scheme.equals("http") || scheme.equals("https")) {
            response = getUrlResource(uri.toString());
        } else {
            IOException e = new IOException("unsupported URI scheme: "+ scheme);
        }
        return response;
    }

    public static Response getResourceResponse(String uri) throws IOException {
        return getResourceResponse(Uri.parse(uri));
    }

    /** HTTP GET operation to download a resource from the url and save on the file
      * This function is synchronous function means user should process asynchronous call by
      * using something like AsyncTask
      * @param from a location as an URL to start a download
      * @param to a location to save for the downloaded resource data
      * @return true if success
      */
    public static boolean downloadUrlResource(String from, String to) throws IOException {
        // Returns true or throws; it never returns false. Whatever body the server sends,
        // including one with an error status, is written to the file.
        OutputStream out = null;
        try {
            byte[] data = getUrlResource(from).getData();
            out = new BufferedOutputStream(new FileOutputStream(new File(to)));
            out.write(data);
        } catch (Throwable t) {
            // On failure the stream is closed and the original Throwable is rethrown. On success
            // it is closed below, so a close failure there reaches the caller.
            if (out != null) out.close();
            throw t;
        }
        out.close();
        return true;
    }

    public static Response getFileResource(String filepath) throws IOException {
        InputStream in = null;
        byte[] resource = null;
        Response response = null;

        try {
            in = new FileInputStream(filepath);
            resource = dumpStreamToByteArray(in);
            // File responses carry scheme "file", no headers and status 0.
            response = new Response(resource, "file", null, 0);
        } finally {
            if (in != null) in.close();
        }
        return response;
    }

    public static byte[] dumpStreamToByteArray(InputStream src) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
        try {
            dump(src, out);
            return out.toByteArray();
        } finally {
            out.close();
        }
    }

    /**
     * Copies an input stream to an output stream
     */
    public static void dump(InputStream src, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int size = 0;
        // Each read returns up to 4096 bytes, or -1 at end, and only the count read is written.
        // Neither stream is closed; the caller owns both.
        while ((size = src.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, size);
        }
    }

    /**
     * Opens a GET when constructed and records the Content-Type and, optionally, the first
     * headerSize bytes. Failures are logged, not thrown, and leave the fields null.
     */
    public static class Peeker {
        private static final String TAG = "Util.Net." + Peeker.class.getSimpleName();
        URL mUrl;
        String mMimeType;
        byte[] mContentHeader;

        public Peeker(String url) {
            peek(url, 0);
        }

        public Peeker(String url, int headerSize) {
            peek(url, headerSize);
        }

        private void peek(String url, int headerSize) {
            // Reset first so that every early return leaves null results.
            mUrl = null;
            mMimeType = null;
            mContentHeader = null;

            try {
                mUrl = new URL(url);
            } catch (MalformedURLException e) {
                MediaLog.w(TAG, e.toString());
                return;
            }

            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) mUrl.openConnection();
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(8000);
                conn.setDoOutput(false);
                conn.setRequestMethod("GET");

                conn.connect();
                mMimeType = conn.getContentType();
                InputStream in = new BufferedInputStream(conn.getInputStream());

                // A headerSize of zero or less skips the body read, so mContentHeader stays null.
                if (headerSize > 0) {
                    byte[] header = new byte[headerSize];
                    int cur = 0;
                    int read = -1;
                    // A single read may return fewer bytes than asked, so this loops until the
                    // header is full or the stream ends.
                    while ((read = in.read(header, cur, headerSize - cur)) != -1) {
                        cur += read;
                        if (cur == headerSize) {
                            break;
                        }
                    }

                    // Trimmed to the bytes actually read. For example, headerSize 16 with a
                    // 10-byte body gives a 10-byte array. Zero bytes gives null, not an empty
                    // array.
                    if (cur > 0) {
                        if (cur != headerSize) {
                            byte[] dst = new byte[cur];
                            System.arraycopy(header, 0, dst, 0, cur);
                            header = dst;
                        }
                    } else {
                        header = null;
                    }

                    mContentHeader = header;
                }
            } catch (IOException e) {
                MediaLog.w(TAG, e.toString());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        public String getMimeType() {
            return mMimeType;
        }

        public byte[] getContentHeader() {
            return mContentHeader;
        }
    }

    public static class Response {
        private byte[] mData;
        private String mScheme;
        private Map<String, List<String>> mHeaders;
        private int mHttpStatus;

        /* package */ Response(byte[] data, String scheme, Map<String, List<String>> headers,
                int httpstatus) {
            mData = data;
            mScheme = scheme;
            mHeaders = headers;
            mHttpStatus = httpstatus;
        }

        public byte[] getData() {
            return mData;
        }

        /**
         * Names are compared ignoring case. A null key matches the entry HttpURLConnection keeps
         * under null for the status line. Returns an empty array, never null, when there are no
         * headers or no name matches.
         */
        public String[] getHeader(String key) {
            if (mHeaders != null) {
                for (String k : mHeaders.keySet()) {
                    if ((k == null && key == null) || (k != null && k.equalsIgnoreCase(key))) {
                        List<String> v = mHeaders.get(k);
                        return v.toArray(new String[v.size()]);
                    }
                } 
            }
            return new String[] {};
        }

        public Map<String, List<String>> getHeaders() {
            return mHeaders;
        }

        public int getHttpStatusCode() {
            return mHttpStatus;
        }

        public String getScheme() {
            return mScheme;
        }
    }

    public static class HeaderItem {
        String mName;
        String mValue;

        public HeaderItem(String name, String value) {
            mName = name;
            mValue = value;
        }
    }

    public static class ConnectionSpec {
        boolean mPrintHeaderLogs;
        boolean mPrintBodyLogs;
        String mBodyCharset;

        int mTimeOutMs;

        public ConnectionSpec() {
            mPrintHeaderLogs = false;
            mPrintBodyLogs = false;
            mBodyCharset = "";

            // One value is used for both the connect timeout and the read timeout.
            mTimeOutMs = 5000; 
        }

        public ConnectionSpec enableHeaderLogs(boolean enable) {
            mPrintHeaderLogs = enable;
            return this;
        }

        /**
         * When enable is true, the charset reaches Charset.forName, so it must name a supported
         * charset.
         */
        public ConnectionSpec enableBodyLogs(boolean enable, String charset) {
            mPrintBodyLogs = enable;
            mBodyCharset = charset;
            return this;
        }

        public ConnectionSpec setConnectionTimeout(int msec) {
            mTimeOutMs = msec;
            return this;
        }
    }

    /** 
     * Runs a simple http transaction: the http client sends a request with
     * request method type GET or POST and reads the server's response.
     * For the http response, the status code, headers and body are returned.
     * @param url to specify resource you want to get or post the data to
     * @param connSpec could be set for http connection timeout and logging policies
     * @param headers request headers as name-value items
     * @param body if non-empty, it is posted to the server
     * @return Response object from http server for the request.
     */
    public static Response doHttpTransaction(String url, ConnectionSpec connSpec,
            HeaderItem[] headers, byte[] body)
        throws IOException {
        return doHttpTransaction(url, connSpec, headers, body, null);
    }

    /**
     * Same as {@link #doHttpTransaction(String, ConnectionSpec, HeaderItem[], byte[])},
     * sending and storing cookies through the given cookie manager.
     * @param url
     * @param connSpec
     * @param headers
     * @param body
     * @param cookieMgr may be null
     * @return Response object from http server for the request.
     * @throws IOException
     */
    public static Response doHttpTransaction(String url, ConnectionSpec connSpec,
            HeaderItem[] headers, byte[] body, CookieManager cookieMgr)
        throws IOException {

        URL u = null;
        OutputStream out = null;
        InputStream in = null;
        HttpURLConnection conn = null;

        if (connSpec == null)
            connSpec = new ConnectionSpec();

        try {
            // 1. Opening URL connection.
            u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(connSpec.mTimeOutMs);
            conn.setReadTimeout(connSpec.mTimeOutMs);
            conn.setInstanceFollowRedirects(true);

            // An empty body counts as none, so the request becomes a GET.
            if (body == null || body.length == 0) {
                // HTTP GET
                conn.setRequestMethod("GET");
                conn.setDoOutput(false);
            } else {
                // HTTP POST
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
            }

            // 2. Variations of HTTP Request: GET or POST
            // 2-1. Add header fields of HTTP Request
            if (headers != null) {
                for (int i = 0 ; i < headers.length ; ++i) {
                    HeaderItem item = headers[i];
                    // setRequestProperty replaces an earlier value for the same name, so a
                    // repeated name keeps the last item.
                    conn.setRequestProperty(item.mName, item.mValue);
                }
            }

            // Must run before connect(), because request properties cannot be set once connected.
            addCookiesV9(conn, cookieMgr, url);

            // Logged before connect() for the same reason: request properties cannot be read once
            // connected.
            if (connSpec.mPrintHeaderLogs) {
                Log.i(TAG, ": " + url);
                printHeader(conn, true);
            }

            // 2-2. Run connection to http server
            conn.connect();
            if (conn.getRequestMethod().equals("POST")) {
                // 2-3. Request Body when HTTP POST.
                out = conn.getOutputStream();
                if (connSpec.mPrintBodyLogs) {
                    printBodyV9(body, true, connSpec.mBodyCharset);
                }
                out.write(body);
            }

            // 3. Receiving(Reading) HTTP Response
            // 3-1. Store cookies the server replied with for later requests.
            storeCookiesV9(cookieMgr, conn, url);

            // 3-2. Header fields of HTTP Response
            int httpStatusCode = conn.getResponseCode();
            if (connSpec.mPrintHeaderLogs) {
                printHeader(conn, false);
            }

            // 3-3. Response Body
            in = (httpStatusCode / 100 != 2) ? conn.getErrorStream() : conn.getInputStream();
            Map<String, List<String>> headerFields = conn.getHeaderFields();

            if (in != null) in = new BufferedInputStream(in);

            // For a non-2xx status this holds the error body from getErrorStream, or is empty when
            // there is none. No exception is thrown for the status, so callers must check
            // getHttpStatusCode.
            body = (in != null) ? dumpStreamToByteArray(in) : new byte[0];
            if (connSpec.mPrintBodyLogs) {
                printBodyV9(body, false, connSpec.mBodyCharset);
            }

            // The scheme comes from the URL as passed in, for example "https".
            return new Response(body, u.getProtocol(), headerFields, httpStatusCode);
        } finally {
            // Streams are closed before the connection is disconnected.
            if (in != null) in.close();
            if (out != null) out.close();
            if (conn != null) conn.disconnect();
        }
    }

    @TargetApi(9)
    private static void storeCookiesV9(CookieManager cookieMgr, HttpURLConnection conn,
            String url) {
        if (cookieMgr == null)
            return;

        Map<String, List<String>> headerFields = conn.getHeaderFields();
        if (headerFields != null) { 
            List<String> someCookies = headerFields.get("Set-Cookie");
            if (someCookies != null) {
                for (String cookieString : someCookies) {
                    List<HttpCookie> cookies = HttpCookie.parse(cookieString);
                    // Only the first cookie parsed from each Set-Cookie value is stored, keyed by
                    // the request URL.
                    cookieMgr.getCookieStore().add(URI.create(url), cookies.get(0));
                }
            }
        }
    }

    @TargetApi(9)
    private static void addCookiesV9(HttpURLConnection conn, CookieManager cookieMgr,
            String url) {
        // Every stored cookie matching the URL is sent, joined with ";". For two plain cookies
        // a=1 and b=2 the header is "a=1;b=2".
        if (cookieMgr != null && (cookieMgr.getCookieStore().get(URI.create(url)).size() > 0)) {
            List<HttpCookie> cookies = cookieMgr.getCookieStore().get(URI.create(url));
            String cookieStr = "";
            for (int i = 0 ; i < cookies.size() ; ++i) {
                HttpCookie cookie = cookies.get(i);
                if (i > 0)
                    cookieStr += ";";
                cookieStr += cookie.toString();
            }

            conn.setRequestProperty("Cookie", cookieStr);
        }
    }

    private static void printHeader(HttpURLConnection conn, boolean request) {
        Map<String, List<String>> headers;
        if (request) {
            Log.i(TAG, "[REQUEST HEADERS]");
            headers = conn.getRequestProperties();
        } else {
            Log.i(TAG, "[RESPONSE HEADERS]");
            headers = conn.getHeaderFields();
        }

        // In response headers a null key holds the status line, which is printed without a "name:
        // " prefix.
        for (String key : headers.keySet()) {
            for (String val : headers.get(key)) {
                Log.i(TAG, " " + ((key == null) ? "" : key+": ") + val);
            }
        }
        Log.i(TAG, "");
    }

    @TargetApi(9)
    private static void printBodyV9(byte[] body, boolean request, String charset) {
        Log.i(TAG, (request) ? "[REQUEST BODY]" : "[RESPONSE BODY]");
        // Charset.forName throws for an unknown or empty charset name.
        String str = new String(body, Charset.forName(charset));
        Log.i(TAG, " " + str);
    }
}
