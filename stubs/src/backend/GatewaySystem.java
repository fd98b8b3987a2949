/*
 * Part of the stand-in backend (see Backend): system calls. The client, event, SAS and CSG logs (kept in
 * memory), the push notification layout, the live-banner switch, the ID-graph tracker pixel
 * (pixel.tracker.example/idg/pixel1), and the small content checks (Chromecast support, content-page
 * promotions, promotion eligibility) that answer from the catalogue.
 */
package backend;

import static backend.Backend.catalogue;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.okXml;
import static backend.Backend.tree;

import backend.Backend.Call;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class GatewaySystem {

    /** Logs and tracker reports as received. */
    static final List<String> logs = new ArrayList<>();

    private GatewaySystem() {
    }

    static String sdkOk(String description) {
        return "<sdk-response><return-code>00</return-code><description>" + Backend.esc(description)
                + "</description><status><code>0</code><message>OK</message></status></sdk-response>";
    }

    /** The playback event log of the log gateway. */
    static Object InsertEventLog(Call call) {
        logs.add("event|" + call.q("uId") + "|" + call.q("eventType") + "|" + call.q("contentId"));
        return sdkOk("event " + logs.size());
    }

    /** The device (SAS) log of the log gateway. */
    static Object InsertSASLog(Call call) {
        logs.add("sas|" + call.q("uId") + "|" + call.q("functionCode") + "|" + call.q("appendix"));
        return sdkOk("sas " + logs.size());
    }

    /** The CSG client log of the API gateway. */
    static Object InsertCSGClientLog(Call call) throws Exception {
        logs.add("csg|" + call.q("devType") + "|" + call.q("type") + "|" + call.q("logData"));
        return ok(new JSONObject());
    }

    /** The ID-graph tracker pixel: records the report (p1 app key, p2 ad id, ...) and answers the cycle (minutes). */
    static Object pixel1(Call call) throws Exception {
        logs.add("idgraph|" + call.q("p1") + "|" + call.q("p2"));
        return new JSONObject().put("result", "ok").put("interval", 60);
    }

    /** Whether the live banner shows: the live switch's Switch1. */
    static Object AppShowLiveBanner(Call call) throws Exception {
        return okXml(tree(new JSONObject().put("show", catalogue.getJSONObject("liveSwitch").optString("Switch1", "N"))));
    }

    /** The layout of a push notification (notId an inbox message id): its title, text and link. */
    static Object FindPushNotificationLayoutInfo(Call call) throws Exception {
        JSONArray inbox = catalogue.getJSONArray("inbox");
        for (int i = 0; i < inbox.length(); i++) {
            JSONObject m = inbox.getJSONObject(i);
            if (m.optString("inboxMessageId").equals(call.q("notId"))) {
                String pic = GatewayBrowse.PICS + "push/" + m.optString("inboxMessageId") + "_" + (call.q("dpi").isEmpty() ? "xhdpi" : call.q("dpi")) + ".jpg";
                return ok(new JSONObject().put("title", m.optString("title")).put("text", m.optString("content")).put("payload", m.optString("url"))
                        .put("type", m.optString("url").isEmpty() ? "0" : "1").put("title_color", "#FFFFFF").put("text_color", "#DDDDDD")
                        .put("background_color", "#202040").put("poster", pic).put("bigPic", pic).put("background_style", "1"));
            }
        }
        return fail(call, "404", "no notification " + call.q("notId"));
    }

    /** Chromecast support of a title: the stand-in casts nothing. */
    static Object SupportChromeCast(Call call) throws Exception {
        JSONObject t = GatewayBrowse.title(call.q("contentId"));
        if (t == null) {
            return fail(call, "404", "no content " + call.q("contentId"));
        }
        return okXml(tree(new JSONObject().put("support", "N").put("videoPic05", GatewayBrowse.pic(t.optString("contentId"), 5))
                .put("videoStatus", "1").put("wording", "Casting is not supported")));
    }

    /** The promotions of a content page: none. */
    static Object FindPromotionListInContentPage(Call call) throws Exception {
        return okXml(tree(new JSONObject().put("promotionList", new JSONObject())));
    }

    /** Whether a promotion applies to a user: the stand-in has none. */
    static Object ApplicableToPromotion(Call call) {
        return "<ApplicableToPromotionResponse><return-code>00</return-code><description>OK</description><promotionId>"
                + Backend.esc(call.q("promotionId")) + "</promotionId><applicableUser>" + Backend.esc(call.q("uId"))
                + "</applicableUser><isApplicable>N</isApplicable></ApplicableToPromotionResponse>";
    }
}
