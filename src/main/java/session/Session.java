/*
 * Declares a session that can report whether it is running and be shut down, plus a listener that
 * receives a boolean on each state change.
 */
package session;

public interface Session {

    public interface StateListener {

        void onStateChanged(boolean z);

    }

    boolean isRunning();

    void shutdown();

}
