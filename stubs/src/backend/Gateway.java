/*
 * Stand-in for the app's gateway endpoints of the start and sign-in (part of the stand-in backend, see Backend),
 * and the accounts, sessions and paid services that the other areas (Gateway<Area>) share. One method per
 * endpoint, named as the last element of the request path without its extension; the answers are computed
 * from the request, the catalogue (stubs/catalogue.json) and the state kept here while the stand-in runs.
 * The request key chk is taken as it comes and not decoded. Calls under /backend/ are the stand-in's own
 * (what a phone or a test would do), not the app's.
 */
package backend;

import static backend.Backend.catalogue;
import static backend.Backend.esc;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.okXml;
import static backend.Backend.xml;

import backend.Backend.Call;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class Gateway {

    /** ssoSession -> uId of a signed-in user. */
    static final Map<String, String> sessions = new HashMap<>();
    /** Device login codes: code -> uId once confirmed, "" while pending. */
    static final Map<String, String> loginCodes = new HashMap<>();
    /** uId -> services a test has set as paid; anything else is answered unpaid. */
    static final Map<String, Set<String>> paid = new HashMap<>();
    /** Client logs as received (uId, logType, log). */
    static final List<String> clientLogs = new ArrayList<>();
    /** Settings a test's own SetGroupWording call has changed, by group code. */
    static final Map<String, JSONObject> wordings = new HashMap<>();
    private static final Random random = new Random();

    private Gateway() {
    }

    /** An account, or a sub-account as an account of its own (kidMode its own, the rest its parent's). */
    static JSONObject account(String uId) {
        JSONArray accounts = catalogue.optJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.optJSONObject(i);
            if (a.optString("uId").equals(uId)) {
                return a;
            }
            JSONArray subs = a.optJSONArray("subAccounts");
            for (int j = 0; subs != null && j < subs.length(); j++) {
                JSONObject sub = subs.optJSONObject(j);
                if (sub.optString("uId").equals(uId)) {
                    try {
                        return new JSONObject(a.toString()).put("uId", uId).put("kidMode", sub.optString("kidMode"))
                                .put("parent", a.optString("uId")).put("nickname", sub.optString("nickname"))
                                .put("iconIdx", sub.optString("iconIdx")).put("subAccounts", new JSONArray());
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return null;
    }

    /** The uId of the call's signed-in user, "" for a guest or a session that is not the user's. */
    static String user(Call call) {
        JSONObject a = signedIn(call);
        return a == null ? "" : a.optString("uId");
    }

    /** The account whose services a user has: a sub-account has its parent's. */
    static String owner(String uId) {
        JSONObject a = account(uId);
        return a == null ? uId : a.optString("parent", uId);
    }

    /** The signed-in account of a call: its ssoSession must belong to its uId. */
    static JSONObject signedIn(Call call) {
        String uId = sessions.get(call.q("ssoSession"));
        return uId != null && uId.equals(call.q("uId")) ? account(uId) : null;
    }

    static boolean hasPaid(String uId, String service) {
        Set<String> s = paid.get(owner(uId));
        return s != null && s.contains(service);
    }

    /**
     * Whether a user may play a title or channel: a free one anyone may, a paid one only a user whose service
     * (the title's package, or the title itself) a test has set paid.
     */
    static boolean mayPlay(String uId, JSONObject t) {
        return "Y".equals(t.optString("isFree")) || !uId.isEmpty()
                && (hasPaid(uId, t.optString("service")) || hasPaid(uId, t.optString("contentId")));
    }

    /** The login data of an account, as the account and token calls answer it. */
    static JSONObject loginData(JSONObject a, String session) throws Exception {
        boolean kid = "1".equals(a.optString("kidMode"));
        return new JSONObject()
                .put("uId", a.optString("uId"))
                .put("subId", a.optString("uId"))
                .put("ssoToken", session)
                .put("account", a.optString("account"))
                .put("userGroup", a.optString("userGroup"))
                .put("isKbro", a.optString("isKbro"))
                .put("kidMode", a.optString("kidMode"))
                .put("kidModeCategoryId", a.optString("kidModeCategoryId"))
                .put("isSubAccount", a.has("parent") ? "Y" : "N")
                .put("subAccountUid", a.has("parent") ? a.optString("uId") : "")
                // memberType "1" marks a kids' profile, whose home page is its memId; else the account's own
                .put("memberType", kid ? "1" : a.optString("memberType"))
                .put("activeFlag", a.optString("activeFlag"))
                .put("memId", kid ? a.optString("kidModeCategoryId") : a.optString("uId"))
                .put("subAccountNickName", a.optString("nickname", "Me"))
                .put("subAccountIcon", GatewayMember.iconUrl(a.optString("iconIdx", "1")))
                .put("subAccountClosed", a.has("parent") || !closed(a) ? "N" : "Y");
    }

    /** Whether an account's profiles are closed: as the catalogue says where it does, else when it has no other profile. */
    static boolean closed(JSONObject main) {
        return "Y".equals(main.optString("subAccountClosed", main.optJSONArray("subAccounts").length() == 0 ? "Y" : "N"));
    }

    /** A new session of a user (hex, as the app checks it). */
    static String newSession(String uId) {
        String session = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        sessions.put(session, uId);
        return session;
    }

    // --- stand-in's own calls ---

    /** What the phone does after scanning the QR code: confirms a pending code for an account. */
    static Object ConfirmLoginCode(Call call) throws Exception {
        String uId = call.q("uId").isEmpty() ? catalogue.getJSONArray("accounts").getJSONObject(0).getString("uId") : call.q("uId");
        if (!"".equals(loginCodes.get(call.q("code"))) || account(uId) == null) {
            return fail(call, "404", "no pending code " + call.q("code") + " or no account " + uId);
        }
        loginCodes.put(call.q("code"), uId);
        return ok(new JSONObject().put("code", call.q("code")).put("uId", uId));
    }

    /** A test's own call: marks a service (storeServiceId or contentId) of a user as paid. */
    static Object SetPaid(Call call) throws Exception {
        paid.computeIfAbsent(call.q("uId"), k -> new HashSet<>()).add(call.q("service"));
        return ok(new JSONObject().put("uId", call.q("uId")).put("service", call.q("service")));
    }

    /** A test's own call: changes one setting of a group (e.g. AndroidTVConfigs noticeTitle, liveSwitch Switch1, app version; "" clears it). */
    static Object SetGroupWording(Call call) throws Exception {
        wordings.computeIfAbsent(call.q("groupCode"), k -> new JSONObject()).put(call.q("key"), call.q("value"));
        return ok(new JSONObject().put("groupCode", call.q("groupCode")).put(call.q("key"), call.q("value")));
    }

    // --- start ---

    /** Blob store file live_switch_prod.json: the live switch as it stands, no status block (a test's own
     *  SetGroupWording call with groupCode liveSwitch changes a field of it, e.g. Switch1 Y). */
    static Object live_switch_prod(Call call) throws Exception {
        return changed(new JSONObject(catalogue.getJSONObject("liveSwitch").toString()), "liveSwitch");
    }

    /** The settings with what the test's own SetGroupWording calls changed in that group. */
    private static JSONObject changed(JSONObject settings, String groupCode) throws Exception {
        JSONObject changed = wordings.getOrDefault(groupCode, new JSONObject());
        for (java.util.Iterator<String> keys = changed.keys(); keys.hasNext(); ) {
            String key = keys.next();
            settings.put(key, changed.get(key));
        }
        return settings;
    }

    /** The Remote Config server's parameter values (host firebaseremoteconfig.googleapis.com): the catalogue's, with
     *  what a test's own SetGroupWording calls with groupCode RemoteConfig changed, e.g. NewMenu_Style_Enable Y. */
    static Object RemoteConfig(Call call) throws Exception {
        return new JSONObject().put("entries", changed(new JSONObject(catalogue.getJSONObject("remoteConfig").toString()), "RemoteConfig"))
                .put("state", "UPDATE");
    }

    /** App settings of a group (AndroidTVConfigs at start). */
    static Object FindGroupWording(Call call) throws Exception {
        JSONObject group = catalogue.getJSONObject("groups").optJSONObject(call.q("groupCode"));
        if (group == null) {
            return fail(call, "404", "no group " + call.q("groupCode"));
        }
        return ok(changed(new JSONObject(group.toString()).put("groupCode", call.q("groupCode"))
                .put("devType", call.q("devType")).put("appVersion", call.q("appVersion")), call.q("groupCode")));
    }

    /** Device check: a blocked device id answers status N; the device's dmsId comes from its type. */
    static Object CheckTWIPandDevice(Call call) throws Exception {
        JSONObject devices = catalogue.getJSONObject("devices");
        JSONObject device = devices.has(call.q("devType")) ? devices.getJSONObject(call.q("devType")) : devices.getJSONObject("default");
        boolean blocked = catalogue.getJSONArray("blockedDevices").toString().contains("\"" + call.q("deviceId") + "\"");
        return ok(new JSONObject().put("status", blocked ? "N" : "Y").put("dmsId", device.getString("dmsId"))
                .put("devName", device.getString("devName")).put("deviceType", call.q("devType")));
    }

    /** Newest app release (a test's own SetGroupWording call with groupCode app announces another, e.g. version);
     *  force2Update when the current version is below the catalogue's floor. */
    static Object FindAppDetail(Call call) throws Exception {
        JSONObject app = app();
        String current = call.q("currentVersion");
        return okXml(xml(new JSONObject()
                .put("os", call.q("os")).put("devType", call.q("devType")).put("version", app.getString("version"))
                .put("force2Update", compareVersions(current, app.getString("forceBelow")) < 0 ? "Y" : "N")
                .put("byPass", "N").put("releaseTitle", app.getString("releaseTitle"))
                .put("releaseNote", app.getString("releaseNote")).put("apkUrl", app.getString("apkUrl"))));
    }

    /** The update APK that FindAppDetail's apkUrl names (/apk/myvideotv.apk): a small zip made here, its manifest
     *  naming the version announced. */
    static Object myvideotv(Call call) throws Exception {
        java.io.ByteArrayOutputStream apk = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(apk)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nVersion-Name: " + app().getString("version") + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return new Backend.Raw("application/vnd.android.package-archive", apk.toByteArray());
    }

    /** The catalogue's app release with what the test's own SetGroupWording calls (groupCode app) changed. */
    private static JSONObject app() throws Exception {
        return changed(new JSONObject(catalogue.getJSONObject("app").toString()), "app");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /** Top menu: kid mode shows the kids' menus only; member menus need a signed-in caller. */
    static Object FindUxTopMenu(Call call) throws Exception {
        boolean kids = "1".equals(call.q("kidMode"));
        boolean member = signedIn(call) != null;
        JSONArray menus = catalogue.getJSONArray("menus");
        JSONArray out = new JSONArray();
        for (int i = 0; i < menus.length(); i++) {
            JSONObject m = new JSONObject(menus.getJSONObject(i).toString());
            if (kids != m.optBoolean("kids") || m.optBoolean("member") && !member) {
                continue;
            }
            m.remove("kids");
            m.remove("member");
            out.put(m);
        }
        return ok(new JSONObject().put("uxMenuList", new JSONObject().put("uxMenu", out)));
    }

    /**
     * Session check: 801 for a session that is not the user's; for the session of a profile deleted since, 901, or
     * 906 when its account has closed its profiles (none left).
     */
    static Object CheckUserToken(Call call) throws Exception {
        JSONObject a = signedIn(call);
        String parent = GatewayMember.deletedProfiles.get(call.q("uId"));
        if (a == null && parent != null && call.q("uId").equals(sessions.get(call.q("ssoSession")))) {
            return closed(account(parent)) ? fail(call, "906", "the account's profiles are closed")
                    : fail(call, "901", "no profile " + call.q("uId"));
        }
        if (a == null) {
            return fail(call, "801", "token expired");
        }
        return ok(loginData(a, call.q("ssoSession")));
    }

    /** Cable (KBRO) users without the luxury service get the promotion. */
    static Object GetKbroPromo(Call call) throws Exception {
        JSONObject a = signedIn(call);
        boolean promo = a != null && "Y".equals(a.optString("isKbro")) && !hasPaid(a.optString("uId"), "luxury");
        return ok(new JSONObject().put("kbroPromo", promo ? "Y" : "N").put("buttonText", promo ? "Upgrade" : ""));
    }

    /**
     * The user's services and their rights; a guest or an unpaid user has none. A signed-in viewer with no package
     * paid is reminded of the cheapest package, its button opening the package choice ("sm:main").
     */
    static Object FindMyVideoProperties2(Call call) throws Exception {
        JSONObject a = signedIn(call);
        String uId = a == null ? "" : a.optString("uId");
        boolean any = paid.containsKey(owner(uId)) && !paid.get(owner(uId)).isEmpty();
        JSONArray services = catalogue.getJSONArray("services");
        JSONObject cheapest = null;
        boolean subscribed = false;
        for (int i = 0; i < services.length(); i++) {
            JSONObject s = services.getJSONObject(i);
            subscribed |= hasPaid(uId, s.getString("id"));
            if (cheapest == null || Integer.parseInt(s.getString("price")) < Integer.parseInt(cheapest.getString("price"))) {
                cheapest = s;
            }
        }
        JSONObject remind = new JSONObject();
        if (a != null && !subscribed && cheapest != null) {
            remind.put("isShow", "Y").put("remindText", "Watch more with the [link]" + cheapest.getString("name") + "[/link], "
                    + cheapest.getString("price") + " " + cheapest.optString("iapPeriodDesc"))
                    .put("btnText", "See packages").put("btnEventText", "Click_Remind_" + cheapest.getString("id"))
                    .put("btnGA4Text", "remind_" + cheapest.getString("id"))
                    .put("btnActionList", new JSONObject().put("action", new JSONArray()
                            .put(new JSONObject().put("platform", "AndroidTV").put("actionBody", "sm:main"))));
        }
        JSONObject reply = new JSONObject().put("hasService", any ? "Y" : "N")
                .put("luxuryService", hasPaid(uId, "luxury") ? "Y" : "N")
                .put("valueService", hasPaid(uId, "value") ? "Y" : "N")
                .put("creditService", "N").put("hasSingleVideo", any ? "Y" : "N").put("remindInfo2", remind);
        // a subscriber's rights of each package paid (the drawer's plan item and the title pages' plan button)
        for (String id : new String[]{"value", "luxury"}) {
            reply.put(id + "SVCRights", hasPaid(uId, id) ? new JSONObject().put("isShow", "Y")
                    .put("title", GatewayPurchase.service(id).optString("name")).put("subscrText", "Subscribed") : new JSONObject());
        }
        return ok(reply);
    }

    /** Client app log (log gateway), kept in memory. */
    static Object InsertClientAppLog(Call call) {
        clientLogs.add(call.q("uId") + "|" + call.q("logType") + "|" + call.q("log"));
        return "<sdk-response><return-code>00</return-code><description>" + esc("log " + clientLogs.size())
                + "</description><status><code>0</code><message>OK</message></status></sdk-response>";
    }

    // --- device-code login ---

    /** Issues a device login code, pending until ConfirmLoginCode names it. */
    static Object FindLoginCode(Call call) throws Exception {
        String code;
        do {
            code = String.valueOf(100000 + random.nextInt(900000));
        } while (loginCodes.containsKey(code));
        loginCodes.put(code, "");
        // "Y" when the request carries a partner (FLNet) account the catalogue knows
        String flnet = "N";
        JSONArray partners = catalogue.getJSONObject("partnerAccounts").getJSONArray("flnet");
        for (int i = 0; i < partners.length(); i++) {
            JSONObject a = partners.getJSONObject(i);
            if (a.optString("user_id").equals(call.q("user_id")) && a.optString("token").equals(call.q("token"))) {
                flnet = "Y";
            }
        }
        return ok(new JSONObject().put("code", code)
                .put("loginUrlWithCode", "https://www.streamhost.example/login?code=" + code)
                .put("hasFLNetAccount", flnet));
    }

    /** The login data of a confirmed code, once; a pending code answers 1001, an unknown one 1002. */
    static Object FindLoginDataByCode(Call call) throws Exception {
        String uId = loginCodes.get(call.q("code"));
        if (uId == null) {
            return fail(call, "1002", "unknown login code");
        }
        if (uId.isEmpty()) {
            return fail(call, "1001", "login code not confirmed yet");
        }
        loginCodes.remove(call.q("code"));
        return ok(loginData(account(uId), newSession(uId)));
    }
}
