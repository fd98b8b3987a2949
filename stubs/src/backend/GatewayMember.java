/*
 * Part of the stand-in backend (see Backend): the member's own data. Favourites, watch later, likes and view
 * records (kept per profile while the stand-in runs), sub-account profiles, the inbox and its read flags, the
 * contact info and the OTPs that reset the parental PIN, redeem codes and vouchers (each accepted once), the
 * partner logins (FLNet, KBRO token) and logout, and the member's services. Sign-in is a plain stand-in:
 * a wrong password, token or OTP is refused. Catalogue: stubs/catalogue-member.json.
 */
package backend;

import static backend.Backend.catalogue;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.okXml;
import static backend.Backend.tree;

import backend.Backend.Call;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

final class GatewayMember {

    /** uId -> content ids, newest first. */
    static final Map<String, List<String>> favourites = new HashMap<>();
    static final Map<String, List<String>> watchLater = new HashMap<>();
    /** uId -> content id -> last position in seconds, in the order watched (newest last). */
    static final Map<String, LinkedHashMap<String, Integer>> views = new HashMap<>();
    /** uId -> content id -> "1" like, "2" dislike. */
    static final Map<String, Map<String, String>> likes = new HashMap<>();
    /** uId -> read (and deleted) inbox message ids. */
    static final Map<String, Set<String>> read = new HashMap<>();
    static final Map<String, Set<String>> deleted = new HashMap<>();
    /** uId -> contact info (mh, em, bd) as updated; the catalogue's credentials until then. */
    static final Map<String, JSONObject> contacts = new HashMap<>();
    /** seqId -> {uId, authCode, to} of an OTP sent and not yet used. */
    static final Map<String, JSONObject> otps = new LinkedHashMap<>();
    /** Redeem codes and vouchers already used. */
    static final Set<String> redeemed = new HashSet<>();
    private static final Random random = new Random();
    private static int nextSubAccount = 900;
    /** Profiles deleted (UpdateSubAccount actionType 3): uId -> its account's uId. */
    static final Map<String, String> deletedProfiles = new HashMap<>();

    private GatewayMember() {
    }

    // --- the user's lists ---

    static List<String> list(Map<String, List<String>> lists, String uId) {
        return lists.computeIfAbsent(uId, k -> new ArrayList<>());
    }

    /** The titles a user watched, newest first. */
    static List<String> viewed(String uId) {
        List<String> out = new ArrayList<>(views.computeIfAbsent(uId, k -> new LinkedHashMap<>()).keySet());
        java.util.Collections.reverse(out);
        return out;
    }

    /** The last position of a title for a user, 0 when never watched. */
    static int position(String uId, String contentId) {
        Integer p = views.computeIfAbsent(uId, k -> new LinkedHashMap<>()).get(contentId);
        return p == null ? 0 : p;
    }

    static boolean finished(String uId, JSONObject t) {
        return t.optInt("movieLength") > 0 && position(uId, t.optString("contentId")) >= t.optInt("movieLength") - 60;
    }

    /** Records a viewing of a title at a position (moving it to the newest). */
    static void view(String uId, String contentId, int seconds) {
        if (uId.isEmpty() || GatewayBrowse.title(contentId) == null) {
            return;
        }
        LinkedHashMap<String, Integer> v = views.computeIfAbsent(uId, k -> new LinkedHashMap<>());
        v.remove(contentId);
        v.put(contentId, Math.max(0, seconds));
    }

    /** The content id of a source id (s-, trial-, trailer- prefixes; an angle's -n suffix on a channel). */
    static String content(String sourceId) {
        String id = sourceId.replaceFirst("^(s|trial|trailer)-", "");
        return GatewayBrowse.title(id) == null ? id.replaceFirst("-\\d+$", "") : id;
    }

    static String likeType(String uId, String contentId) {
        String t = likes.computeIfAbsent(uId, k -> new HashMap<>()).get(contentId);
        return t == null ? "" : t;
    }

    static int count(JSONObject t, String type) {
        int n = 0;
        for (Map<String, String> l : likes.values()) {
            n += type.equals(l.get(t.optString("contentId"))) ? 1 : 0;
        }
        return n;
    }

    /** The catalogue's likes of a title plus those given while the stand-in runs. */
    static int likes(JSONObject t) {
        return t.optInt("likeCount") + count(t, "1");
    }

    static int dislikes(JSONObject t) {
        return t.optInt("dislikeCount") + count(t, "2");
    }

    static Object needUser(Call call) throws Exception {
        return fail(call, "801", "please sign in");
    }

    /** Adds (actionType 1) or removes (2) a title to or from the favourites. */
    static Object UpdateMyFavorite(Call call) throws Exception {
        return updateList(call, favourites);
    }

    /** Adds (1) or removes (2) a title to or from watch later; 3 (sent when a title starts playing) records a view. */
    static Object UpdateToViewList(Call call) throws Exception {
        if ("3".equals(call.q("actionType"))) {
            String uId = Gateway.user(call);
            if (uId.isEmpty()) {
                return needUser(call);
            }
            view(uId, call.q("contentId"), position(uId, call.q("contentId")));
            return ok(new JSONObject());
        }
        return updateList(call, watchLater);
    }

    static Object updateList(Call call, Map<String, List<String>> lists) throws Exception {
        String uId = Gateway.user(call);
        if (uId.isEmpty()) {
            return needUser(call);
        }
        String id = call.q("contentId");
        if (GatewayBrowse.title(id) == null) {
            return fail(call, "404", "no content " + id);
        }
        List<String> list = list(lists, uId);
        list.remove(id);
        if ("1".equals(call.q("actionType"))) {
            list.add(0, id);
        } else if (!"2".equals(call.q("actionType"))) {
            return fail(call, "400", "unknown actionType " + call.q("actionType"));
        }
        return ok(new JSONObject().put("contentId", id).put("count", list.size()));
    }

    /** Likes (1), dislikes (2), or takes back a like (3) or dislike (4); answers the counts. */
    static Object UpdateLikeList(Call call) throws Exception {
        String uId = Gateway.user(call);
        if (uId.isEmpty()) {
            return needUser(call);
        }
        JSONObject t = GatewayBrowse.title(call.q("contentId"));
        if (t == null) {
            return fail(call, "404", "no content " + call.q("contentId"));
        }
        Map<String, String> mine = likes.computeIfAbsent(uId, k -> new HashMap<>());
        switch (call.q("likeType")) {
            case "1":
            case "2":
                mine.put(call.q("contentId"), call.q("likeType"));
                break;
            case "3":
            case "4":
                mine.remove(call.q("contentId"));
                break;
            default:
                return fail(call, "400", "unknown likeType " + call.q("likeType"));
        }
        return ok(new JSONObject().put("likeCount", String.valueOf(likes(t))).put("dislikeCount", String.valueOf(dislikes(t))));
    }

    /** Records how far a source was played (playSecond). */
    static Object UpdateViewRecord(Call call) throws Exception {
        String uId = Gateway.user(call);
        if (uId.isEmpty()) {
            return needUser(call);
        }
        view(uId, content(call.q("contentSourceId")), GatewayBrowse.count(call.q("playSecond"), 0));
        return ok(new JSONObject());
    }

    // --- sub-accounts ---

    /** The main account of a user (itself, or a sub-account's parent). */
    static JSONObject main(String uId) {
        JSONObject a = Gateway.account(uId);
        return a == null ? null : Gateway.account(a.optString("parent", uId));
    }

    static String iconUrl(String idx) {
        return GatewayBrowse.PICS + "icon/" + idx + ".png";
    }

    /** The profiles of an account, its own first, as SubAccountList reads them. */
    static JSONObject profiles(JSONObject main) throws Exception {
        JSONArray list = new JSONArray().put(new JSONObject().put("subAccountUid", main.optString("uId"))
                .put("kidMode", main.optString("kidMode", "0")).put("nickname", main.optString("nickname", "Me"))
                .put("iconIdx", main.optString("iconIdx", "1")).put("iconUrl", iconUrl(main.optString("iconIdx", "1"))).put("iconDesc", ""));
        JSONArray subs = main.getJSONArray("subAccounts");
        for (int i = 0; i < subs.length(); i++) {
            JSONObject s = subs.getJSONObject(i);
            list.put(new JSONObject().put("subAccountUid", s.optString("uId")).put("kidMode", s.optString("kidMode"))
                    .put("nickname", s.optString("nickname")).put("iconIdx", s.optString("iconIdx"))
                    .put("iconUrl", iconUrl(s.optString("iconIdx"))).put("iconDesc", ""));
        }
        int limit = catalogue.optInt("subAccountLimit", 5);
        JSONArray services = new JSONArray();
        for (String id : new String[]{"value", "luxury"}) {
            if (Gateway.hasPaid(main.optString("uId"), id)) {
                services.put(new JSONObject().put("subscrServiceId", id).put("subscrServiceName", GatewayPurchase.service(id).optString("name")));
            }
        }
        return new JSONObject().put("subAccountClosed", Gateway.closed(main) ? "Y" : "N").put("subAccountList", new JSONObject().put("subAccount", list))
                .put("kidModeCategoryId", main.optString("kidModeCategoryId")).put("remainSubAccountCount", String.valueOf(Math.max(0, limit - list.length())))
                .put("mcBtnName", "Manage profiles").put("mcBtnUrl", "").put("subscrServiceList", new JSONObject().put("subscrService", services));
    }

    /** The profiles of the signed-in user's account. */
    static Object FindSubAccount(Call call) throws Exception {
        String uId = Gateway.user(call);
        if (uId.isEmpty()) {
            return needUser(call);
        }
        return ok(profiles(main(uId)));
    }

    /** Adds (actionType 1), edits (2: nickname, icon, kid mode of targetUid) or deletes (3) a profile. */
    static Object UpdateSubAccount(Call call) throws Exception {
        String uId = Gateway.user(call);
        if (uId.isEmpty()) {
            return needUser(call);
        }
        JSONObject main = main(uId);
        JSONArray subs = main.getJSONArray("subAccounts");
        String target = call.q("targetUid");
        switch (call.q("actionType")) {
            case "1":
                if (subs.length() + 1 >= catalogue.optInt("subAccountLimit", 5)) {
                    return fail(call, "906", "no more profiles can be added");
                }
                subs.put(new JSONObject().put("uId", main.optString("uId") + "-" + nextSubAccount++).put("nickname", call.q("nickname"))
                        .put("iconIdx", call.q("iconIdx")).put("kidMode", "1".equals(call.q("targetKidMode")) ? "1" : "0"));
                break;
            case "2": {
                JSONObject p = target.equals(main.optString("uId")) ? main : find(subs, target);
                if (p == null) {
                    return fail(call, "901", "no profile " + target);
                }
                p.put("nickname", call.q("nickname")).put("iconIdx", call.q("iconIdx"))
                        .put("kidMode", "1".equals(call.q("targetKidMode")) ? "1" : "0");
                break;
            }
            case "3": {
                JSONObject p = find(subs, target);
                if (p == null) {
                    return fail(call, "901", "no profile " + target + " to delete");
                }
                subs.remove(index(subs, target));
                deletedProfiles.put(target, main.optString("uId"));
                break;
            }
            default:
                return fail(call, "400", "unknown actionType " + call.q("actionType"));
        }
        return ok(profiles(main));
    }

    static JSONObject find(JSONArray subs, String uId) {
        int i = index(subs, uId);
        return i < 0 ? null : subs.optJSONObject(i);
    }

    static int index(JSONArray subs, String uId) {
        for (int i = 0; i < subs.length(); i++) {
            if (subs.optJSONObject(i).optString("uId").equals(uId)) {
                return i;
            }
        }
        return -1;
    }

    /** Switches from one profile (prevUid, prevSSOSession) to another of the same account: a new session for it. */
    static Object ChangeSubAccount(Call call) throws Exception {
        String prev = Gateway.sessions.get(call.q("prevSSOSession"));
        if (prev == null || !prev.equals(call.q("prevUid"))) {
            return fail(call, "801", "token expired");
        }
        JSONObject target = Gateway.account(call.q("newUid"));
        if (target == null || !main(prev).optString("uId").equals(main(call.q("newUid")).optString("uId"))) {
            return fail(call, "901", "no profile " + call.q("newUid"));
        }
        JSONArray wordings = new JSONArray();
        if ("1".equals(target.optString("kidMode"))) {
            wordings.put(new JSONObject().put("wordingId", "kids").put("wording", "Kids mode is on"));
        }
        return ok(new JSONObject().put("newUid", call.q("newUid")).put("newSSOSession", Gateway.newSession(call.q("newUid")))
                .put("needOTP", "N").put("needRemind", "N").put("kidMode", target.optString("kidMode"))
                .put("kidModeCategoryId", target.optString("kidModeCategoryId")).put("wordingList", wordings));
    }

    /** The profile icons by group and the profile page's wordings. */
    static Object FindSubAccountIconAndWordingV2(Call call) throws Exception {
        JSONArray groups = new JSONArray();
        JSONArray src = catalogue.getJSONArray("icons");
        for (int i = 0; i < src.length(); i++) {
            JSONArray icons = new JSONArray();
            JSONArray list = src.getJSONObject(i).getJSONArray("icons");
            for (int j = 0; j < list.length(); j++) {
                icons.put(new JSONObject(list.getJSONObject(j).toString()).put("iconUrl", iconUrl(list.getJSONObject(j).optString("iconIdx"))));
            }
            groups.put(new JSONObject().put("iconGroupDesc", src.getJSONObject(i).optString("group")).put("iconList", new JSONObject().put("icon", icons)));
        }
        return ok(new JSONObject().put("hasNewIcon", "N").put("iconGroupList", new JSONObject().put("iconGroup", groups))
                .put("wordingList", new JSONObject().put("wording", catalogue.getJSONArray("subAccountWordings"))));
    }

    // --- inbox ---

    /** One page of the user's messages (not deleted), with their read flags and the unread count. */
    static Object FindInboxMessageListV2(Call call) throws Exception {
        String uId = Gateway.user(call);
        if (uId.isEmpty()) {
            return needUser(call);
        }
        Set<String> r = read.computeIfAbsent(uId, k -> new HashSet<>());
        Set<String> d = deleted.computeIfAbsent(uId, k -> new HashSet<>());
        List<JSONObject> messages = new ArrayList<>();
        int unread = 0;
        JSONArray all = catalogue.getJSONArray("inbox");
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (!d.contains(m.optString("inboxMessageId"))) {
                boolean isRead = r.contains(m.optString("inboxMessageId"));
                unread += isRead ? 0 : 1;
                messages.add(new JSONObject(m.toString()).put("isRead", isRead ? "Y" : "N"));
            }
        }
        List<JSONObject> shown = GatewayBrowse.page(messages, call.q("startIndex"), call.q("maxRecord"));
        return "<response><status><code>0</code><message>OK</message><totalCount>" + messages.size() + "</totalCount><recordCount>"
                + shown.size() + "</recordCount><unreadCount>" + unread + "</unreadCount></status><data>"
                + tree(new JSONObject().put("inboxMessageList", new JSONObject().put("inboxMessage", new JSONArray(shown)))) + "</data></response>";
    }

    /** Marks messages (comma-separated ids) read (status 1) or deleted (2). */
    static Object UpdateInboxMessageStatusV2(Call call) throws Exception {
        String uId = Gateway.user(call);
        if (uId.isEmpty()) {
            return needUser(call);
        }
        Set<String> target = "2".equals(call.q("status")) ? deleted.computeIfAbsent(uId, k -> new HashSet<>())
                : read.computeIfAbsent(uId, k -> new HashSet<>());
        if (!"1".equals(call.q("status")) && !"2".equals(call.q("status"))) {
            return fail(call, "400", "unknown status " + call.q("status"));
        }
        for (String id : call.q("inboxMessageId").split(",")) {
            target.add(id.trim());
        }
        return okXml("");
    }

    // --- contact info and OTP (parental PIN reset) ---

    static JSONObject contact(String uId) throws Exception {
        String owner = Gateway.owner(uId);
        JSONObject c = contacts.get(owner);
        if (c == null) {
            JSONObject cred = catalogue.getJSONObject("credentials").optJSONObject(owner);
            c = new JSONObject().put("mh", cred == null ? "" : cred.optString("mobile")).put("em", cred == null ? "" : cred.optString("email"))
                    .put("bd", cred == null ? "" : cred.optString("birthday"));
            contacts.put(owner, c);
        }
        return c;
    }

    static String mask(String mobile) {
        return mobile.length() < 7 ? mobile : mobile.substring(0, 4) + "***" + mobile.substring(mobile.length() - 3);
    }

    /**
     * A contact detail as the app decrypts it (AesCrypto.decryptDefault): AES/CBC with the app's default key and IV,
     * the placeholder values of its string resources default_aes_key and default_aes_iv; Base64. Empty stays empty.
     */
    static String sealed(String plain) throws Exception {
        return plain.isEmpty() ? plain : Base64.getEncoder().encodeToString(contactCipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** A contact detail the app sends encrypted (an e-mail address it asks the code for, or stores), in plain. */
    static String opened(String sealed) throws Exception {
        return sealed.isEmpty() ? sealed : new String(contactCipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(sealed)), StandardCharsets.UTF_8);
    }

    private static Cipher contactCipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec("placeholder-key1".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("placeholder-iv01".getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    /** The user's contact info (mobile shown masked) for the OTP that resets the parental PIN. */
    static Object FindContactInfo(Call call) throws Exception {
        String uId = Gateway.user(call);
        if (uId.isEmpty()) {
            return needUser(call);
        }
        JSONObject c = contact(uId);
        return ok(new JSONObject().put("mh", mask(c.optString("mh"))).put("em", sealed(c.optString("em"))).put("bd", c.optString("bd"))
                .put("isOpenId", "N").put("twmMh", sealed(mask(c.optString("mh"))))
                // the code goes to the mobile (0), else to the e-mail (1); with neither the user types an address (9)
                .put("otpType", !c.optString("mh").isEmpty() ? 0 : !c.optString("em").isEmpty() ? 1 : 9)
                .put("dispWording", "A code will be sent to your phone or e-mail"));
    }

    /** Sends an OTP to the given (else the stored) mobile or e-mail; the stand-in's own /backend/SentOtp shows it. */
    static Object SendMyVideoOTP(Call call) throws Exception {
        String uId = Gateway.user(call);
        if (uId.isEmpty()) {
            return needUser(call);
        }
        JSONObject c = contact(uId);
        String to = !call.q("mh").isEmpty() ? call.q("mh") : !call.q("em").isEmpty() ? opened(call.q("em")) : c.optString("mh");
        if (to.isEmpty()) {
            return fail(call, "1101", "no mobile or e-mail to send the code to");
        }
        return ok(new JSONObject().put("seqId", issue(uId, to, 4)));
    }

    /** Issues a code of that many digits (the PIN reset's form has 4, the purchase OTP 6) for a user, answered by its seqId. */
    static String issue(String uId, String to, int digits) throws Exception {
        String seqId = "otp" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        int low = (int) Math.pow(10, digits - 1);
        otps.put(seqId, new JSONObject().put("uId", uId).put("to", to).put("authCode", String.valueOf(low + random.nextInt(9 * low))));
        return seqId;
    }

    /** Accepts an issued code once (for its seqId and user); anything else is refused. */
    static boolean use(String uId, String seqId, String authCode) {
        JSONObject otp = otps.get(seqId);
        if (otp == null || !otp.optString("uId").equals(uId) || !otp.optString("authCode").equals(authCode)) {
            return false;
        }
        otps.remove(seqId);
        return true;
    }

    static Object VerifyMyVideoOTP(Call call) throws Exception {
        String uId = Gateway.user(call);
        if (!use(uId, call.q("seqId"), call.q("authCode"))) {
            return fail(call, "1102", "wrong or used code");
        }
        return ok(new JSONObject());
    }

    /** Updates the contact info (e-mail, mobile, birthday; an empty value keeps the old one). */
    static Object UpdateContactInfo(Call call) throws Exception {
        String uId = Gateway.user(call);
        if (uId.isEmpty()) {
            return needUser(call);
        }
        JSONObject c = contact(uId);
        for (String[] kv : new String[][]{{"em", opened(call.q("em"))}, {"mh", call.q("mh")}, {"bd", call.q("bd")}}) {
            if (!kv[1].isEmpty() && !kv[1].equals("null")) {
                c.put(kv[0], kv[1]);
            }
        }
        return ok(new JSONObject());
    }

    /** The stand-in's own call (what the phone or mailbox shows): the last code sent to a user. */
    static Object SentOtp(Call call) throws Exception {
        JSONObject last = null;
        String seqId = "";
        for (Map.Entry<String, JSONObject> e : otps.entrySet()) {
            if (e.getValue().optString("uId").equals(call.q("uId"))) {
                last = e.getValue();
                seqId = e.getKey();
            }
        }
        if (last == null) {
            return fail(call, "404", "no code sent to " + call.q("uId"));
        }
        return ok(new JSONObject(last.toString()).put("seqId", seqId));
    }

    // --- redeem codes and vouchers ---

    /** Whether redeeming is open for the user (the stand-in never locks it). */
    static Object CheckRedeemStatus(Call call) throws Exception {
        if (Gateway.user(call).isEmpty()) {
            return needUser(call);
        }
        return okXml(tree(new JSONObject().put("redeemStatus", "0").put("lockEndTime", "")));
    }

    /**
     * Redeems a code once: a known unused code answers its package; a used one -201, an unknown one -202. The
     * stand-in records the code only: billing stays unpaid unless a test sets a service paid.
     */
    static Object RedeemVoucher(Call call) throws Exception {
        if (Gateway.user(call).isEmpty()) {
            return needUser(call);
        }
        String code = call.q("exchangeCode").replace(" ", "").toUpperCase(java.util.Locale.ROOT);
        JSONObject c = catalogue.getJSONObject("redeemCodes").optJSONObject(code);
        String status = c == null ? "-202" : redeemed.contains(code) ? "-201" : "0";
        String message = c == null ? "unknown code" : redeemed.contains(code) ? "this code has been used" : "OK";
        JSONObject data = new JSONObject().put("redeemStatus", "0");
        if ("0".equals(status)) {
            redeemed.add(code);
            data.put("mainAccount", c.optString("mainAccount")).put("subAccount", c.optString("subAccount"))
                    .put("subExpireTime", "2030/12/31").put("publishStartDate", "2024/01/01").put("publishEndtDate", "2030/12/31")
                    .put("desc", c.optString("desc")).put("category", c.optString("category"));
        }
        return "<response><status><code>" + status + "</code><message>" + Backend.esc(message) + "</message></status><data>" + tree(data) + "</data></response>";
    }

    /** A voucher code (the Service XML of the voucher gateway), accepted once: its redeem type, name and package. */
    static Object ChangeVoucherContent(Call call) throws Exception {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<code>([^<]*)</code>").matcher(call.body);
        String code = m.find() ? m.group(1).replace(" ", "").toUpperCase(java.util.Locale.ROOT) : "";
        JSONObject v = catalogue.getJSONObject("vouchers").optJSONObject(code);
        String status = v == null ? "2" : redeemed.contains(code) ? "1" : "0";
        String data = "";
        if (v != null && !redeemed.contains(code)) {
            redeemed.add(code);
            data = tree(v);
        }
        return "<Service name='ChangeVoucherContent'><status><code>" + status + "</code><message>"
                + (v == null ? "unknown voucher" : "0".equals(status) ? "OK" : "this voucher has been used")
                + "</message></status>" + GatewayPlay.callerInfo(call.body) + "<Data>" + data + "</Data></Service>";
    }

    // --- partner logins and logout ---

    /** FLNet account login (user_id and token the partner's password): the login data of the linked account. */
    static Object FLNetLogin(Call call) throws Exception {
        JSONArray accounts = catalogue.getJSONObject("partnerAccounts").getJSONArray("flnet");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (a.optString("user_id").equals(call.q("user_id")) && a.optString("token").equals(call.q("token"))) {
                return ok(Gateway.loginData(Gateway.account(a.optString("uId")), Gateway.newSession(a.optString("uId"))));
            }
        }
        return fail(call, "1003", "wrong FLNet account or password");
    }

    /** KBRO set-top-box token login: the login data of the account bound to the token. */
    static Object KbroA1Login(Call call) throws Exception {
        JSONArray tokens = catalogue.getJSONObject("partnerAccounts").getJSONArray("kbro");
        for (int i = 0; i < tokens.length(); i++) {
            JSONObject a = tokens.getJSONObject(i);
            if (a.optString("token").equals(call.q("token"))) {
                JSONObject data = Gateway.loginData(Gateway.account(a.optString("uId")), Gateway.newSession(a.optString("uId")));
                return ok(data.put("kbroToken", call.q("token")));
            }
        }
        return fail(call, "802", "unknown set-top-box token");
    }

    /** The page (shown as a QR code) that binds a set-top box to the signed-in account. */
    static Object GetA1BindingURL(Call call) throws Exception {
        String uId = Gateway.sessions.get(call.q("ssoSession"));
        if (uId == null || !uId.equals(call.q("uId"))) {
            return fail(call, "801", "token expired");
        }
        return ok(new JSONObject().put("bindingUrl", "https://www.streamhost.example/kbro/bind?uId=" + uId));
    }

    /** Ends a session. */
    static Object TokenLogout(Call call) throws Exception {
        if (Gateway.sessions.remove(call.q("ssoSession")) == null) {
            return fail(call, "801", "token expired");
        }
        return ok(new JSONObject());
    }

    /** Login report of the app (after a login): the account's ids. */
    static Object LoginAccountByApp(Call call) throws Exception {
        String uId = Gateway.sessions.get(call.q("ssoSession"));
        JSONObject a = uId == null ? null : Gateway.account(uId);
        if (a == null || !uId.equals(call.q("uId"))) {
            return fail(call, "801", "token expired");
        }
        return ok(new JSONObject().put("accountId", uId).put("account", a.optString("account")).put("twmAccount", a.optString("account"))
                .put("subAccount", a.has("parent") ? uId : ""));
    }

    // --- services ---

    static JSONObject serviceInfo(String uId, JSONObject s) throws Exception {
        boolean paid = Gateway.hasPaid(uId, s.optString("id"));
        return new JSONObject().put("storeServiceId", s.optString("storeServiceId", s.optString("id"))).put("serviceName", s.optString("name"))
                .put("type", "1").put("subscrStatus", paid ? "1" : "0").put("subscrStatusDesc", paid ? "Subscribed" : "Not subscribed")
                .put("serviceDueDateDesc", paid ? "Renews monthly" : "").put("tvServiceDueDateDesc", paid ? "Renews monthly" : "")
                .put("needServiceDueDate", paid ? "Y" : "N")
                .put("payType", paid ? "CREDIT" : "").put("payTypeDesc", paid ? "Credit card" : "").put("showRemindBtn", "N")
                .put("unSubscrType", 0).put("needTeleServiceInfo", "N").put("contractInfo", "").put("contractPeriodDesc", "");
    }

    /** The user's subscribed services. */
    static Object FindServiceInfoV2(Call call) throws Exception {
        String uId = Gateway.user(call);
        if (uId.isEmpty()) {
            return needUser(call);
        }
        JSONArray list = new JSONArray();
        JSONArray services = catalogue.getJSONArray("services");
        for (int i = 0; i < services.length(); i++) {
            if (Gateway.hasPaid(uId, services.getJSONObject(i).optString("id"))) {
                list.put(serviceInfo(uId, services.getJSONObject(i)));
            }
        }
        return ok(new JSONObject().put("serviceList", list));
    }

    /** One service of the user, subscribed or not. */
    static Object FindTeleChargeSubscrInfo(Call call) throws Exception {
        String uId = Gateway.user(call);
        JSONObject s = GatewayPurchase.service(call.q("storeServiceId"));
        if (uId.isEmpty()) {
            return needUser(call);
        }
        if (s == null) {
            return fail(call, "404", "no service " + call.q("storeServiceId"));
        }
        return ok(serviceInfo(uId, s));
    }
}
