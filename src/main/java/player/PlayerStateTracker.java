package player;

/**
 * Tracks the player state reported to a monitoring session.
 */
public class PlayerStateTracker {

    public enum State {
        UNKNOWN, PLAYING, BUFFERING, PAUSED, STOPPED
    }
}
