package app.player;

/**
 * Told by PlaybackTimer when playback has stalled for its whole timeout.
 */
public interface PauseAction {
    void onTimeout();
}
