/*
 * Callback pair that reports either a failure message or plain success.
 */
package app.tracking;

public interface ErrorListener {
    void onError(String message);

    void onSuccess();
}
