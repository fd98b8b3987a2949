/*
 * Part of the stand-in backend (see Backend): playback. Live channels (FindChannelV2; one with several camera
 * angles, one showing several channels at once, one streamed on YouTube), the play URLs (FindVideoUrlV3 and its
 * full-URL and multi-scene forms, with a pre-roll ad for some titles), the media file they point at (Media.wav: a
 * short tone written by Backend at start, which media3 ExoPlayer plays as progressive audio; Media.mka: the same
 * tone as Matroska with a track per audio language, for titles whose catalogue entry lists several) and its WebVTT
 * subtitles (Subtitle.vtt, in the languages the catalogue lists), the account's registered devices, the bookmark
 * gateway (XML Service requests) and the play reports (royalty, VAST, no-return). A source plays when its title
 * may play for the user (Gateway.mayPlay); trailers always, trials for a signed-in user. Catalogue:
 * stubs/catalogue-live.json.
 */
package backend;

import static backend.Backend.catalogue;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.okXml;
import static backend.Backend.tree;

import backend.Backend.Call;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class GatewayPlay {

    /** owner uId -> registered devices {deviceId, type, name, registryId}. */
    static final Map<String, List<JSONObject>> devices = new HashMap<>();
    /** uId -> content source id -> bookmark {viewId, bookmark}. */
    static final Map<String, Map<String, JSONObject>> bookmarks = new HashMap<>();
    /** Play reports as received (royalty, VAST, no-return). */
    static final List<String> reports = new ArrayList<>();
    static final int DEVICE_LIMIT = 5;
    private static int nextId = 1000;

    private GatewayPlay() {
    }

    /** The URL of the media file for a source (Media.mka for a source with several audio languages). */
    static String mediaUrl(String sourceId) {
        return "https://www.streamhost.example/stand-in/Media." + (audio(sourceId) == null ? "wav" : "mka") + "?sourceId=" + sourceId;
    }

    /**
     * The audio languages of a source ({languageCode, dispName}, the catalogue title's "audio"); null for a title
     * with one language, a trailer or a trial.
     */
    static JSONArray audio(String sourceId) {
        JSONObject t = GatewayBrowse.title(GatewayMember.content(sourceId));
        return t == null || sourceId.startsWith("trailer-") || sourceId.startsWith("trial-") ? null : t.optJSONArray("audio");
    }

    /** The media file: the same tone for every source, as WAV, or as Matroska with a track per audio language. */
    static Object Media(Call call) {
        JSONArray audio = audio(call.q("sourceId"));
        return audio == null ? new Backend.Raw("audio/wav", Backend.media) : new Backend.Raw("audio/x-matroska", mka(audio));
    }

    /**
     * The tone as a Matroska file with one 16-bit PCM track per language (the first the default): Info, Tracks,
     * Cues (one per cluster, so that players can seek) and a cluster per half second with a block of each track.
     */
    static byte[] mka(JSONArray languages) {
        byte[] pcm = java.util.Arrays.copyOfRange(Backend.media, 44, Backend.media.length);
        int half = 8000; // bytes of half a second (8 kHz mono)
        List<byte[]> tracks = new ArrayList<>();
        for (int i = 0; i < languages.length(); i++) {
            String language = new java.util.Locale(languages.optJSONObject(i).optString("languageCode")).getISO3Language();
            tracks.add(el(0xAE, el(0xD7, number(i + 1)), el(0x83, number(2)), el(0x88, number(i == 0 ? 1 : 0)), el(0x86, "A_PCM/INT/LIT".getBytes()),
                    el(0x22B59C, language.getBytes()), el(0xE1, el(0xB5, number(Double.doubleToLongBits(8000))), el(0x9F, number(1)), el(0x6264, number(16)))));
        }
        List<byte[]> clusters = new ArrayList<>();
        for (int at = 0; at < pcm.length; at += half) {
            List<byte[]> blocks = new ArrayList<>(List.of(el(0xE7, number(at / half * 500L))));
            for (int i = 0; i < tracks.size(); i++) {
                blocks.add(el(0xA3, new byte[] {(byte) (0x81 + i), 0, 0, (byte) 0x80}, java.util.Arrays.copyOfRange(pcm, at, Math.min(pcm.length, at + half))));
            }
            clusters.add(el(0x1F43B675, blocks.toArray(new byte[0][])));
        }
        byte[] head = cat(el(0x1549A966, el(0x2AD7B1, number(1000000)), el(0x4489, number(Double.doubleToLongBits(pcm.length * 500.0 / half)))),
                el(0x1654AE6B, tracks.toArray(new byte[0][])));
        // cluster positions count from the segment's content; the cues' length does not depend on them (eight-byte numbers)
        byte[] cues = new byte[0];
        for (int round = 0; round < 2; round++) {
            long position = head.length + cues.length;
            List<byte[]> points = new ArrayList<>();
            for (int i = 0; i < clusters.size(); i++) {
                points.add(el(0xBB, el(0xB3, number(i * 500L)), el(0xB7, el(0xF7, number(1)), el(0xF1, number(position)))));
                position += clusters.get(i).length;
            }
            cues = el(0x1C53BB6B, points.toArray(new byte[0][]));
        }
        return cat(el(0x1A45DFA3, el(0x4282, "matroska".getBytes())), el(0x18538067, head, cues, cat(clusters.toArray(new byte[0][]))));
    }

    /** An EBML element: its id, its size (in eight bytes) and its content, the parts one after another. */
    static byte[] el(int id, byte[]... parts) {
        byte[] content = cat(parts);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(12 + content.length);
        for (int shift = 24; shift >= 0; shift -= 8) {
            if (id >>> shift != 0) {
                b.put((byte) (id >>> shift));
            }
        }
        b.putLong(1L << 56 | content.length).put(content);
        return java.util.Arrays.copyOf(b.array(), b.position());
    }

    /** An eight-byte number (an EBML unsigned integer, or a float's bits). */
    static byte[] number(long v) {
        return java.nio.ByteBuffer.allocate(8).putLong(v).array();
    }

    /** The parts one after another. */
    static byte[] cat(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    /** The WebVTT subtitles of a source in a language (lang): one cue a second over the media file's length. */
    static Object Subtitle(Call call) {
        StringBuilder vtt = new StringBuilder("WEBVTT\n");
        int seconds = (Backend.media.length - 44) / 16000;
        for (int s = 0; s < seconds; s++) {
            vtt.append(String.format("%n00:00:%02d.000 --> 00:00:%02d.900%n[%s] %s, line %d%n", s, s, call.q("lang"), call.q("sourceId"), s + 1));
        }
        return new Backend.Raw("text/vtt; charset=utf-8", vtt.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // --- channels ---

    static JSONObject channel(String id) {
        JSONArray channels = catalogue.optJSONArray("channels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            JSONObject ch = channels.optJSONObject(i);
            if (ch.optString("channelId").equals(id) || ch.optString("contentId").equals(id)) {
                return ch;
            }
        }
        return null;
    }

    /**
     * A channel as ChannelV2 reads it, with the user's play right; a channel with angles lists them
     * as sources, one with multiChannel is a multi-view of that many channels, one with a youtubeId
     * plays on YouTube.
     */
    static JSONObject channelV2(JSONObject ch, String uId) throws Exception {
        String id = ch.optString("channelId");
        boolean may = Gateway.mayPlay(uId, ch);
        JSONObject out = new JSONObject().put("channelId", id).put("channelType", ch.optString("channelType"))
                .put("channelName", ch.optString("channelName")).put("channelDesc", ch.optString("channelDesc"))
                .put("contentId", ch.optString("contentId")).put("contentSourceId", "s-" + id)
                .put("logo01", GatewayBrowse.PICS + "logo/" + id + ".png").put("logo02", "").put("logo03", "")
                .put("channelPic", GatewayBrowse.PICS + "live/" + id + ".jpg").put("channelPicType", "1").put("allowWeb", "N")
                .put("isSupportChromecast", "N").put("channelStatus", ch.optString("channelStatus"))
                .put("channelStatusDesc", "On air").put("channelStatusDescForPic", "LIVE").put("channelStatusDescForClick", "On air")
                .put("program", ch.optJSONObject("program") == null ? JSONObject.NULL : new JSONObject(ch.getJSONObject("program").toString()).put("channelId", id))
                .put("isYoutube", ch.has("youtubeId") ? "Y" : "N").put("youtubeId", ch.optString("youtubeId")).put("playRightType", ch.optString("playRightType"))
                .put("hasPlayRight", may ? "Y" : "N").put("isFree", ch.optString("isFree")).put("serviceId", ch.optString("service"))
                .put("isLike", "N").put("isShowLikeCount", "N").put("isShowConcurrentUser", "N").put("isDrawActivity", "N")
                .put("isMultiChannel", ch.has("multiChannel") ? "Y" : "N");
        if (ch.has("multiChannel")) {
            out.put("multiChannel", new JSONObject().put("channelCount", ch.optString("multiChannel")));
        }
        JSONArray angles = ch.optJSONArray("angles");
        if (angles != null) {
            JSONArray sources = new JSONArray();
            for (int i = 0; i < angles.length(); i++) {
                sources.put(new JSONObject().put("url", mediaUrl("s-" + id + "-" + (i + 1))).put("img", GatewayBrowse.PICS + "live/" + id + "_" + (i + 1) + ".jpg")
                        .put("name", angles.optString(i)));
            }
            out.put("isMultiSource", "Y").put("multiSourceList", new JSONObject().put("multiSource", sources));
        } else {
            out.put("isMultiSource", "N");
        }
        return out;
    }

    /** One live channel (dmsID the device, uId/ssoSession the user for the play right). */
    static Object FindChannelV2(Call call) throws Exception {
        JSONObject ch = channel(call.q("channelId"));
        if (ch == null) {
            return fail(call, "404", "no channel " + call.q("channelId"));
        }
        return ok(new JSONObject().put("channelV2", channelV2(ch, Gateway.user(call))));
    }

    // --- play URLs ---

    /**
     * The play URL of a source: trailers for anyone, trials for a signed-in user, channel angles and titles when
     * they may play for the user; else code 403 (no play right). A title of the catalogue's preRolls has a pre-roll ad.
     */
    static Object FindVideoUrlV3(Call call) throws Exception {
        String sourceId = call.q("sourceId");
        String uId = Gateway.user(call);
        String contentId = GatewayMember.content(sourceId);
        JSONObject t = GatewayDetail.title(contentId);
        if (t == null) {
            return fail(call, "404", "no source " + sourceId);
        }
        boolean allowed;
        if (sourceId.startsWith("trailer-")) {
            allowed = true;
        } else if (sourceId.startsWith("trial-")) {
            allowed = !uId.isEmpty() && "Y".equals(t.optString("trial"));
        } else {
            allowed = Gateway.mayPlay(uId, t);
        }
        if (!allowed) {
            return fail(call, "403", uId.isEmpty() ? "please sign in to watch" : "you have no right to watch this title");
        }
        // a scene of a multi-scene title (sceneIndex) has its own stream
        String stream = call.q("sceneIndex").isEmpty() ? sourceId : sourceId + "-scene" + call.q("sceneIndex");
        JSONObject source = new JSONObject().put("sourceId", sourceId).put("qualityLevel", "VH").put("videoUrl", mediaUrl(stream))
                .put("downloadStatus", "N").put("fileSize", String.valueOf(Backend.media.length)).put("isMultiLanguage", "N")
                .put("subtitleType", "0").put("embeddedSubtitle", "N").put("maxBitrate", "128").put("is4K", "N").put("needWatermark", "N");
        if (!sourceId.startsWith("trailer-") && !sourceId.startsWith("trial-")) {
            // a full play is a Widevine stream: its token is the licence request's assertion (the media itself stays clear)
            source.put("widevineToken", "wv." + (uId.isEmpty() ? "guest" : uId) + "." + stream);
        }
        JSONArray languages = catalogue.optJSONArray("subtitles");
        if (!sourceId.startsWith("trailer-") && GatewayDetail.title(contentId).optString("isLive", "N").equals("N") && languages != null) {
            JSONArray subtitles = new JSONArray();
            for (int i = 0; i < languages.length(); i++) {
                JSONObject l = languages.getJSONObject(i);
                subtitles.put(new JSONObject().put("index", i).put("dispName", l.optString("dispName")).put("languageCode", l.optString("languageCode"))
                        .put("subtitleUrl", "https://www.streamhost.example/stand-in/Subtitle.vtt?sourceId=" + sourceId + "&lang=" + l.optString("languageCode")));
            }
            source.put("subtitleType", "2").put("subtitleList", new JSONObject().put("subtitle", subtitles));
        }
        JSONArray audio = audio(sourceId);
        if (audio != null) {
            JSONArray tracks = new JSONArray();
            for (int i = 0; i < audio.length(); i++) {
                JSONObject l = audio.getJSONObject(i);
                tracks.put(new JSONObject().put("index", i).put("dispName", l.optString("dispName")).put("languageCode", l.optString("languageCode")).put("isDolby", "N"));
            }
            source.put("isMultiLanguage", "Y").put("trackList", new JSONObject().put("track", tracks));
        }
        String data = tree(new JSONObject().put("source", source));
        JSONObject preRolls = catalogue.optJSONObject("preRolls");
        if (preRolls != null && preRolls.has(contentId) && !sourceId.startsWith("trailer-")) {
            String seqId = preRolls.getString(contentId);
            data += tree(new JSONObject().put("vastInfo", new JSONObject().put("vastSeqId", seqId).put("preRoll", "Y")
                    .put("preVastUrl", "https://www.streamhost.example/stand-in/vast?vastSeqId=" + seqId)));
        }
        JSONObject ch = channel(contentId);
        if (ch != null && ch.optJSONArray("angles") != null) {
            JSONArray angles = new JSONArray();
            for (int i = 0; i < ch.getJSONArray("angles").length(); i++) {
                angles.put(new JSONObject().put("videoUrl", mediaUrl("s-" + contentId + "-" + (i + 1))).put("resolution", "720p").put("streaming", "progressive"));
            }
            data += tree(new JSONObject().put("multiChannelList", new JSONObject().put("multiChannel", angles)));
        }
        return okXml(data);
    }

    /** A scene of a multi-scene (interactive) title: sceneIndex picks the scene; the same rules as FindVideoUrlV3. */
    static Object FindVideoUrlForMultiScene(Call call) throws Exception {
        JSONObject t = GatewayDetail.title(GatewayMember.content(call.q("sourceId")));
        if (t != null && t.optJSONArray("scenes") != null && GatewayBrowse.count(call.q("sceneIndex"), 0) >= t.getJSONArray("scenes").length()) {
            return fail(call, "404", "no scene " + call.q("sceneIndex"));
        }
        return FindVideoUrlV3(call);
    }

    // --- devices ---

    static List<JSONObject> devices(String uId) {
        return devices.computeIfAbsent(Gateway.owner(uId), k -> new ArrayList<>());
    }

    /** The devices registered to the signed-in user's account. */
    static Object QueryAccountDevice(Call call) throws Exception {
        String uId = Gateway.user(call);
        if (uId.isEmpty()) {
            return fail(call, "801", "token expired");
        }
        return ok(new JSONObject().put("devModelList", new JSONArray(devices(uId))).put("limit", DEVICE_LIMIT));
    }

    /**
     * Registers a device (type "add"; a device already registered keeps its registry id; a full list needs
     * replacedDeviceId) or removes one (type "del").
     */
    static Object ChangeAccountDevice(Call call) throws Exception {
        String uId = Gateway.sessions.get(call.q("ssoSession"));
        if (uId == null || !call.q("uId").isEmpty() && !uId.equals(call.q("uId"))) {
            return fail(call, "801", "token expired");
        }
        List<JSONObject> list = devices(uId);
        JSONObject device = null;
        for (JSONObject d : list) {
            if (d.optString("deviceId").equals(call.q("deviceId"))) {
                device = d;
            }
        }
        if ("del".equals(call.q("type")) || "delete".equals(call.q("type"))) {
            if (device == null) {
                return fail(call, "404", "device " + call.q("deviceId") + " is not registered");
            }
            list.remove(device);
            return ok(new JSONObject().put("registryId", ""));
        }
        if (device == null) {
            if (!call.q("replacedDeviceId").isEmpty()) {
                list.removeIf(d -> d.optString("deviceId").equals(call.q("replacedDeviceId")));
            }
            if (list.size() >= DEVICE_LIMIT) {
                return fail(call, "602", "the account has " + DEVICE_LIMIT + " devices; replace one of them");
            }
            device = new JSONObject().put("deviceId", call.q("deviceId")).put("type", call.q("devType"))
                    .put("name", call.q("osType").isEmpty() ? call.q("devType") : call.q("osType")).put("registryId", "R" + nextId++);
            list.add(device);
        }
        return ok(new JSONObject().put("registryId", device.optString("registryId")));
    }

    // --- play reports ---

    static Object InsertRoyaltyReportV2(Call call) {
        reports.add("royalty|" + call.q("uId") + "|" + call.q("deviceId"));
        return okXml("");
    }

    static Object NotifyVastPlayed(Call call) throws Exception {
        reports.add("vast|" + call.q("vastSeqId") + "|" + call.q("type"));
        return ok(new JSONObject());
    }

    /** Marks a purchase as watched (no more return). */
    static Object SetPurchaseNotAllowReturn(Call call) throws Exception {
        if (Gateway.user(call).isEmpty()) {
            return fail(call, "801", "token expired");
        }
        reports.add("noReturn|" + call.q("uId") + "|" + call.q("actvId") + "|" + call.q("viewId"));
        return ok(new JSONObject().put("actvId", call.q("actvId")));
    }

    // --- bookmarks (the bookmark gateway: a Service XML request, a Service XML reply) ---

    static String field(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    /** The user of a bookmark request: the profile (sub_account_uid) or else the account (account_id). */
    static String bookmarkUser(String body) {
        String sub = field(body, "sub_account_uid");
        return sub.isEmpty() || sub.equals("null") ? field(body, "account_id") : sub;
    }

    static String callerInfo(String body) {
        return "<CallerInfo><account_id>" + Backend.esc(field(body, "account_id")) + "</account_id><ts>" + System.currentTimeMillis() / 1000
                + "</ts><Uid>" + Backend.esc(field(body, "account_id")) + "</Uid></CallerInfo>";
    }

    static String service(String name, String body, int code, String data) {
        return "<Service name='" + name + "'><status><code>" + code + "</code><message>" + (code == 0 ? "OK" : "no such bookmark")
                + "</message></status>" + callerInfo(body) + "<Data>" + data + "</Data></Service>";
    }

    static JSONObject bookmark(String uId, String contentSourceId) throws Exception {
        Map<String, JSONObject> mine = bookmarks.computeIfAbsent(uId, k -> new LinkedHashMap<>());
        JSONObject b = mine.get(contentSourceId);
        if (b == null) {
            b = new JSONObject().put("viewId", "V" + nextId++).put("bookmark", 0).put("sceneIndex", 0).put("contentSourceId", contentSourceId);
            mine.put(contentSourceId, b);
        }
        return b;
    }

    static JSONObject byView(String viewId) {
        for (Map<String, JSONObject> mine : bookmarks.values()) {
            for (JSONObject b : mine.values()) {
                if (b.optString("viewId").equals(viewId)) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * The bookmark of a source for the user: its view id and position (a view id is made on first ask). With
     * AutoInsert2ContentView the title joins the user's view records.
     */
    static JSONObject asked(Call call) throws Exception {
        String uId = bookmarkUser(call.body);
        JSONObject b = bookmark(uId, field(call.body, "content_source_id"));
        if ("true".equals(field(call.body, "AutoInsert2ContentView"))) {
            GatewayMember.view(uId, GatewayMember.content(b.optString("contentSourceId")), b.optInt("bookmark"));
        }
        return b;
    }

    static Object GetBookMark(Call call) throws Exception {
        JSONObject b = asked(call);
        return service("GetBookMark", call.body, 0, "<view_id>" + b.optString("viewId") + "</view_id><bookmark>" + b.optInt("bookmark")
                + "</bookmark><bookmark_record_time>" + b.optLong("time") + "</bookmark_record_time>"
                + "<ViewContentRule><LengthConditionMin>1</LengthConditionMin><OnOverRuleMin>1</OnOverRuleMin><NotOverRuleMin>1</NotOverRuleMin></ViewContentRule>");
    }

    static Object GetBookMarkForMultiScene(Call call) throws Exception {
        JSONObject b = asked(call);
        return service("GetBookMarkForMultiScene", call.body, 0, "<view_id>" + b.optString("viewId") + "</view_id><bookmark>"
                + b.optInt("bookmark") + "</bookmark><sceneIndex>" + b.optInt("sceneIndex") + "</sceneIndex>");
    }

    /** Stores the position (bookmark, seconds) of a view; the title joins the user's view records. */
    static Object InsertBookMark(Call call) throws Exception {
        JSONObject b = byView(field(call.body, "view_id"));
        if (b == null) {
            return service("InsertBookMark", call.body, 404, "");
        }
        b.put("bookmark", GatewayBrowse.count(field(call.body, "bookmark"), 0)).put("time", System.currentTimeMillis() / 1000);
        for (Map.Entry<String, Map<String, JSONObject>> e : bookmarks.entrySet()) {
            if (e.getValue().containsValue(b)) {
                GatewayMember.view(e.getKey(), GatewayMember.content(b.optString("contentSourceId")), b.optInt("bookmark"));
            }
        }
        return service("InsertBookMark", call.body, 0, "");
    }

    static Object InsertBookMarkForMultiScene(Call call) throws Exception {
        Object reply = InsertBookMark(call);
        JSONObject b = byView(field(call.body, "view_id"));
        if (b != null) {
            b.put("sceneIndex", GatewayBrowse.count(field(call.body, "sceneIndex"), 0));
        }
        return reply.toString().replace("name='InsertBookMark'", "name='InsertBookMarkForMultiScene'");
    }

    /** The position of a free title (no view id needed): stored by content source id, answered with a bookmark id. */
    static Object InsertBookMarkForFreeV3(Call call) throws Exception {
        String uId = bookmarkUser(call.body);
        JSONObject b = bookmark(uId, field(call.body, "content_source_id"));
        b.put("bookmark", GatewayBrowse.count(field(call.body, "bookmark"), 0)).put("time", System.currentTimeMillis() / 1000);
        GatewayMember.view(uId, GatewayMember.content(b.optString("contentSourceId")), b.optInt("bookmark"));
        return service("InsertBookMarkForFreeV3", call.body, 0, "<bookmark_id>" + b.optString("viewId") + "</bookmark_id>");
    }
}
