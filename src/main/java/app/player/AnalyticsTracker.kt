package app.player

import app.util.GaTracker

/**
 * App analytics events (an event name such as "Click", "Load" or "Trans", a category and an
 * optional label). They go out as Google Analytics hits through GaTracker, which keeps the
 * session and user ids.
 */
object AnalyticsTracker {

    @JvmOverloads
    fun trackEvent(event: String, category: String?, label: String? = null) {
        GaTracker.trackEvent(event, category, label)
    }

    fun trackPlayback(event: String, category: String?, label: String?) {
        GaTracker.trackEvent(event, category, label)
    }

    fun logEvent(event: String, category: String?, label: String?) {
        GaTracker.trackEvent(event, category, label)
    }

    fun sendEvent(event: String, category: String?, label: String?) {
        GaTracker.trackEvent(event, category, label)
    }

    /** Later hits carry this user id. */
    fun setUserId(userId: String?) {
        GaTracker.setUserId(userId)
    }
}
