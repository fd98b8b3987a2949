package app.tracking;

public interface StateListener {
    /**
     * Gives state as one boolean, next to separate start and stop callbacks.
     */
    void onStateChanged(boolean active);

    void onStart();

    void onStop();
}
