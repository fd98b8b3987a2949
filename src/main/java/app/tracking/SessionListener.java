package app.tracking;

import app.model.MultiSeasonVideo;
import app.model.VideoItem2;

public interface SessionListener {
    /**
     * Item callbacks take VideoItem2, while series selection takes MultiSeasonVideo.
     */
    void onItemEnded(VideoItem2 item);

    void onItemStarted(VideoItem2 item);

    void onSeriesSelected(MultiSeasonVideo video);

    void onSessionChanged(boolean active);
}
