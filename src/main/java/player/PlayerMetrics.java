package player;

/**
 * Playback measurements a monitoring session polls from the player.
 */
public interface PlayerMetrics {
    /** Playhead time in ms. */
    long getPHT();

    /** Buffered length in ms. */
    int getBufferLength();

    double getSignalStrength();

    /** Rendered frames per second, -1 when unknown. */
    int getFrameRate();
}
