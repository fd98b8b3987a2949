/*
 * Serializable holder for what one playback needs: the DRM mode, program details, the current
 * stream item and its alternatives, series and neighbouring-video data, restricted and
 * downloadable flags and a selection index. It only stores and returns these values. For Java
 * serialization to succeed, every non-null model value stored here must itself be Serializable.
 */
package app.playback;

import java.io.Serializable;

import app.model.NeighborVideos;
import app.model.SeriesDetail;
import app.model.ContentDetail;
import app.model.VideoItem;

public class PlaybackInfo implements Serializable {

    /**
     * Null until setDrmType is called, because there is no default mode.
     */
    private DrmType drmType;

    private ContentDetail program;

    private VideoItem channel;

    private VideoItem[] channels;

    private SeriesDetail schedule;

    private NeighborVideos session;

    private boolean restricted;

    private boolean downloadable = false;

    /**
     * Starts at 0. Nothing here ties it to the length of channels, so callers must keep it in
     * range.
     */
    private int index = 0;

    /**
     * Delivery mode: a protected download, protected streaming or unprotected streaming.
     */
    public enum DrmType {
        DRM_DOWNLOAD,
        DRM_ONLINE,
        NO_DRM_ONLINE
    }

    public DrmType getDrmType() {
        return this.drmType;
    }

    public int getIndex() {
        return this.index;
    }

    public VideoItem[] getChannels() {
        return this.channels;
    }

    public ContentDetail getProgram() {
        return this.program;
    }

    public NeighborVideos getSession() {
        return this.session;
    }

    public SeriesDetail getSchedule() {
        return this.schedule;
    }

    public VideoItem getChannel() {
        return this.channel;
    }

    public boolean isDownloadable() {
        return this.downloadable;
    }

    public boolean isRestricted() {
        return this.restricted;
    }

    public void setDrmType(DrmType drmtype) {
        this.drmType = drmtype;
    }

    public void setIndex(int i) {
        this.index = i;
    }

    public void setChannels(VideoItem[] streamitemArr) {
        this.channels = streamitemArr;
    }

    public void setProgram(ContentDetail videoinfo) {
        this.program = videoinfo;
    }

    public void setSession(NeighborVideos sessioninfo) {
        this.session = sessioninfo;
    }

    public void setDownloadable(boolean aFlag) {
        this.downloadable = aFlag;
    }

    public void setRestricted(boolean aFlag) {
        this.restricted = aFlag;
    }

    public void setSchedule(SeriesDetail schedule) {
        this.schedule = schedule;
    }

    public void setChannel(VideoItem streamitem) {
        this.channel = streamitem;
    }
}
