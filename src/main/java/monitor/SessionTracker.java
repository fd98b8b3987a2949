package monitor;

import android.content.Context;

/**
 * Holds the listener for the login session's state. The launcher builds it and stops it but
 * never starts a check, so the listener is only dropped again by stop().
 */
public class SessionTracker {

    public interface SessionListener {
        void onSessionValid();

        void onSessionExpired();
    }

    private SessionListener listener;

    public SessionTracker(Context context) {
    }

    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    public void stop() {
        listener = null;
    }
}
