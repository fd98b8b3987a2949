/*
 * Holds one shared OkHttpClient and sends synchronous POST requests through it. The client is
 * built once, when the class is first used, with 5-second connect, write and read timeouts. It
 * gets certificate pinning when the bundled certificate asset can be read, and on Android versions
 * before 5.1 its sockets are restricted to TLS 1.2 through Tls12SocketFactory. postRequest picks
 * the content type from the URL and reports numbered stages to an optional ActionCallback. It
 * returns the status, body or exception in an HttpServiceResponse instead of throwing.
 */
package network;

import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import app.listener.ActionCallback;
import app.model2.HttpServiceResponse;

import com.solnonia.andromedo.core.application.LibApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.CertificatePinner;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

import web.urls.ApiUrls;

public abstract class HttpUtility {
    /**
     * Shared by every postRequest call; in this class it is assigned only in the static
     * initializer.
     */
    public static OkHttpClient client;

    static {
        // Runs on first use of the class, so the application context must already exist. If the
        // asset cannot be read, certificate stays empty and the client is built without
        // certificate pinning.
        AssetManager assets = LibApplication.getAppContext().getAssets();
        String certificate = "";
        try {
            certificate = StreamUtil.readToString(assets.open("tree.cer"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!certificate.equals("")) {
            CertificatePinner pinner = new CertificatePinner.Builder().add("gateway.example", certificate).build();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            // Both branches set the same 5-second timeouts; they differ only in whether the pinner
            // is attached.
            client = enableTls12(new OkHttpClient.Builder().connectTimeout(5L, timeUnit).writeTimeout(5L, timeUnit).readTimeout(5L, timeUnit).certificatePinner(pinner)).build();
        } else {
            TimeUnit timeUnit = TimeUnit.SECONDS;
            client = enableTls12(new OkHttpClient.Builder().connectTimeout(5L, timeUnit).writeTimeout(5L, timeUnit).readTimeout(5L, timeUnit)).build();
        }
        Log.d("Utility", "init");
    }

    /**
     * Forwards only when a callback was given, so postRequest works with a null callback.
     */
    private static void reportProgress(ActionCallback actionCallback, int taskId, int stage, int code, String message) {
        if (actionCallback == null) {
            return;
        }
        actionCallback.actionPerformed(taskId, stage, code, message);
    }

    /**
     * Changes the builder only below API 22 (LOLLIPOP_MR1); on newer versions the builder comes
     * back untouched.
     */
    public static OkHttpClient.Builder enableTls12(OkHttpClient.Builder builder) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SSLContext instance = SSLContext.getInstance("TLSv1.2");
                // Null arguments make the context use the platform's default key managers, trust
                // managers and random source.
                instance.init(null, null, null);
                builder.sslSocketFactory(new Tls12SocketFactory(instance.getSocketFactory()));
                // The resulting spec list allows a TLS 1.2-only modern spec, the compatible TLS
                // spec, and cleartext for plain http URLs.
                ConnectionSpec build = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2).build();
                List<ConnectionSpec> arrayList = new ArrayList<>();
                arrayList.add(build);
                arrayList.add(ConnectionSpec.COMPATIBLE_TLS);
                arrayList.add(ConnectionSpec.CLEARTEXT);
                builder.connectionSpecs(arrayList);
            } catch (Exception e) {
                // A failure is only logged and the builder is still returned; if the error came
                // after the socket factory was set, the builder keeps that factory.
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", e);
            }
        }
        return builder;
    }

    /**
     * Blocks the calling thread until the response is read or a 5-second timeout fails the call.
     * Stage 1 is reported before sending and stage 2 once a response arrives. Stages 3 and 5
     * follow for HTTP 200, or stage 4 otherwise, and stages 4 and 5 carry the status code and
     * message. No stage is reported after an exception.
     */
    public static HttpServiceResponse postRequest(String url, int taskId, String method, String body, String uuid, ActionCallback actionCallback) {
        HttpServiceResponse httpServiceResponse = new HttpServiceResponse();
        BufferedReader bufferedReader = null;
        Response response = null;
        try {
            reportProgress(actionCallback, taskId, 1, 0, null);
            // URLs that contain ApiUrls.mgwUrl get an XML body; every other URL is sent as
            // form-urlencoded.
            RequestBody requestBody = url.contains(ApiUrls.mgwUrl) ? RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), body) : RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body);
            Response execute = client.newCall(new Request.Builder().url(url).post(requestBody).build()).execute();
            response = execute;
            reportProgress(actionCallback, taskId, 2, 0, null);
            // The status code is recorded for every response that arrives, whether or not it is
            // 200.
            httpServiceResponse.setHttpResponseCode(execute.code());
            if (execute.code() == 200) {
                reportProgress(actionCallback, taskId, 3, 0, null);
                // No charset is given to InputStreamReader, so the body is decoded with the
                // platform default charset.
                BufferedReader bufferedReader2 = new BufferedReader(new InputStreamReader(execute.body().byteStream()));
                bufferedReader = bufferedReader2;
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String readLine = bufferedReader2.readLine();
                    if (readLine == null) {
                        break;
                    } else if (readLine.trim().length() != 0) {
                        sb.append(readLine);
                        sb.append("\n");
                    }
                }
                httpServiceResponse.setSuccess(true);
                httpServiceResponse.setServerResponse(sb.toString());
                reportProgress(actionCallback, taskId, 5, execute.code(), execute.message());
            } else {
                httpServiceResponse.setHttpResponseMessage(execute.message());
                reportProgress(actionCallback, taskId, 4, execute.code(), execute.message());
            }
        } catch (SocketTimeoutException e) {
            httpServiceResponse.setException(e);
            e.printStackTrace();
        } catch (IOException e) {
            httpServiceResponse.setException(e);
            e.printStackTrace();
        } catch (Exception e) {
            httpServiceResponse.setException(e);
            e.printStackTrace();
        } finally {
            // Both are closed whether the call succeeded or threw; the reader is non-null only
            // once a 200 body was opened.
            if (response != null) {
                response.close();
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return httpServiceResponse;
    }
}
