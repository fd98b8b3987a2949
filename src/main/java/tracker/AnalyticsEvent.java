package tracker;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import app.analytics.EventType;
import app.util.GaTracker;

/**
 * The app-wide sender of typed analytics hits (a screen view, an event, ...). A hit goes out
 * through GaTracker with its type and priority.
 */
public class AnalyticsEvent {
    private static final AnalyticsEvent instance = new AnalyticsEvent();
    private EventType eventType = EventType.EVENT;
    private int priority;

    public static AnalyticsEvent getInstance(Context context) {
        return instance;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void send(Map params) {
        Map<String, String> hit = new LinkedHashMap<>();
        hit.put("t", eventType.name().toLowerCase());
        hit.put("priority", String.valueOf(priority));
        for (Object key : params.keySet()) {
            hit.put(String.valueOf(key), String.valueOf(params.get(key)));
        }
        GaTracker.send(hit);
    }
}
