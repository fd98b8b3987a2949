/*
 * Playback control contract covering play, pause, seeking, track skips, speed changes and a live
 * check.
 */
package app.tracking;

public interface TransportControls {
    void fastForward();

    boolean isLive();

    void next();

    void pause();

    void play();

    void previous();

    void rewind();

    void changeSpeed();
}
