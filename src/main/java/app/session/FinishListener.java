/*
 * Callback with no arguments that signals a verification result has been handled.
 */
package app.session;

public interface FinishListener {
    void onFinish();
}
