/*
 * Stand-in for the app's servers, which can't be had: the API gateway (twmsgw.api, svcgw.api), the blob
 * store, the bookmark gateway and the log gateway. A small HTTPS server on 127.0.0.1:443; the JVM that runs
 * the app points the server names at it (jdk.net.hosts.file = stubs/hosts) and trusts its certificate
 * (javax.net.ssl.trustStore = stubs/truststore.p12). Sign-in, billing and ads are plain stand-ins.
 * Each endpoint is one method of Gateway, named as the last element of the request path.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class Backend {

    static final int PORT = 443;
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static HttpsServer server;
    static JSONObject catalogue;
    /** The classes holding the endpoints, one method each (Gateway: the start and sign-in). */
    static final Class<?>[] ENDPOINTS = {Gateway.class};

    private Backend() {
    }

    /** One request: its host, endpoint name, whether the reply is JSON (".json" path), query and body. */
    static final class Call {
        String host;
        String name;
        boolean json;
        final Map<String, String> query = new HashMap<>();
        String body;

        /** A query value, "" when absent. */
        String q(String key) {
            String v = query.get(key);
            return v == null ? "" : v;
        }
    }

    /** Starts the stand-in once per JVM; a port already held by a running stand-in is left to it. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        File dir = new File(System.getProperty("backend.dir", "stubs"));
        catalogue = new JSONObject(new String(Files.readAllBytes(new File(dir, "catalogue.json").toPath()), StandardCharsets.UTF_8));
        // each area's part of the catalogue (catalogue-<area>.json) adds its top-level keys
        File[] parts = dir.listFiles((d, n) -> n.startsWith("catalogue-") && n.endsWith(".json"));
        java.util.Arrays.sort(parts == null ? new File[0] : parts);
        for (File part : parts == null ? new File[0] : parts) {
            JSONObject o = new JSONObject(new String(Files.readAllBytes(part.toPath()), StandardCharsets.UTF_8));
            for (java.util.Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                catalogue.put(key, o.get(key));
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "backend.p12"))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        // the first provider's TLS: the JDK's, or Conscrypt where Robolectric has put it first
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer s;
        try {
            s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 50);
        } catch (BindException e) {
            System.out.println("backend: port " + PORT + " is in use, taken as a stand-in already running");
            return;
        }
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", Backend::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend: serving https://127.0.0.1:" + PORT);
    }

    private static void handle(HttpExchange ex) {
        try {
            Call call = new Call();
            String host = ex.getRequestHeaders().getFirst("Host");
            call.host = host == null ? "" : host.replaceAll(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            String last = path.substring(path.lastIndexOf('/') + 1);
            int dot = last.indexOf('.');
            call.name = dot < 0 ? last : last.substring(0, dot);
            call.json = last.endsWith(".json");
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        call.query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            call.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Method method = null;
            for (Class<?> endpoints : ENDPOINTS) {
                try {
                    method = endpoints.getDeclaredMethod(call.name, Call.class);
                    break;
                } catch (NoSuchMethodException e) {
                    // not this area's endpoint
                }
            }
            if (method == null) {
                reply(ex, 404, "text/plain", "no endpoint " + call.name);
                return;
            }
            method.setAccessible(true);
            Object result;
            synchronized (Backend.class) {
                result = method.invoke(null, call);
            }
            if (result instanceof JSONObject) {
                reply(ex, 200, "application/json; charset=utf-8", result.toString());
            } else {
                reply(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + result);
            }
        } catch (Exception e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            cause.printStackTrace();
            try {
                reply(ex, 500, "text/plain", String.valueOf(cause));
            } catch (Exception ignored) {
                // the client has gone
            }
        }
    }

    private static void reply(HttpExchange ex, int code, String type, String body) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // --- reply shapes read by the app's parsers (ApiResponse.parseJson / parseXml, XmlParser.parseStatus) ---

    static JSONObject status(String code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message).put("displayMessage", code.equals("0") ? "" : message);
    }

    /** JSON reply with code "0" and the given data. */
    static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("status", status("0", "OK")).put("data", data);
    }

    /** XML reply with code 0 and the given inner XML of data. */
    static String okXml(String data) {
        return "<response><status><code>0</code><message>OK</message></status><data>" + data + "</data></response>";
    }

    /** An error status in the shape of the call (JSON or XML). */
    static Object fail(Call call, String code, String message) throws Exception {
        if (call.json) {
            return new JSONObject().put("status", status(code, message));
        }
        return "<response><status><code>" + code + "</code><message>" + esc(message) + "</message></status></response>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Child elements named as the keys of a JSON object, text as its values. */
    static String xml(JSONObject o) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String key = it.next();
            sb.append('<').append(key).append('>').append(esc(o.optString(key))).append("</").append(key).append('>');
        }
        return sb.toString();
    }
}
