package app.tracking;

import app.model.MultiSeasonVideo;
import app.model.BundleVideo;

public interface SessionListener {
    /**
     * Item callbacks take BundleVideo, while series selection takes MultiSeasonVideo.
     */
    void onEpisodeClick(BundleVideo item);

    void onBundleInfoClick(BundleVideo item);

    void onSeasonSelected(MultiSeasonVideo video);

    void onLoadingChanged(boolean active);
}
