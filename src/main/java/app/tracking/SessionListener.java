package app.tracking;

import app.model.MultiSeasonVideo;
import app.model.VideoItem2;

public interface SessionListener {
    /**
     * Item callbacks take VideoItem2, while series selection takes MultiSeasonVideo.
     */
    void onEpisodeClick(VideoItem2 item);

    void onBundleInfoClick(VideoItem2 item);

    void onSeasonSelected(MultiSeasonVideo video);

    void onLoadingChanged(boolean active);
}
