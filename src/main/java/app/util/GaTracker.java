package app.util;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import app.model.ChannelV2;
import app.model.ContentDetail;

/**
 * Google Analytics event tracking of the app: each call builds one hit (type, category, action,
 * label, with the session and user ids) and sends it. No analytics service is on this build's
 * class path, so sending writes the hit to the log under the tag "GaTracker".
 */
public abstract class GaTracker {
    private static final String TAG = "GaTracker";
    private static String sessionId = UUID.randomUUID().toString();
    private static String userId;

    public static void trackEvent(String category, String action, String label) {
        Map<String, String> hit = new LinkedHashMap<>();
        hit.put("t", "event");
        hit.put("ec", category);
        hit.put("ea", action);
        if (label != null) {
            hit.put("el", label);
        }
        send(hit);
    }

    /**
     * A play of a title: category "Trailer", "Preview" or "Play", action the title's main category,
     * label the title. external marks a play handed to another app (YouTube).
     */
    public static void trackPlayback(boolean trailer, boolean preview, ContentDetail video, boolean external) {
        if (video == null) {
            return;
        }
        String category = trailer ? "Trailer" : preview ? "Preview" : "Play";
        trackEvent(external ? category + "_External" : category, video.mainCategoryDesc, video.videoTitle);
    }

    /** A play of a live channel: action the channel id, label its name. */
    public static void trackNews(boolean trailer, ChannelV2 channel) {
        if (channel == null) {
            return;
        }
        trackEvent(trailer ? "Live_Trailer" : "Live", channel.getChannelId(), channel.getChannelName());
    }

    /** Starts a new analytics session; later hits carry the new session id. */
    public static synchronized void clearSession() {
        sessionId = UUID.randomUUID().toString();
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized void send(Map<String, String> hit) {
        hit.put("cid", sessionId);
        if (userId != null && !userId.isEmpty()) {
            hit.put("uid", userId);
        }
        Log.i(TAG, hit.toString());
    }
}
