/*
 * Part of the stand-in backend (see Backend): browsing. The category pages built of UX panels, the category
 * menus and filters, the video lists of menus, groups, ranks and recommendations, search and hot keywords,
 * characters and hashtags, the TV-home recommendation rows and the sports search. Answers are computed from
 * the catalogue (stubs/catalogue-browse.json, catalogue-live.json) and from each user's own lists kept by
 * GatewayMember. The helpers here (title lookup, list items, paging) serve the other areas too.
 */
package backend;

import static backend.Backend.catalogue;
import static backend.Backend.ok;
import static backend.Backend.okXml;
import static backend.Backend.tree;

import backend.Backend.Call;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class GatewayBrowse {

    static final String PICS = "https://www.streamhost.example/pic/";

    private GatewayBrowse() {
    }

    // --- catalogue helpers ---

    /** A title of the catalogue, or a live channel as a title (isLive Y), by content id; null when unknown. */
    static JSONObject title(String contentId) {
        JSONArray titles = catalogue.optJSONArray("titles");
        for (int i = 0; i < titles.length(); i++) {
            if (titles.optJSONObject(i).optString("contentId").equals(contentId)) {
                return titles.optJSONObject(i);
            }
        }
        JSONObject ch = GatewayPlay.channel(contentId);
        if (ch == null) {
            return null;
        }
        try {
            return new JSONObject().put("contentId", ch.optString("contentId")).put("videoTitle", ch.optString("channelName"))
                    .put("seriesType", "0").put("mainCategory", "live").put("mainCategoryDesc", "Live")
                    .put("videoDesc", ch.optString("channelDesc")).put("isFree", ch.optString("isFree"))
                    .put("service", ch.optString("service")).put("kidMode", ch.optString("kidMode", "0")).put("isLive", "Y")
                    .put("gradeCode", "0").put("gradeCodeDesc", "General");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** All titles that are not episodes, in catalogue order. */
    static List<JSONObject> shelf() {
        List<JSONObject> out = new ArrayList<>();
        JSONArray titles = catalogue.optJSONArray("titles");
        for (int i = 0; i < titles.length(); i++) {
            if (!titles.optJSONObject(i).has("series")) {
                out.add(titles.optJSONObject(i));
            }
        }
        return out;
    }

    /** The titles of the ids that exist and suit the call's mode: in kid mode (kidMode=1) kids' titles only. */
    static List<JSONObject> titles(Call call, Iterable<String> ids) {
        List<JSONObject> out = new ArrayList<>();
        for (String id : ids) {
            JSONObject t = title(id);
            if (t != null && (!"1".equals(call.q("kidMode")) || "1".equals(t.optString("kidMode")))) {
                out.add(t);
            }
        }
        return out;
    }

    static List<String> ids(JSONArray a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optString(i));
        }
        return out;
    }

    static List<String> ids(List<JSONObject> titles) {
        List<String> out = new ArrayList<>();
        for (JSONObject t : titles) {
            out.add(t.optString("contentId"));
        }
        return out;
    }

    static String pic(String contentId, int n) {
        return PICS + contentId + "/0" + n + ".jpg";
    }

    static String sourceId(JSONObject t) {
        return "s-" + t.optString("contentId");
    }

    /** A person of the catalogue by id, null when unknown. */
    static JSONObject person(String id) {
        JSONArray persons = catalogue.optJSONArray("persons");
        for (int i = 0; i < persons.length(); i++) {
            if (persons.optJSONObject(i).optString("characterId").equals(id)) {
                return persons.optJSONObject(i);
            }
        }
        return null;
    }

    static List<String> names(JSONArray personIds) {
        List<String> out = new ArrayList<>();
        for (String id : ids(personIds)) {
            JSONObject p = person(id);
            if (p != null) {
                out.add(p.optString("chtName"));
            }
        }
        return out;
    }

    /** One video of a list, as the list parsers read it (XML: the id attribute; JSON: the id key). */
    static JSONObject video(JSONObject t, String uId) throws Exception {
        String id = t.optString("contentId");
        JSONObject v = new JSONObject().put("@id", id).put("id", id).put("contentId", id)
                .put("videoTitle", t.optString("videoTitle")).put("sourceId", sourceId(t))
                .put("seriesType", t.optString("seriesType")).put("mainCategory", t.optString("mainCategory"))
                .put("mainCategoryDesc", t.optString("mainCategoryDesc")).put("publishYear", t.optString("publishYear"))
                .put("movieLength", t.optString("movieLength")).put("onDate", t.optString("onDate"))
                .put("bought", Gateway.mayPlay(uId, t) ? "1" : "0").put("isSupportChromeCast", "N")
                .put("subTitle", t.optString("subCategoryName")).put("stillImage", pic(id, 5)).put("stillImage2", pic(id, 6))
                .put("volumnDesc", t.has("seasons") ? t.getJSONArray("seasons").length() + " seasons" : "")
                .put("trailerUrl", "Y".equals(t.optString("trailer")) ? GatewayPlay.mediaUrl("trailer-" + id) : "")
                .put("tagWording", "Y".equals(t.optString("isFree")) ? "Free" : "")
                .put("lastPlayTime", String.valueOf(GatewayMember.position(uId, id)));
        for (int n = 1; n <= 7; n++) {
            v.put("videoPic0" + n, pic(id, n));
        }
        return v;
    }

    /** The videos of a list as JSON items. */
    static JSONArray videos(List<JSONObject> titles, String uId) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject t : titles) {
            a.put(video(t, uId));
        }
        return a;
    }

    /** The XML of a videoList element. */
    static String videoList(List<JSONObject> titles, String uId) throws Exception {
        return tree(new JSONObject().put("videoList", new JSONObject().put("video", videos(titles, uId))));
    }

    /** The first index of a page: startIndex counts from 1 ("0" and "" also mean the first). */
    static int from(String startIndex) {
        try {
            return Math.max(0, Integer.parseInt(startIndex.trim()) - 1);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int count(String max, int fallback) {
        try {
            int n = Integer.parseInt(max.trim());
            return n > 0 ? n : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The page of items from a 1-based startIndex, at most max of them. */
    static <T> List<T> page(List<T> items, String startIndex, String max) {
        int from = Math.min(items.size(), from(startIndex));
        return items.subList(from, Math.min(items.size(), from + count(max, items.size())));
    }

    /**
     * The titles of a menu: a user's own list (ViewRecord, ToViewList, MyFavorite), a list of the catalogue by
     * menu id (else the first list of the menu type), a main category's titles, or the titles of a person's
     * group; empty otherwise.
     */
    static List<JSONObject> menu(Call call, String uId, String menuType, String menuId) {
        switch (menuType) {
            case "ViewRecord":
                return titles(call, GatewayMember.viewed(uId));
            case "ToViewList":
                return titles(call, GatewayMember.list(GatewayMember.watchLater, uId));
            case "MyFavorite":
                return titles(call, GatewayMember.list(GatewayMember.favourites, uId));
            default:
                break;
        }
        JSONObject lists = catalogue.optJSONObject("lists");
        if (lists.has(menuId)) {
            return titles(call, ids(lists.optJSONObject(menuId).optJSONArray("titles")));
        }
        if (menuId.startsWith("person-")) {
            return byPerson(call, menuId.substring("person-".length()));
        }
        if (catalogue.optJSONObject("mainCategories").has(menuId)) {
            return filter(call, menuId, "", "", "", "", "");
        }
        for (String main : keys(catalogue.optJSONObject("mainCategories"))) {
            if (ids(catalogue.optJSONObject("mainCategories").optJSONObject(main).optJSONArray("subCategories")).contains(menuId)) {
                return filter(call, "", menuId, "", "", "", "");
            }
        }
        for (String key : keys(lists)) {
            if (lists.optJSONObject(key).optString("type").equals(menuType)) {
                return titles(call, ids(lists.optJSONObject(key).optJSONArray("titles")));
            }
        }
        return new ArrayList<>();
    }

    static List<String> keys(JSONObject o) {
        List<String> out = new ArrayList<>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
            out.add(it.next());
        }
        return out;
    }

    static List<JSONObject> byPerson(Call call, String personId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : titles(call, ids(shelf()))) {
            if (ids(t.optJSONArray("actors")).contains(personId) || ids(t.optJSONArray("directors")).contains(personId)) {
                out.add(t);
            }
        }
        return out;
    }

    static boolean all(String v) {
        return v.isEmpty() || v.equals("[[__all__]]") || v.equalsIgnoreCase("all");
    }

    /** The titles of a main category passing the filter values (an empty value or "[[__all__]]" passes all). */
    static List<JSONObject> filter(Call call, String mainCategoryId, String subcategoryId, String year, String country,
                                   String orderBy, String sellType) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : titles(call, ids(shelf()))) {
            if ((all(mainCategoryId) || t.optString("mainCategory").equals(mainCategoryId))
                    && (all(subcategoryId) || t.optString("subCategory").equals(subcategoryId))
                    && (all(year) || t.optString("publishYear").equals(year))
                    && (all(country) || t.optString("country").equalsIgnoreCase(country))
                    && (all(sellType) || sellType.equals("free") == "Y".equals(t.optString("isFree"))
                        && !(sellType.equals("package") && t.optString("service").startsWith("single-")))) {
                out.add(t);
            }
        }
        if (orderBy.equals("hot")) {
            out.sort(Comparator.comparingInt((JSONObject t) -> -GatewayMember.likes(t)));
        } else if (orderBy.equals("new")) {
            out.sort(Comparator.comparing((JSONObject t) -> t.optString("onDate")).reversed());
        }
        return out;
    }

    /** The titles whose title, hashtags or people contain the keyword (ignoring case), episodes left out. */
    static List<JSONObject> search(Call call, String keyword) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> out = new ArrayList<>();
        if (k.isEmpty()) {
            return out;
        }
        for (JSONObject t : titles(call, ids(shelf()))) {
            String text = (t.optString("videoTitle") + " " + ids(t.optJSONArray("hashtags")) + " " + names(t.optJSONArray("actors"))
                    + " " + names(t.optJSONArray("directors"))).toLowerCase(Locale.ROOT);
            if (text.contains(k)) {
                out.add(t);
            }
        }
        return out;
    }

    /** Titles like the given one: same main category or a shared hashtag, the title itself and episodes left out. */
    static List<JSONObject> like(Call call, String contentId) {
        JSONObject t = title(contentId);
        List<JSONObject> out = new ArrayList<>();
        if (t == null) {
            return out;
        }
        for (JSONObject o : titles(call, ids(shelf()))) {
            if (o.optString("contentId").equals(t.optString("contentId"))
                    || o.optString("contentId").equals(t.optString("series"))) {
                continue;
            }
            Set<String> tags = new LinkedHashSet<>(ids(o.optJSONArray("hashtags")));
            tags.retainAll(ids(t.optJSONArray("hashtags")));
            if (!tags.isEmpty() || o.optString("mainCategory").equals(t.optString("mainCategory"))) {
                out.add(o);
            }
        }
        return out;
    }

    /** A menu element (the videolist shape of MenuEntry) with the given videos. */
    static JSONObject menuEntry(String type, String id, String name, List<JSONObject> titles, String uId) throws Exception {
        return new JSONObject().put("@type", type).put("@id", id).put("@name", name).put("@isVisiable", "Y")
                .put("type", type).put("id", id).put("name", name).put("isVisiable", "Y").put("desc", name)
                .put("totalCount", titles.size()).put("recordCount", titles.size())
                .put("videoList", new JSONObject().put("video", videos(titles, uId)));
    }

    // --- category pages (UX panels) ---

    /** One page of a category's panels (startIndex from 1, count panels); member panels only for a member. */
    static Object FindUxCategoryTV(Call call) throws Exception {
        JSONObject category = catalogue.getJSONObject("uxCategories").optJSONObject(call.q("uxCategoryId"));
        if (category == null) {
            return Backend.fail(call, "404", "no category " + call.q("uxCategoryId"));
        }
        String uId = Gateway.user(call);
        List<JSONObject> panels = new ArrayList<>();
        JSONArray all = category.getJSONArray("panels");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            boolean own = p.optString("menuType").matches("ViewRecord|ToViewList|MyFavorite");
            if (!own || !uId.isEmpty() && !"N".equals(call.q("withPrivatePanel"))) {
                panels.add(p);
            }
        }
        JSONArray out = new JSONArray();
        List<JSONObject> shown = page(panels, call.q("startIndex"), call.q("count"));
        for (JSONObject p : shown) {
            out.put(panel(call, uId, p));
        }
        return ok(new JSONObject().put("totalCount", panels.size()).put("recordCount", shown.size())
                .put("uxPanelList", new JSONObject().put("uxPanel", out)));
    }

    /** The same pages under the endpoint's other name. */
    static Object FindUxCategory(Call call) throws Exception {
        return FindUxCategoryTV(call);
    }

    static JSONObject panel(Call call, String uId, JSONObject p) throws Exception {
        String type = p.getString("uxPanelType");
        JSONObject out = new JSONObject().put("uxPanelId", p.optString("uxPanelId")).put("uxPanelType", type)
                .put("layout", "1").put("isVisiable", "Y").put("displayTitle", p.optString("displayTitle"));
        switch (type) {
            case "1": {
                JSONArray ads = new JSONArray();
                JSONArray src = p.getJSONArray("ads");
                for (int i = 0; i < src.length(); i++) {
                    JSONObject ad = new JSONObject(src.getJSONObject(i).toString()).put("order", i + 1)
                            .put("adPicture", PICS + "ad/" + src.getJSONObject(i).optString("adId") + ".jpg").put("isOutStreamAD", "N");
                    ads.put(ad);
                }
                return out.put("displayCount", String.valueOf(ads.length())).put("adList", new JSONObject().put("ad", ads));
            }
            case "6":
            case "8": {
                JSONArray chs = new JSONArray();
                for (String id : ids(p.getJSONArray("channels"))) {
                    JSONObject ch = GatewayPlay.channel(id);
                    if (ch != null && (!"1".equals(call.q("kidMode")) || "1".equals(ch.optString("kidMode")))) {
                        chs.put(GatewayPlay.channelV2(ch, uId));
                    }
                }
                return out.put("displayCount", String.valueOf(chs.length())).put("channelV2List", new JSONObject().put("channelV2", chs));
            }
            case "22": {
                JSONObject t = title(p.getString("contentId"));
                JSONArray clips = new JSONArray();
                for (String id : ids(t.optJSONArray("items"))) {
                    JSONObject item = title(id);
                    JSONObject clip = new JSONObject().put("clipType", "1").put("clipUrl", GatewayPlay.mediaUrl("trailer-" + id))
                            .put("contentId", t.optString("contentId")).put("myVideoContentId", id)
                            .put("videoTitle", item.optString("videoTitle")).put("isPreview", "Y").put("action", "content:" + id + "|0")
                            .put("isSeries", "0").put("seriesType", item.optString("seriesType")).put("videoDesc", item.optString("videoDesc"))
                            .put("inToViewList", GatewayMember.list(GatewayMember.watchLater, uId).contains(id) ? "Y" : "N")
                            .put("inMyFavorite", GatewayMember.list(GatewayMember.favourites, uId).contains(id) ? "Y" : "N");
                    for (int n = 1; n <= 3; n++) {
                        clip.put("stillUrl0" + n, pic(id, 4 + n));
                    }
                    clips.put(clip);
                }
                return out.put("displayCount", String.valueOf(clips.length())).put("contentName", t.optString("videoTitle"))
                        .put("videoInfo", new JSONObject().put("publishYear", t.optString("publishYear"))
                                .put("gradeCodeDesc", t.optString("gradeCodeDesc")).put("videoLength", t.optString("movieLength"))
                                .put("totalSeasonDesc", clips.length() + " films"))
                        .put("clipList", new JSONObject().put("clip", clips));
            }
            case "23": {
                JSONArray people = characters(p.optString("menuId"));
                return out.put("displayCount", String.valueOf(people.length())).put("menuType", p.optString("menuType"))
                        .put("menuId", p.optString("menuId"))
                        .put("uxCharacterList", new JSONObject().put("characterList", new JSONObject().put("character", people)));
            }
            default: {
                List<JSONObject> titles = menu(call, uId, p.optString("menuType"), p.optString("menuId"));
                List<JSONObject> shown = titles.subList(0, Math.min(titles.size(), 10));
                return out.put("displayCount", String.valueOf(shown.size())).put("menuType", p.optString("menuType"))
                        .put("menuId", p.optString("menuId")).put("menuName", p.optString("displayTitle"))
                        .put("totalCount", titles.size()).put("recordCount", shown.size())
                        .put("videoList", new JSONObject().put("video", videos(shown, uId)));
            }
        }
    }

    /** The people of a character group ("" for all), as the character parsers read them. */
    static JSONArray characters(String group) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray persons = catalogue.getJSONArray("persons");
        for (int i = 0; i < persons.length(); i++) {
            JSONObject p = persons.getJSONObject(i);
            if (group.isEmpty() || p.optString("characterGroup").equals(group)) {
                JSONObject c = new JSONObject(p.toString());
                c.remove("characterGroup");
                for (int n = 1; n <= 3; n++) {
                    c.put("imageUrl" + n, PICS + "person/" + p.optString("characterId") + "_" + n + ".jpg");
                }
                out.put(c);
            }
        }
        return out;
    }

    // --- category menus and filters ---

    /**
     * A main category's menu: its sub-category row (a subCategoryMenu of the sub-categories and the filter entry) and the
     * filters (sub-category, year, country, order, sell type: all, a subscription package, free, paid).
     */
    static Object FindMainCategoryMenu4(Call call) throws Exception {
        String id = call.q("mainCategoryId");
        JSONObject main = catalogue.getJSONObject("mainCategories").optJSONObject(id);
        if (main == null) {
            return Backend.fail(call, "404", "no main category " + id);
        }
        List<JSONObject> titles = filter(call, id, "", "", "", "", "");
        Set<String> years = new java.util.TreeSet<>(Comparator.reverseOrder());
        Set<String> countries = new java.util.TreeSet<>();
        for (JSONObject t : titles) {
            years.add(t.optString("publishYear"));
            countries.add(t.optString("country"));
        }
        JSONArray subs = new JSONArray();
        JSONArray subConditions = new JSONArray().put(condition("[[__all__]]", "All"));
        for (String sub : ids(main.getJSONArray("subCategories"))) {
            String name = sub;
            for (JSONObject t : titles) {
                if (t.optString("subCategory").equals(sub)) {
                    name = t.optString("subCategoryName");
                }
            }
            subs.put(new JSONObject().put("name", name).put("type", "subCategory").put("id", sub).put("imageUrl", PICS + "cat/" + sub + ".jpg"));
            subConditions.put(condition(sub, name));
        }
        // the sub-category row (SubCardsRow) holds the sub-categories and the filter entry (id "filter") of the filter page
        subs.put(new JSONObject().put("name", "Filter").put("type", "subCategory").put("id", "filter").put("imageUrl", PICS + "cat/filter.jpg"));
        JSONObject row = new JSONObject().put("name", main.optString("name") + " by type").put("type", "subCategoryMenu").put("id", id + "-sub")
                .put("categoryMenuList", new JSONObject().put("categoryMenu", subs));
        JSONArray yearConditions = new JSONArray().put(condition("[[__all__]]", "All"));
        for (String y : years) {
            yearConditions.put(condition(y, y));
        }
        JSONArray countryConditions = new JSONArray().put(condition("[[__all__]]", "All"));
        for (String c : countries) {
            countryConditions.put(condition(c, c));
        }
        JSONArray filters = new JSONArray()
                .put(filterType("subCategory", "Type", subConditions))
                .put(filterType("year", "Year", yearConditions))
                .put(filterType("country", "Country", countryConditions))
                .put(filterType("orderBy", "Order", new JSONArray().put(condition("new", "Newest")).put(condition("hot", "Most liked"))))
                // in the order the filter page preselects: a store service's menu the package (1), a hot-paid menu the paid (3)
                .put(filterType("sellType", "Price", new JSONArray().put(condition("[[__all__]]", "All"))
                        .put(condition("package", "Subscription")).put(condition("free", "Free")).put(condition("paid", "Paid"))));
        JSONObject menu = new JSONObject().put("name", main.optString("name")).put("type", "mainCategory").put("id", id)
                .put("imageUrl", PICS + "cat/" + id + ".jpg").put("categoryMenuList", new JSONObject().put("categoryMenu", new JSONArray().put(row)))
                .put("hasFilter", "Y").put("showFilterPage", "Y").put("orderBy", "new").put("sellType", "")
                .put("filterTypeList", new JSONObject().put("filterType", filters));
        return ok(new JSONObject().put("categoryMenu", menu));
    }

    static Object FindMainCategoryMenuTV(Call call) throws Exception {
        return FindMainCategoryMenu4(call);
    }

    static JSONObject condition(String id, String desc) throws Exception {
        return new JSONObject().put("id", id).put("desc", desc);
    }

    static JSONObject filterType(String type, String desc, JSONArray conditions) throws Exception {
        return new JSONObject().put("type", type).put("desc", desc).put("filterConditionList", new JSONObject().put("filterCondition", conditions));
    }

    /** One page of a main category's titles passing the filter values. */
    static Object FilterCategoryVideoList(Call call) throws Exception {
        List<JSONObject> titles = filter(call, call.q("mainCategoryId"), call.q("subcategoryId"), call.q("year"), call.q("country"),
                call.q("orderBy"), call.q("sellType"));
        List<JSONObject> shown = page(titles, call.q("startIndex"), call.q("maxRecord"));
        return okXml(videoList(shown, Gateway.user(call)), titles.size(), shown.size());
    }

    // --- video lists ---

    /**
     * The shared list endpoint: queryType "menu" lists a menu (menuType, menuId, optionally narrowed to a category),
     * "search" the titles matching the keyword. One page of startIndex/maxRecord.
     */
    static final java.util.Map<String, String> OWN_LISTS = java.util.Map.of("MyFavorite", "My favourites", "ToViewList", "Watch later",
            "ViewRecord", "Watch history");

    static Object FindMyVideoList(Call call) throws Exception {
        String uId = Gateway.user(call);
        List<JSONObject> titles;
        if ("search".equals(call.q("queryType"))) {
            titles = search(call, call.q("keyword"));
        } else {
            titles = menu(call, uId, call.q("menuType"), call.q("menuId"));
        }
        String category = call.q("categoryId");
        if (!category.isEmpty()) {
            List<JSONObject> in = new ArrayList<>();
            for (JSONObject t : titles) {
                if (t.optString("mainCategory").equals(category) || t.optString("subCategory").equals(category)) {
                    in.add(t);
                }
            }
            titles = in;
        }
        if ("Y".equals(call.q("filterRestrict"))) {
            titles.removeIf(t -> "4".equals(t.optString("gradeCode")));
        }
        List<JSONObject> shown = page(titles, call.q("startIndex"), call.q("maxRecord"));
        String xml = videoList(shown, uId) + tree(new JSONObject().put("recommendTitle", call.q("menuType")));
        if (!"search".equals(call.q("queryType"))) {
            // the list's menu (Recommendation.getMenu()): the list pages take their title from it
            JSONObject lists = catalogue.getJSONObject("lists");
            String name = lists.has(call.q("menuId")) ? lists.getJSONObject(call.q("menuId")).optString("name")
                    : OWN_LISTS.getOrDefault(call.q("menuType"), call.q("menuType"));
            xml += tree(new JSONObject().put("menu", new JSONObject().put("@name", name).put("@type", call.q("menuType"))
                    .put("@id", call.q("menuId"))));
        }
        return okXml(xml, titles.size(), shown.size());
    }

    /** A menu (type 2) with its videoCount first titles, as MenuData reads it. */
    static Object FindMyVideoMenu(Call call) throws Exception {
        String uId = Gateway.user(call);
        List<JSONObject> titles = menu(call, uId, call.q("menuType"), call.q("menuId"));
        List<JSONObject> shown = page(titles, "1", call.q("videoCount"));
        JSONObject lists = catalogue.getJSONObject("lists");
        String name = lists.has(call.q("menuId")) ? lists.getJSONObject(call.q("menuId")).optString("name") : call.q("menuType");
        JSONObject inner = menuEntry(call.q("menuType"), call.q("menuId"), name, shown, uId).put("@type", "HotGroup");
        JSONObject menu = new JSONObject().put("@name", name).put("@type", call.q("menuType")).put("@id", call.q("menuId"))
                .put("desc", name).put("categoryName", name).put("menuList", new JSONObject().put("menu", inner));
        return okXml(tree(new JSONObject().put("menu", menu)));
    }

    /** The items of a collection or the episodes of a series, videoCount of them, as MenuData reads it. */
    static Object FindContentSubVideoList(Call call) throws Exception {
        JSONObject t = title(call.q("contentId"));
        if (t == null) {
            return Backend.fail(call, "404", "no content " + call.q("contentId"));
        }
        String uId = Gateway.user(call);
        List<JSONObject> items = t.has("items") ? titles(call, ids(t.getJSONArray("items"))) : GatewayDetail.episodes(call, t.optString("contentId"), "");
        List<JSONObject> shown = page(items, "1", call.q("videoCount"));
        JSONObject inner = menuEntry("HotGroup", t.optString("contentId"), t.optString("videoTitle"), shown, uId);
        JSONObject menu = new JSONObject().put("@name", t.optString("videoTitle")).put("@type", "content").put("@id", t.optString("contentId"))
                .put("desc", t.optString("videoDesc")).put("menuList", new JSONObject().put("menu", inner));
        return okXml(tree(new JSONObject().put("menu", menu)), items.size(), shown.size());
    }

    /** A video group: its lists (or the titles of a person), videoCount titles each, as MenuConfig reads it. */
    static Object FindMyVideoGroup(Call call) throws Exception {
        String groupId = call.q("groupId");
        String uId = Gateway.user(call);
        JSONArray menus = new JSONArray();
        String name;
        JSONObject group = catalogue.getJSONObject("videoGroups").optJSONObject(groupId);
        if (group != null) {
            name = group.optString("name");
            for (String listId : ids(group.getJSONArray("lists"))) {
                JSONObject list = catalogue.getJSONObject("lists").getJSONObject(listId);
                List<JSONObject> titles = menu(call, uId, list.optString("type"), listId);
                menus.put(menuEntry(list.optString("type"), listId, list.optString("name"), page(titles, "1", call.q("videoCount")), uId)
                        .put("totalCount", titles.size()));
            }
        } else if (groupId.startsWith("person-") && person(groupId.substring(7)) != null) {
            name = person(groupId.substring(7)).optString("chtName");
            List<JSONObject> titles = byPerson(call, groupId.substring(7));
            menus.put(menuEntry("HotGroup", groupId, name, page(titles, "1", call.q("videoCount")), uId).put("totalCount", titles.size()));
        } else if (catalogue.getJSONObject("lists").has(groupId)) {
            JSONObject list = catalogue.getJSONObject("lists").getJSONObject(groupId);
            name = list.optString("name");
            List<JSONObject> titles = menu(call, uId, list.optString("type"), groupId);
            menus.put(menuEntry(list.optString("type"), groupId, name, page(titles, "1", call.q("videoCount")), uId).put("totalCount", titles.size()));
        } else {
            return Backend.fail(call, "404", "no group " + groupId);
        }
        JSONObject menu = new JSONObject().put("@name", name).put("@type", "Group").put("@id", groupId)
                .put("desc", name).put("categoryName", name).put("menuList", new JSONObject().put("menu", menus));
        return okXml(tree(new JSONObject().put("menu", menu)));
    }

    /** The home data: the main categories and the video groups with their first titles. */
    static Object FindMyVideoHomeData2(Call call) throws Exception {
        String uId = Gateway.user(call);
        JSONArray menus = new JSONArray();
        JSONArray cats = new JSONArray();
        JSONObject mains = catalogue.getJSONObject("mainCategories");
        for (String id : keys(mains)) {
            cats.put(new JSONObject().put("type", "MainCategory").put("id", id).put("name", mains.getJSONObject(id).optString("name")));
        }
        menus.put(new JSONObject().put("type", "MainCategoryList").put("id", "main").put("name", "Categories")
                .put("menuList", new JSONObject().put("menu", cats)));
        JSONObject lists = catalogue.getJSONObject("lists");
        for (String id : keys(lists)) {
            JSONObject list = lists.getJSONObject(id);
            String type = list.optString("type").equals("HotRank") ? "HotRank" : "Group";
            List<JSONObject> titles = menu(call, uId, list.optString("type"), id);
            menus.put(menuEntry(type, id, list.optString("name"), page(titles, "1", "10"), uId).put("totalCount", titles.size()));
        }
        return ok(new JSONObject().put("menuList", new JSONObject().put("menu", menus)));
    }

    /** The ranking chart: each rank menu with its lists (videoCount titles each; all when absent). */
    static Object FindMyVideoRankMenu(Call call) throws Exception {
        String uId = Gateway.user(call);
        JSONArray out = new JSONArray();
        JSONArray ranks = catalogue.getJSONArray("rankMenus");
        for (int i = 0; i < ranks.length(); i++) {
            JSONArray menus = new JSONArray();
            for (String id : ids(ranks.getJSONObject(i).getJSONArray("lists"))) {
                JSONObject list = catalogue.getJSONObject("lists").getJSONObject(id);
                List<JSONObject> titles = menu(call, uId, list.optString("type"), id);
                menus.put(menuEntry(list.optString("type"), id, list.optString("name"), page(titles, "1", call.q("videoCount")), uId)
                        .put("totalCount", titles.size()));
            }
            out.put(new JSONObject().put("desc", ranks.getJSONObject(i).optString("desc")).put("menuList", new JSONObject().put("menu", menus)));
        }
        return ok(new JSONObject().put("menuList", new JSONObject().put("menu", out)));
    }

    /** "More like this" for a title. */
    static Object FindMyVideoRecommendList(Call call) throws Exception {
        List<JSONObject> titles = like(call, call.q("contentId"));
        return okXml(videoList(titles, Gateway.user(call)) + tree(new JSONObject().put("recommendTitle", "More like this")
                .put("recommendType", "2")), titles.size(), titles.size());
    }

    static Object FindMyVideoRecommendList4(Call call) throws Exception {
        return FindMyVideoRecommendList(call);
    }

    // --- hashtags and characters ---

    /** The hashtags of a title (maxRecord of them), all clickable. */
    static Object FindVideoHashtag(Call call) throws Exception {
        JSONObject t = title(call.q("contentId"));
        if (t == null) {
            return Backend.fail(call, "404", "no content " + call.q("contentId"));
        }
        JSONArray tags = new JSONArray();
        for (String tag : page(ids(t.optJSONArray("hashtags")), "1", call.q("maxRecord"))) {
            tags.put(new JSONObject().put("dispName", "#" + tag).put("isClickTag", tag.equals(call.q("clickTag")) ? "Y" : "N")
                    .put("tagName", tag));
        }
        return ok(new JSONObject().put("tagList", new JSONObject().put("tag", tags)));
    }

    /** One page of the titles with a hashtag, optionally in a main category and ordered ("new", "hot"). */
    static Object FilterHashtagVideoList(Call call) throws Exception {
        String tag = call.q("tagName").replaceFirst("^#", "");
        List<JSONObject> titles = new ArrayList<>();
        Set<String> categories = new LinkedHashSet<>();
        for (JSONObject t : filter(call, call.q("mainCategoryId"), "", "", "", call.q("orderById"), "")) {
            if (ids(t.optJSONArray("hashtags")).contains(tag)) {
                titles.add(t);
            }
        }
        for (JSONObject t : shelf()) {
            if (ids(t.optJSONArray("hashtags")).contains(tag)) {
                categories.add(t.optString("mainCategory"));
            }
        }
        JSONArray cats = new JSONArray().put(new JSONObject().put("id", "").put("name", "All"));
        for (String c : categories) {
            JSONObject main = catalogue.getJSONObject("mainCategories").optJSONObject(c);
            cats.put(new JSONObject().put("id", c).put("name", main == null ? c : main.optString("name")));
        }
        List<JSONObject> shown = page(titles, call.q("startIndex"), call.q("maxRecord"));
        JSONObject data = new JSONObject().put("categoryList", new JSONObject().put("category", cats))
                .put("orderByList", new JSONObject().put("orderBy", new JSONArray().put(new JSONObject().put("id", "new").put("name", "Newest"))
                        .put(new JSONObject().put("id", "hot").put("name", "Most liked"))))
                .put("videoList", new JSONObject().put("video", videos(shown, Gateway.user(call))));
        return ok(data, titles.size(), shown.size());
    }

    /** The people of a character group, one page of startIndex/maxRecord. */
    static Object FindUxCharacter(Call call) throws Exception {
        JSONArray people = characters(call.q("characterGroup"));
        List<Object> all = new ArrayList<>();
        for (int i = 0; i < people.length(); i++) {
            all.add(people.get(i));
        }
        List<Object> shown = page(all, call.q("startIndex"), call.q("maxRecord"));
        return ok(new JSONObject().put("characterList", new JSONObject().put("character", new JSONArray(shown))), all.size(), shown.size());
    }

    // --- search ---

    /** Search (V2): the matching titles, live channels whose name matches, and recommendations when nothing matches. */
    static Object FindMyVideoListByKeyWordV2(Call call) throws Exception {
        String uId = Gateway.user(call);
        List<JSONObject> found = search(call, call.q("keyword"));
        List<JSONObject> shown = page(found, "1", call.q("retVideoCount"));
        List<JSONObject> recommend = found.isEmpty() ? menu(call, uId, "HotRank", "hot") : new ArrayList<>();
        JSONArray channels = new JSONArray();
        JSONArray all = catalogue.getJSONArray("channels");
        String k = call.q("keyword").trim().toLowerCase(Locale.ROOT);
        for (int i = 0; i < all.length() && !k.isEmpty(); i++) {
            if (all.getJSONObject(i).optString("channelName").toLowerCase(Locale.ROOT).contains(k)) {
                channels.put(GatewayPlay.channelV2(all.getJSONObject(i), uId));
            }
        }
        return okXml(videoList(shown, uId) + tree(new JSONObject().put("recommendList", new JSONObject().put("video", videos(recommend, uId)))
                .put("channelV2List", new JSONObject().put("channelV2", channels))), found.size(), shown.size());
    }

    /** Search (legacy): one page of the matching titles, with recommendations when nothing matches. */
    static Object FindMyVideoListByKeyWord(Call call) throws Exception {
        String uId = Gateway.user(call);
        List<JSONObject> found = search(call, call.q("keyword"));
        if (!call.q("categoryId").isEmpty()) {
            found.removeIf(t -> !t.optString("mainCategory").equals(call.q("categoryId")));
        }
        List<JSONObject> shown = page(found, call.q("startIndex"), call.q("maxRecord"));
        List<JSONObject> recommend = found.isEmpty() && "Y".equals(call.q("includeRecommend")) ? menu(call, uId, "HotRank", "hot") : new ArrayList<>();
        return okXml(videoList(shown, uId) + tree(new JSONObject().put("recommendList", new JSONObject().put("video", videos(recommend, uId)))),
                found.size(), shown.size());
    }

    /** The hot keywords (under keywordList, not data). */
    static Object FindMyVideoHotKeyword(Call call) throws Exception {
        return "<response><status><code>0</code><message>OK</message></status>"
                + tree(new JSONObject().put("keywordList", new JSONObject().put("keyword", catalogue.getJSONArray("hotKeywords")))) + "</response>";
    }

    /** The titles found by the hot keywords, each once. */
    static Object FindVideoForHotKeyword(Call call) throws Exception {
        Set<JSONObject> found = new LinkedHashSet<>();
        for (String k : ids(catalogue.getJSONArray("hotKeywords"))) {
            found.addAll(search(call, k));
        }
        List<JSONObject> titles = new ArrayList<>(found);
        return okXml(videoList(titles, Gateway.user(call)) + tree(new JSONObject().put("recommendTitle", "Hot searches")), titles.size(), titles.size());
    }

    // --- TV home recommendations ---

    /** The TV-home recommendation row: the top picks. */
    static Object FindTVRecommendList(Call call) throws Exception {
        List<JSONObject> titles = menu(call, "", "HotRank", "hot");
        return okXml(videoList(titles, "") + tree(new JSONObject().put("recommendTitle", "Top picks")), titles.size(), titles.size());
    }

    /** A launcher channel's row (launcherChannelId names a list; else the top picks), a member's keep-watching first. */
    static Object FindTVRecommendListV2(Call call) throws Exception {
        String uId = Gateway.user(call);
        String listId = catalogue.getJSONObject("lists").has(call.q("launcherChannelId")) ? call.q("launcherChannelId") : "hot";
        JSONObject list = catalogue.getJSONObject("lists").getJSONObject(listId);
        Set<JSONObject> titles = new LinkedHashSet<>(menu(call, uId, "ViewRecord", "ViewRecord"));
        titles.addAll(menu(call, uId, list.optString("type"), listId));
        List<JSONObject> out = new ArrayList<>(titles);
        return okXml(videoList(out, uId) + tree(new JSONObject().put("recommendTitle", list.optString("name")))
                + tree(new JSONObject().put("menu", new JSONObject().put("@name", list.optString("name")).put("@type", list.optString("type"))
                        .put("@id", listId))), out.size(), out.size());
    }

    // --- sports ---

    /** One page of a sport's videos (sportType 1 MLB, 2 NBA), by category, keyword, team and date. */
    static Object FindSportVideoList(Call call) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = catalogue.getJSONArray("sports");
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            JSONObject v = s.getJSONObject("video");
            if (s.optString("sportType").equals(call.q("sportType"))
                    && (call.q("category").isEmpty() || s.optString("category").equals(call.q("category")))
                    && (call.q("keyword").isEmpty() || ids(s.getJSONArray("keywords")).contains(call.q("keyword").toLowerCase(Locale.ROOT))
                        || v.optString("video_title").toLowerCase(Locale.ROOT).contains(call.q("keyword").toLowerCase(Locale.ROOT)))
                    && (call.q("teamId").isEmpty() || call.q("teamId").equals(v.optString("home_team_id")) || call.q("teamId").equals(v.optString("away_team_id")))
                    && (call.q("gameDate").isEmpty() || v.optString("game_time").startsWith(call.q("gameDate")))) {
                found.add(v);
            }
        }
        List<JSONObject> shown = page(found, call.q("startIndex"), call.q("count"));
        return okXml(tree(new JSONObject().put("video_list", new JSONArray(shown))), found.size(), shown.size());
    }

    /** The games on or scheduled today. */
    static Object FindLiveGameList(Call call) throws Exception {
        return okXml(tree(new JSONObject().put("live_data", catalogue.getJSONArray("liveGames"))));
    }
}
