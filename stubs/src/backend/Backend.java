/*
 * Stand-in for the app's servers, which can't be had: the API gateway (twmsgw.api, svcgw.api), the blob
 * store, the bookmark gateway and the log gateway. A small HTTPS server on 127.0.0.1:443; the JVM that runs
 * the app points the server names at it (jdk.net.hosts.file = stubs/hosts) and trusts its certificate
 * (javax.net.ssl.trustStore = stubs/truststore.p12). Sign-in, billing and ads are plain stand-ins.
 * Each endpoint is one method of a class in ENDPOINTS (Gateway for the start and sign-in, Gateway<Area> for
 * the rest), named as the last element of the request path. Besides JSON and XML it answers web pages
 * (the payment pages, which the stand-in refuses) and the one media file it writes itself at start.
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
    static final Class<?>[] ENDPOINTS = {Gateway.class, GatewayBrowse.class, GatewayDetail.class, GatewayPlay.class,
            GatewayPurchase.class, GatewayMember.class, GatewaySystem.class};
    /** The media file every play URL serves: a short WAV (16-bit PCM tone) made at start. */
    static byte[] media;
    /** The placeholder picture (stubs/pic.png) served for every /pic/ path. */
    static byte[] picture;

    private Backend() {
    }

    /** One request: its host, endpoint name, whether the reply is JSON (".json" path), query and body. */
    static final class Call {
        String host;
        String name;
        boolean json;
        final Map<String, String> query = new HashMap<>();
        String body;
        /** The request's Range header, null when absent. */
        String range;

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
        media = wav(2, 8000);
        picture = Files.readAllBytes(new File(dir, "pic.png").toPath());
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
            call.range = ex.getRequestHeaders().getFirst("Range");
            if (path.startsWith("/pic/")) {
                // every picture of the catalogue is the one placeholder image
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, picture.length);
                try (OutputStream body = ex.getResponseBody()) {
                    body.write(picture);
                }
                return;
            }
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
            if (result instanceof Raw) {
                Raw out = (Raw) result;
                ex.getResponseHeaders().set("Content-Type", out.type);
                ex.getResponseHeaders().set("Accept-Ranges", "bytes");
                int from = 0, to = out.body.length - 1;
                java.util.regex.Matcher m = call.range == null ? null : java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(call.range);
                if (m != null && m.matches()) {
                    from = Integer.parseInt(m.group(1));
                    to = m.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(m.group(2)));
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + out.body.length);
                }
                ex.sendResponseHeaders(m != null && m.matches() ? 206 : 200, Math.max(0, to - from + 1));
                try (OutputStream body = ex.getResponseBody()) {
                    body.write(out.body, from, Math.max(0, to - from + 1));
                }
            } else if (result instanceof JSONObject) {
                reply(ex, 200, "application/json; charset=utf-8", json(result).toString());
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

    /** JSON reply with code "0", the list counts of a page and the given data. */
    static JSONObject ok(JSONObject data, int totalCount, int recordCount) throws Exception {
        JSONObject reply = ok(data);
        reply.getJSONObject("status").put("totalCount", totalCount).put("recordCount", recordCount);
        return reply;
    }

    /** XML reply with code 0 and the given inner XML of data. */
    static String okXml(String data) {
        return "<response><status><code>0</code><message>OK</message></status><data>" + data + "</data></response>";
    }

    /** XML reply with code 0, the list counts of a page and the given inner XML of data. */
    static String okXml(String data, int totalCount, int recordCount) {
        return "<response><status><code>0</code><message>OK</message><totalCount>" + totalCount + "</totalCount><recordCount>"
                + recordCount + "</recordCount></status><data>" + data + "</data></response>";
    }

    /** A reply that is neither JSON nor XML: a web page or the media file. */
    static final class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** A plain web page (what the payment pages of the stand-in show). */
    static Raw page(String title, String text) {
        return new Raw("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** A WAV file of the given seconds: mono 16-bit PCM at the given rate, a 440 Hz tone. */
    static byte[] wav(int seconds, int rate) {
        int samples = seconds * rate;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate)
                .putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        }
        return b.array();
    }

    /**
     * XML of a JSON object: each key an element, each item of an array an element named as its key, and keys
     * starting with "@" attributes of the element that holds them.
     */
    static String tree(JSONObject o) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String key = it.next();
            Object v = o.opt(key);
            if (key.startsWith("@")) {
                continue;
            }
            if (v instanceof org.json.JSONArray) {
                org.json.JSONArray a = (org.json.JSONArray) v;
                for (int i = 0; i < a.length(); i++) {
                    element(sb, key, a.opt(i));
                }
            } else {
                element(sb, key, v);
            }
        }
        return sb.toString();
    }

    private static void element(StringBuilder sb, String key, Object v) {
        sb.append('<').append(key);
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                if (k.startsWith("@")) {
                    sb.append(' ').append(k.substring(1)).append("=\"").append(esc(o.optString(k)).replace("\"", "&quot;")).append('"');
                }
            }
            sb.append('>').append(tree(o));
        } else {
            sb.append('>').append(v == null || v == JSONObject.NULL ? "" : esc(String.valueOf(v)));
        }
        sb.append("</").append(key).append('>');
    }

    /** An error status in the shape of the call (JSON or XML). */
    static Object fail(Call call, String code, String message) throws Exception {
        if (call.json) {
            return new JSONObject().put("status", status(code, message));
        }
        return "<response><status><code>" + code + "</code><message>" + esc(message) + "</message></status></response>";
    }

    /** A JSON value without the "@" keys (the attributes of the XML form). */
    static Object json(Object v) throws Exception {
        if (v instanceof JSONObject) {
            JSONObject o = new JSONObject();
            for (Iterator<String> it = ((JSONObject) v).keys(); it.hasNext(); ) {
                String key = it.next();
                if (!key.startsWith("@")) {
                    o.put(key, json(((JSONObject) v).get(key)));
                }
            }
            return o;
        }
        if (v instanceof org.json.JSONArray) {
            org.json.JSONArray a = new org.json.JSONArray();
            for (int i = 0; i < ((org.json.JSONArray) v).length(); i++) {
                a.put(json(((org.json.JSONArray) v).get(i)));
            }
            return a;
        }
        return v;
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
