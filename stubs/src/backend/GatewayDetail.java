/*
 * Part of the stand-in backend (see Backend): content detail. The detail of a title (FindMyVideoContent6), its
 * play right, the seasons and episodes of a series, the items of a collection, the series lists and the
 * next or previous episode. A season id (of a series' "seasons") is answered as a title of its own. The play
 * right follows Gateway.mayPlay: free titles, trailers and trials play; a paid title plays only once a test
 * has set its service paid. Catalogue: stubs/catalogue-detail.json, the zero-price offers (claimed with
 * NoPayPurchaseService, which records the title as owned) and the credit passes (a pass a test has set paid
 * lends its credits to single-priced titles, spent with VideoCreditExchange).
 */
package backend;

import static backend.Backend.catalogue;
import static backend.Backend.ok;
import static backend.Backend.okXml;
import static backend.Backend.tree;
import static backend.GatewayBrowse.ids;
import static backend.GatewayBrowse.names;
import static backend.GatewayBrowse.pic;
import static backend.GatewayBrowse.sourceId;

import backend.Backend.Call;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class GatewayDetail {

    /** Owner uId -> credits spent of each credit pass (pass id -> count). */
    static final java.util.Map<String, java.util.Map<String, Integer>> creditsSpent = new java.util.HashMap<>();

    private GatewayDetail() {
    }

    /** The age rating as the app reads it ("R" is 18+) of the catalogue's level 0 (general) to 4 (restricted). */
    static String grade(JSONObject t) {
        switch (t.optString("gradeCode")) {
            case "4":
                return "R";
            case "3":
                return "PG-15";
            case "2":
                return "PG-12";
            case "1":
                return "PG";
            default:
                return "G";
        }
    }

    /** The zero-price offer of a title the user may not play yet, null when it has none. */
    static JSONObject zeroPrice(String uId, JSONObject t) throws Exception {
        JSONObject z = catalogue.has("zeroPrice") ? catalogue.getJSONObject("zeroPrice").optJSONObject(t.optString("contentId")) : null;
        if (z == null || Gateway.mayPlay(uId, t)) {
            return null;
        }
        return new JSONObject(z.toString()).put("isZeroPrice", "Y");
    }

    /** Claims a free title or a zero-price offer (its source id): records the title as owned; false if neither. */
    static boolean claim(String uId, JSONObject t, String sourceId) throws Exception {
        JSONObject z = zeroPrice(uId, t);
        if (!"Y".equals(t.optString("isFree")) && (z == null || !z.optString("zeroSourceId").equals(sourceId))) {
            return false;
        }
        Gateway.paid.computeIfAbsent(Gateway.owner(uId), k -> new java.util.HashSet<>()).add(t.optString("contentId"));
        return true;
    }

    /** The credit pass (set paid by a test) with credits left that a title the user may not play can use, or null. */
    static JSONObject creditPass(String uId, JSONObject t) throws Exception {
        JSONArray passes = catalogue.optJSONArray("creditServices");
        for (int i = 0; passes != null && !uId.isEmpty() && !Gateway.mayPlay(uId, t) && i < passes.length(); i++) {
            JSONObject p = passes.getJSONObject(i);
            int left = p.optInt("credits") - creditsSpent.getOrDefault(Gateway.owner(uId), new java.util.HashMap<>()).getOrDefault(p.optString("id"), 0);
            if (Gateway.hasPaid(uId, p.optString("id")) && left > 0 && t.optString("service").startsWith(p.optString("forService"))) {
                return new JSONObject().put("id", p.optString("id")).put("name", p.optString("name")).put("remainCredit", String.valueOf(left))
                        .put("creditDueDate", p.optString("creditDueDate"));
            }
        }
        return null;
    }

    /** Spends a credit of the user's pass on a title: records it owned; the order as CreditOrder reads it, null without credit. */
    static JSONObject spendCredit(String uId, JSONObject t) throws Exception {
        JSONObject pass = creditPass(uId, t);
        if (pass == null) {
            return null;
        }
        creditsSpent.computeIfAbsent(Gateway.owner(uId), k -> new java.util.HashMap<>()).merge(pass.optString("id"), 1, Integer::sum);
        Gateway.paid.computeIfAbsent(Gateway.owner(uId), k -> new java.util.HashSet<>()).add(t.optString("contentId"));
        return new JSONObject().put("uId", uId).put("storeServiceId", pass.optString("id")).put("storeServiceName", pass.optString("name"))
                .put("contentId", t.optString("contentId")).put("contentName", t.optString("videoTitle")).put("orderId", "C" + System.nanoTime())
                .put("credit", "1").put("remainCredit", String.valueOf(pass.optInt("remainCredit") - 1))
                .put("creditDueDate", pass.optString("creditDueDate")).put("exchangeTime", new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new java.util.Date()));
    }

    /** A title, or a season of a series as a title (contentId the season's, "seasonOf" its series). */
    static JSONObject title(String contentId) throws Exception {
        JSONObject t = GatewayBrowse.title(contentId);
        if (t != null) {
            return t;
        }
        for (JSONObject s : GatewayBrowse.shelf()) {
            JSONArray seasons = s.optJSONArray("seasons");
            for (int i = 0; seasons != null && i < seasons.length(); i++) {
                JSONObject season = seasons.getJSONObject(i);
                if (season.optString("id").equals(contentId)) {
                    return new JSONObject(s.toString()).put("contentId", contentId).put("seasonOf", s.optString("contentId"))
                            .put("videoTitle", s.optString("videoTitle") + " " + season.optString("name")).put("seasonName", season.optString("name"));
                }
            }
        }
        return null;
    }

    /** The series a title belongs to (itself for a series, its series for a season or episode), null for others. */
    static String seriesOf(JSONObject t) {
        if (t.has("series")) {
            return t.optString("series");
        }
        if (t.has("seasonOf")) {
            return t.optString("seasonOf");
        }
        return t.has("seasons") ? t.optString("contentId") : null;
    }

    /** The episodes of a series (in season order), or of one season when seasonId is given. */
    static List<JSONObject> episodes(Call call, String seriesId, String seasonId) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray titles = catalogue.optJSONArray("titles");
        for (int i = 0; i < titles.length(); i++) {
            JSONObject t = titles.optJSONObject(i);
            if (t.optString("series").equals(seriesId) && (seasonId.isEmpty() || t.optString("season").equals(seasonId))) {
                out.add(t);
            }
        }
        return GatewayBrowse.titles(call, ids(out));
    }

    /** The seasons of a series as the multi-season parsers read them. */
    static JSONObject seasonList(JSONObject series) throws Exception {
        JSONArray seasons = new JSONArray();
        JSONArray src = series.optJSONArray("seasons");
        for (int i = 0; src != null && i < src.length(); i++) {
            JSONObject s = src.getJSONObject(i);
            seasons.put(new JSONObject().put("id", s.optString("id")).put("seriesType", "1").put("contentName", s.optString("name"))
                    .put("dispName", s.optString("name")).put("twmContentId", s.optString("id")).put("seriesDispType2", "season"));
        }
        return new JSONObject().put("multiSeasonVideo", seasons)
                .put("multiSeasonShell", new JSONObject().put("dispName", series.optString("videoTitle"))
                        .put("stillUrl", pic(series.optString("contentId"), 5)).put("stillUrl2", pic(series.optString("contentId"), 6))
                        .put("stillUrl3", pic(series.optString("contentId"), 7)));
    }

    /** The play right of a user for a title: sources when it may play, a trial source for a trial title. */
    static JSONObject playRight(String uId, JSONObject t) throws Exception {
        boolean may = Gateway.mayPlay(uId, t);
        JSONObject right = new JSONObject().put("hasPlayRight", may ? "Y" : "N").put("needLogin", uId.isEmpty() && !may ? "Y" : "N")
                .put("prePurchaseStatus", "0").put("playRightType", "Y".equals(t.optString("isFree")) ? "FREE" : may ? "SVOD" : "");
        if (may && !t.has("seasons") && !t.has("items") && !t.has("seasonOf")) {
            right.put("sourceList", new JSONObject().put("source", new JSONArray().put(new JSONObject().put("sourceId", sourceId(t))
                    .put("qualityLevel", "VH").put("downloadStatus", "N"))));
        }
        return right;
    }

    /** The purchase offers of a title the user may not play: a rental for a single-priced title, else the package. */
    static JSONObject purchaseInfos(String uId, JSONObject t) throws Exception {
        JSONArray offers = new JSONArray();
        if (!Gateway.mayPlay(uId, t) && !t.optString("service").isEmpty()) {
            boolean single = t.optString("service").startsWith("single-");
            JSONObject service = GatewayPurchase.service(t.optString("service"));
            offers.put(new JSONObject().put("purchaseType", single ? "DTR" : "SVC").put("id", t.optString("service"))
                    .put("purchaseTitle", single ? "Rent for 48 hours" : service == null ? "" : service.optString("name"))
                    .put("purchaseDesc", "NT$" + (single ? t.optString("price") : service == null ? "" : service.optString("price")))
                    .put("purchaseActionTitle", single ? "Rent" : "Subscribe").put("purchaseCaption", single ? "Rent" : "Subscribe")
                    .put("canPurchase", "Y").put("purchaseInfoStatus", "0"));
        }
        return new JSONObject().put("purchaseInfo", offers);
    }

    static JSONArray people(JSONArray personIds, String role) throws Exception {
        JSONArray out = new JSONArray();
        for (String id : ids(personIds)) {
            JSONObject p = GatewayBrowse.person(id);
            if (p != null) {
                out.put(new JSONObject().put("personId", id).put("chtName", p.optString("chtName")).put("engName", p.optString("engName"))
                        .put("clickAction", "hg:" + p.optString("groupId") + "|" + role));
            }
        }
        return out;
    }

    /** The "video2" block of a title's detail. */
    static JSONObject video2(JSONObject t) throws Exception {
        String id = t.optString("contentId");
        boolean trial = "Y".equals(t.optString("trial"));
        JSONObject v = new JSONObject().put("id", id).put("videoTitle", t.optString("videoTitle")).put("episode", t.optString("episode"))
                .put("volumnDesc", t.has("episode") ? "Episode " + t.optString("episode") : "").put("seriesType", t.optString("seriesType"))
                .put("subTitle", t.optString("subCategoryName")).put("publishYear", t.optString("publishYear"))
                .put("movieLength", t.optString("movieLength")).put("movieLengthDesc", t.optInt("movieLength") / 60 + " min")
                .put("isHD", "Y").put("videoQuality", "HD").put("inStoreService", "1").put("mainCategory", t.optString("mainCategory"))
                .put("mainCategoryDesc", t.optString("mainCategoryDesc")).put("videoDesc", t.optString("videoDesc"))
                .put("language", "Mandarin").put("publishDate", t.optString("onDate")).put("issuer", "Stand-in Pictures")
                .put("hasTrailer", "Y".equals(t.optString("trailer")) || trial ? "Y" : "N")
                .put("trailerType", trial ? "2" : "Y".equals(t.optString("trailer")) ? "1" : "")
                .put("trailerUrl", "Y".equals(t.optString("trailer")) ? GatewayPlay.mediaUrl("trailer-" + id) : "")
                .put("trialSourceId", trial ? "trial-" + id : "").put("trialRightType", trial ? "TRIAL" : "")
                .put("isSupportChromeCast", "N").put("isDvdSync", "N").put("isFree", t.optString("isFree"))
                .put("isDefaultVideo", "N").put("canDownload", "N").put("isYoutube", "N").put("skipRegistryCheck", "N")
                .put("gradeCode", grade(t)).put("gradeCodeDesc", t.optString("gradeCodeDesc"))
                .put("likeCount", String.valueOf(GatewayMember.likes(t))).put("dislikeCount", String.valueOf(GatewayMember.dislikes(t)))
                .put("score", "4.5").put("isAVOD", "N").put("isLive", t.optString("isLive", "N")).put("kidMode", t.optString("kidMode"))
                .put("mainStill", pic(id, 5)).put("isMultiLanguage", "N").put("subtitleType", "1").put("isDolby", "N")
                .put("showNewDirectorActor", "Y")
                .put("actorChtList", new JSONObject().put("actorChtName", new JSONArray(names(t.optJSONArray("actors")))))
                .put("directorChtList", new JSONObject().put("directorChtName", new JSONArray(names(t.optJSONArray("directors")))))
                .put("actorList", new JSONObject().put("actor", people(t.optJSONArray("actors"), "actor")))
                .put("directorList", new JSONObject().put("director", people(t.optJSONArray("directors"), "director")))
                .put("countryList", new JSONObject().put("countryName", new JSONArray().put(t.optString("country"))))
                .put("subCategoryList", new JSONObject().put("category", new JSONArray().put(new JSONObject()
                        .put("categoryCode", t.optString("subCategory")).put("categoryName", t.optString("subCategoryName")))))
                .put("stillImageList", new JSONObject().put("stillImage", new JSONArray().put(new JSONObject()
                        .put("stillUrl", pic(id, 5)).put("stillUrl2", pic(id, 6)).put("stillUrl3", pic(id, 7)).put("isMasterVision", "N"))));
        for (int n = 1; n <= 7; n++) {
            v.put("videoPic0" + n, pic(id, n));
        }
        return v;
    }

    /** The detail of a title as ContentDetail reads it, with the user's play right, offers and preferences. */
    static JSONObject detail(Call call, String uId, JSONObject t) throws Exception {
        String id = t.optString("contentId");
        boolean fav = GatewayMember.list(GatewayMember.favourites, uId).contains(id);
        boolean later = GatewayMember.list(GatewayMember.watchLater, uId).contains(id);
        String like = GatewayMember.likeType(uId, id);
        // a guest skips the device registry check (it needs a session), a signed-in user goes through it
        JSONObject d = new JSONObject().put("video2", video2(t).put("skipRegistryCheck", uId.isEmpty() ? "Y" : "N")).put("videoPlayRight", playRight(uId, t))
                .put("purchaseInfoList", purchaseInfos(uId, t)).put("inToViewList", later ? "Y" : "N").put("inMyFavorite", fav ? "Y" : "N")
                .put("likeType", like).put("userPrefer", new JSONObject().put("inToViewList", later ? "Y" : "N")
                        .put("inMyFavorite", fav ? "Y" : "N").put("likeType", like))
                .put("showOutStreamAD", "N").put("defaultPurchaseType", t.optString("service").startsWith("single-") ? "DTR" : "SVC")
                .put("dispWording", "").put("isMultiScene", t.has("scenes") ? "Y" : "N")
                .putOpt("zeroPriceInfo", zeroPrice(uId, t)).putOpt("creditService", creditPass(uId, t));
        String series = seriesOf(t);
        if (series != null) {
            JSONObject s = GatewayBrowse.title(series);
            String season = t.has("season") ? t.optString("season") : t.has("seasonOf") ? id : "";
            d.put("seriesInfo", new JSONObject().put("id", t.has("series") ? t.optString("season") : id).put("twmContentId", series)
                    .put("seriesDispType", "1").put("seriesDispType2", "season").put("seriesDispTitle", s.optString("videoTitle"))
                    .put("seriesContentName", s.optString("videoTitle")).put("seasonDispNumber", season.isEmpty() ? "" : String.valueOf(seasonNumber(s, season))));
            d.put("multiSeasonVideoList", seasonList(s));
        }
        if (t.has("items")) {
            JSONArray programs = new JSONArray();
            for (JSONObject item : GatewayBrowse.titles(call, ids(t.getJSONArray("items")))) {
                JSONObject p = new JSONObject().put("id", item.optString("contentId")).put("dispName", item.optString("videoTitle"));
                for (int n = 1; n <= 7; n++) {
                    p.put("videoPic0" + n, pic(item.optString("contentId"), n));
                }
                programs.put(p);
            }
            d.put("bundleInfoList", new JSONObject().put("bundleType", "2").put("bundleInfoTitle", t.optString("videoTitle"))
                    .put("bundleInfoCount", programs.length() + " films").put("bundleInfo", programs));
        }
        if (t.has("scenes")) {
            JSONArray choices = new JSONArray();
            JSONArray scenes = t.getJSONArray("scenes");
            for (int i = 1; i < scenes.length(); i++) {
                choices.put(new JSONObject().put("sceneIndex", String.valueOf(i)).put("choiceText", scenes.optString(i))
                        .put("choiceImage", pic(id, 5)).put("returnMenuText", scenes.optString(0)).put("returnMenuImage", pic(id, 6)));
            }
            // the choice comes halfway through the first scene's stream (the media file's length, in seconds)
            String choiceAt = String.valueOf((Backend.media.length - 44) / 16000 / 2);
            d.put("multiSceneData", new JSONObject().put("sceneIndex", "0").put("choicePosision", choiceAt).put("choiceDuration", "10")
                    .put("subSceneList", new JSONObject().put("subSceneData", choices)));
        }
        int position = GatewayMember.position(uId, id);
        if (position > 0 && t.optInt("movieLength") > 0) {
            int length = t.optInt("movieLength");
            d.put("progressBarInfo", new JSONObject().put("playPercentage", String.valueOf(Math.min(100, position * 100 / length)))
                    .put("remainPlayTime", String.valueOf(Math.max(0, length - position)))
                    .put("remainPlayWording", Math.max(0, length - position) / 60 + " min left"));
        }
        return d;
    }

    static int seasonNumber(JSONObject series, String seasonId) {
        JSONArray seasons = series.optJSONArray("seasons");
        for (int i = 0; seasons != null && i < seasons.length(); i++) {
            if (seasons.optJSONObject(i).optString("id").equals(seasonId)) {
                return i + 1;
            }
        }
        return 0;
    }

    // --- endpoints ---

    /** The detail of a title (a season or a live channel too), with the caller's play right and preferences. */
    static Object FindMyVideoContent6(Call call) throws Exception {
        JSONObject t = title(call.q("contentId"));
        if (t == null) {
            return Backend.fail(call, "404", "no content " + call.q("contentId"));
        }
        if ("Y".equals(call.q("excludeAVOD")) && "Y".equals(t.optString("isAVOD"))) {
            return Backend.fail(call, "404", "content " + call.q("contentId") + " is ad-supported");
        }
        return ok(detail(call, Gateway.user(call), t));
    }

    /** The play right of a title (the first episode to play of a series), with its trailer or trial. */
    static Object FindVideoPlayRight(Call call) throws Exception {
        JSONObject t = title(call.q("contentId"));
        if (t == null) {
            return Backend.fail(call, "404", "no content " + call.q("contentId"));
        }
        String uId = Gateway.user(call);
        JSONObject v = video2(t);
        return ok(new JSONObject().put("videoPlayRight", playRight(uId, t)).put("isYoutube", "N").put("youtubeId", "")
                .put("isFree", t.optString("isFree")).put("isAVOD", "N").put("isSupportChromeCast", "N").putOpt("zeroPriceInfo", zeroPrice(uId, t))
                .put("trailerInfo", new JSONObject().put("trailerType", v.optString("trailerType")).put("trailerUrl", v.optString("trailerUrl"))
                        .put("trialSourceId", v.optString("trialSourceId")).put("trialRightType", v.optString("trialRightType"))));
    }

    /** One episode as the bundle parsers read it. */
    static JSONObject episode(String uId, JSONObject e, boolean next) throws Exception {
        String id = e.optString("contentId");
        int position = GatewayMember.position(uId, id);
        boolean may = Gateway.mayPlay(uId, e);
        JSONObject v = new JSONObject().put("id", id).put("dispName", e.optString("videoTitle")).put("contentName", e.optString("videoTitle"))
                .put("movieDesc", e.optString("videoDesc")).put("movieLength", e.optString("movieLength"))
                .put("movieLengthDesc", e.optInt("movieLength") / 60 + " min").put("videoPic04", pic(id, 4)).put("secondStillImage", pic(id, 5))
                .put("isNew", "N").put("playStatus", position > 0 ? "1" : "0").put("authStatus", may ? "1" : "0")
                .put("authDesc", "Y".equals(e.optString("isFree")) ? "Free" : may ? "" : "Subscribe to watch")
                .put("volumn", e.optString("episode")).put("visibility", 0).put("mainCategory", e.optString("mainCategory"))
                .put("nextPlay", next ? "Y" : "N");
        if (position > 0 && e.optInt("movieLength") > 0) {
            v.put("progressBarInfo", new JSONObject().put("playPercentage", String.valueOf(Math.min(100, position * 100 / e.optInt("movieLength"))))
                    .put("remainPlayTime", String.valueOf(e.optInt("movieLength") - position)).put("remainPlayWording", ""));
        }
        return v;
    }

    /** A bundle (a season, or a collection) of titles. */
    static JSONObject bundle(String uId, String id, String title, List<JSONObject> items, String next) throws Exception {
        JSONArray videos = new JSONArray();
        for (JSONObject e : items) {
            videos.put(episode(uId, e, e.optString("contentId").equals(next)));
        }
        return new JSONObject().put("bundleVideoCount", String.valueOf(items.size())).put("groupTitle", title).put("packingId", id)
                .put("bundleDispTitle", title).put("newVolumnDesc", items.isEmpty() ? "" : "Up to episode " + items.get(items.size() - 1).optString("episode"))
                .put("bundleVideo", videos);
    }

    /**
     * The bundles of a series, season or collection (twmContentId): bundleType "1" the first (or the given
     * season's) bundle, "0" the other seasons, anything else all of them. Locked episodes are listed too (the
     * app shows them locked); the episode to play next is flagged.
     */
    static Object FindBundleVideoList5(Call call) throws Exception {
        JSONObject t = title(call.q("twmContentId"));
        if (t == null) {
            return Backend.fail(call, "404", "no content " + call.q("twmContentId"));
        }
        String uId = Gateway.user(call);
        JSONArray bundles = new JSONArray();
        String type = call.q("bundleType");
        JSONObject data = new JSONObject();
        if (t.has("items")) {
            if (!type.equals("0")) {
                List<JSONObject> items = GatewayBrowse.titles(call, ids(t.getJSONArray("items")));
                bundles.put(bundle(uId, t.optString("contentId"), t.optString("videoTitle"), items, ""));
            }
        } else if (seriesOf(t) != null) {
            JSONObject series = GatewayBrowse.title(seriesOf(t));
            String next = nextToPlay(call, uId, series.optString("contentId"));
            String first = t.has("seasonOf") ? t.optString("contentId") : t.has("season") ? t.optString("season")
                    : series.getJSONArray("seasons").getJSONObject(0).optString("id");
            JSONArray seasons = series.getJSONArray("seasons");
            for (int i = 0; i < seasons.length(); i++) {
                String sid = seasons.getJSONObject(i).optString("id");
                boolean isFirst = sid.equals(first);
                if (type.equals("1") && !isFirst || type.equals("0") && isFirst || t.has("seasonOf") && !isFirst) {
                    continue;
                }
                bundles.put(bundle(uId, sid, seasons.getJSONObject(i).optString("name"), episodes(call, series.optString("contentId"), sid), next));
            }
            data.put("multiSeasonVideoList", seasonList(series));
        }
        data.put("hasMoreVideo", seriesOf(t) != null || t.has("items") ? "Y" : "N")
                .put("bundleVideoGroupList", new JSONObject().put("bundleVideoList", bundles));
        return ok(data);
    }

    /** The episode of a series to continue with: the one after the last watched, "" when none was watched. */
    static String nextToPlay(Call call, String uId, String seriesId) {
        List<JSONObject> eps = episodes(call, seriesId, "");
        List<String> viewed = GatewayMember.viewed(uId);
        for (String id : viewed) {
            for (int i = 0; i < eps.size(); i++) {
                if (eps.get(i).optString("contentId").equals(id)) {
                    return eps.get(Math.min(i + (GatewayMember.finished(uId, eps.get(i)) ? 1 : 0), eps.size() - 1)).optString("contentId");
                }
            }
        }
        return "";
    }

    /** The season to show for a title: its own for a season or episode, the first for a series. */
    static Object FindMultiSeasonVideo(Call call) throws Exception {
        JSONObject t = title(call.q("contentId"));
        if (t == null || seriesOf(t) == null) {
            return Backend.fail(call, "404", "no series " + call.q("contentId"));
        }
        JSONObject series = GatewayBrowse.title(seriesOf(t));
        String show = t.has("seasonOf") ? t.optString("contentId") : t.has("season") ? t.optString("season")
                : series.getJSONArray("seasons").getJSONObject(0).optString("id");
        JSONArray seasons = seasonList(series).getJSONArray("multiSeasonVideo");
        JSONObject display = seasons.getJSONObject(0);
        for (int i = 0; i < seasons.length(); i++) {
            if (seasons.getJSONObject(i).optString("id").equals(show)) {
                display = seasons.getJSONObject(i);
            }
        }
        return ok(new JSONObject().put("displayVideo", display));
    }

    /** The series detail with its episodes (those in excludeVideoList left out), as SeriesDetail reads it. */
    static Object FindMyVideoSeriesList2(Call call) throws Exception {
        JSONObject t = title(call.q("seriesContentId"));
        if (t == null) {
            return Backend.fail(call, "404", "no series " + call.q("seriesContentId"));
        }
        String uId = Gateway.user(call);
        List<JSONObject> items;
        if (t.has("items")) {
            items = GatewayBrowse.titles(call, ids(t.getJSONArray("items")));
        } else if (seriesOf(t) != null) {
            items = episodes(call, seriesOf(t), t.has("seasonOf") ? t.optString("contentId") : "");
        } else {
            items = new ArrayList<>();
            items.add(t);
        }
        List<String> excluded = java.util.Arrays.asList(call.q("excludeVideoList").split(","));
        items.removeIf(e -> excluded.contains(e.optString("contentId")));
        String id = t.optString("contentId");
        JSONObject d = new JSONObject().put("seriesType", t.optString("seriesType")).put("title", t.optString("videoTitle"))
                .put("subTitle", t.optString("subCategoryName")).put("desc", t.optString("videoDesc")).put("publishYear", t.optString("publishYear"))
                .put("grade", grade(t)).put("gradeCode", grade(t)).put("mainCategory", t.optString("mainCategory"))
                .put("mainCategoryDesc", t.optString("mainCategoryDesc")).put("subCategory", t.optString("subCategory"))
                .put("subCategoryName", t.optString("subCategoryName")).put("lowestPrice", t.optString("price"))
                .put("contentStatus", "1").put("prePurchaseStatus", "0").put("purchaseStatus", Gateway.mayPlay(uId, t) ? "1" : "0")
                .put("bought", Gateway.mayPlay(uId, t) ? "1" : "0").put("issuer", "Stand-in Pictures").put("canDownload", "N")
                .put("hasTrailer", t.optString("trailer", "N")).put("trailerUrl", "Y".equals(t.optString("trailer")) ? GatewayPlay.mediaUrl("trailer-" + id) : "")
                .put("actorCht", String.join(",", names(t.optJSONArray("actors")))).put("directorCht", String.join(",", names(t.optJSONArray("directors"))))
                .put("actorChtList", new JSONObject().put("actorChtName", new JSONArray(names(t.optJSONArray("actors")))))
                .put("directorChtList", new JSONObject().put("directorChtName", new JSONArray(names(t.optJSONArray("directors")))))
                .put("stillImage", pic(id, 5));
        for (int n = 1; n <= 7; n++) {
            d.put("pic0" + n, pic(id, n));
        }
        return okXml(tree(d) + GatewayBrowse.videoList(items, uId), items.size(), items.size());
    }

    static Object FindMyVideoSeriesList(Call call) throws Exception {
        return FindMyVideoSeriesList2(call);
    }

    /** A collection's page: its detail, items and offers, as VideoListing reads it. */
    static Object FindSeriesType2Content(Call call) throws Exception {
        JSONObject t = title(call.q("seriesContentId"));
        if (t == null || !t.has("items")) {
            return Backend.fail(call, "404", "no collection " + call.q("seriesContentId"));
        }
        String uId = Gateway.user(call);
        JSONObject detail = video2(t).put("hasPlayRight", Gateway.mayPlay(uId, t) ? "Y" : "N");
        List<JSONObject> items = GatewayBrowse.titles(call, ids(t.getJSONArray("items")));
        return ok(new JSONObject().put("dispWording", t.optString("videoDesc")).put("seriesType2Content", detail)
                .put("UIWordingList", new JSONObject().put("UIWording", new JSONArray().put(new JSONObject().put("id", "count")
                        .put("wording", items.size() + " films"))))
                .put("videoList", new JSONObject().put("video", GatewayBrowse.videos(items, uId)))
                .put("purchaseInfoList", purchaseInfos(uId, t)));
    }

    /** The episodes before (P) and after (N) the one of a source, across seasons. */
    static Object FindNextOrPrevVideo(Call call) throws Exception {
        String id = call.q("sourceId").replaceFirst("^(s|trial)-", "");
        JSONObject t = title(id);
        if (t == null || !t.has("series")) {
            return okXml("");
        }
        String uId = Gateway.user(call);
        List<JSONObject> eps = episodes(call, t.optString("series"), "");
        JSONArray videos = new JSONArray();
        for (int i = 0; i < eps.size(); i++) {
            if (eps.get(i).optString("contentId").equals(id)) {
                if (i > 0) {
                    videos.put(neighbour(eps.get(i - 1), uId, "P"));
                }
                if (i + 1 < eps.size()) {
                    videos.put(neighbour(eps.get(i + 1), uId, "N"));
                }
            }
        }
        return okXml(tree(new JSONObject().put("videoList", new JSONObject().put("video", videos))));
    }

    /** A neighbouring episode as VideoInfo2.fromXml reads it: its id is the attribute of a nested, non-empty video element. */
    private static JSONObject neighbour(JSONObject t, String uId, String returnType) throws Exception {
        String id = t.optString("contentId");
        return GatewayBrowse.video(t, uId).put("returnType", returnType).put("video", new JSONObject().put("@id", id).put("contentId", id));
    }
}
