package app.tracking;

import app.model2.ViewContentRule;

public interface PlayerControl {

    void resume();

    void setMuted(boolean muted);

    ViewContentRule getViewContentRule();

    String getUrl();

    boolean isPlaying();

    void stop();

    /**
     * Position is an int, while duration and buffered position are long.
     */
    int getPosition();

    long getDuration();

    long getBufferedPosition();
}
