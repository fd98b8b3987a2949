package app.tracking;

public interface StateListener {
    /**
     * Gives the loading state as one boolean, next to separate seek-start and progress callbacks.
     */
    void showLoading(boolean active);

    void onSeekStarted();

    void onProgress();
}
