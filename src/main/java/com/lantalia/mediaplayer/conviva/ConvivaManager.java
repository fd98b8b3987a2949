/*
 * Observes a StatusReporter and keeps a local picture of the stream for monitoring. This covers
 * content metadata such as live or VOD and duration, a player state mapped from playback status,
 * video size, bandwidth divided by 1024, dropped frames and rendered frame rate. Changes are
 * stored in fields and, when conviva.debug was true at registration, logged as messages naming the
 * calls they correspond to. Frame statistics live in a MiscStatus object guarded by its own lock,
 * because the UpdateHandler refreshes them about once a second after receiving its update message,
 * while the getters may run on other threads.
 */
package com.lantalia.mediaplayer.conviva;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.conviva.api.ConvivaException;
import com.lantalia.mediaplayer.Configuration;
import com.lantalia.mediaplayer.MediaLog;
import com.lantalia.mediaplayer.StatusReporter;

import java.lang.ref.WeakReference;

import monitoring.ContentInfo;
import monitoring.MonitoringClient;
import player.PlayerMetrics;
import player.PlayerStateTracker;

/**
 * Interface point for Conviva
 */
public class ConvivaManager implements StatusReporter.Observer {
    private static final String TAG = "ConvivaManager";
    private final Callback callback;
    private int bitrate;
    private MonitoringClient client;
    /**
     * Reported by getMonitoringSessionId and starts at -2.
     */
    private int convivaSessionKey = -2;
    private ContentInfo contentMetadata;
    private final MiscStatus miscStatus;
    @Nullable
    private PlayerStateTracker playerStateManager;
    private PlayerStateTracker.State playerState;
    private final Handler handler;
    private PlayerMetrics playerInterface;
    private String playerType;
    private String playerVersion;
    private StatusReporter reporter;
    private int videoHeight;
    private int videoWidth;
    /**
     * Captured on the constructing thread. checkInfo compares the current thread against it.
     */
    private long threadId = Thread.currentThread().getId();
    /**
     * All three flags start false and are set together from conviva.debug in registerClient.
     */
    private boolean printConvivaApiCallLogs;
    private boolean printMethodCallLogs;
    private boolean printThreadLogs;

    public ConvivaManager(Callback callback) {
        this.contentMetadata = new ContentInfo();
        this.playerState = PlayerStateTracker.State.UNKNOWN;

        this.callback = callback;
        this.miscStatus = new MiscStatus();
        // The Handler is built with no Looper argument, so it binds to the constructing thread's
        // Looper. The constructor must therefore run on a thread that has one.
        this.handler = new UpdateHandler(this);
    }

    public void createMonitoringSession(StatusReporter reporter) {
        checkInfo("openMonitoringSession");
        maybeLogConvivaApiCall("client is null.  do nothing");
    }

    /**
     * Reads under the miscStatus lock because updatePlaybackInfo writes this field from the
     * handler's thread.
     */
    public int getDroppedFrameCount() {
        synchronized (miscStatus) {
            return miscStatus.droppedFrameCount;
        }
    }

    public int getMonitoringSessionId() {
        return convivaSessionKey;
    }

    public String getPlayerStateManagerStatus() {
        return "not initialized";
    }

    /**
     * Returns -1 until a non-negative rate has been received.
     */
    public double getRenderedFrameRate() {
        synchronized (miscStatus) {
            return miscStatus.renderedFrameRate;
        }
    }

    /**
     * A null flag means liveness is unknown and leaves the current stream type unchanged.
     */
    @Override
    public void onContentInformationUpdate(@Nullable Boolean isLive) {
        if (isLive == null) return;

        contentMetadata.streamType = isLive ? ContentInfo.StreamType.LIVE : ContentInfo.StreamType.VOD;
    }

    /**
     * Errors move the tracked state to UNKNOWN.
     */
    @Override
    public void onErrorOccurred(int resultCode) {
        updatePlayerState(PlayerStateTracker.State.UNKNOWN, resultCode);
    }

    @Override
    public void onPlaybackStatusChanged(StatusReporter.Playback playbackState) {
        // Any status other than the four mapped below becomes UNKNOWN. An unchanged state is
        // filtered out in updatePlayerState.
        PlayerStateTracker.State newState = PlayerStateTracker.State.UNKNOWN;
        switch (playbackState) {
            case PLAYING:
                newState = PlayerStateTracker.State.PLAYING;
                break;

            case BUFFERING:
                newState = PlayerStateTracker.State.BUFFERING;
                break;

            case PAUSED:
                newState = PlayerStateTracker.State.PAUSED;
                break;

            case STOPPED:
                newState = PlayerStateTracker.State.STOPPED;
                break;

            default:
                break;
        }
        updatePlayerState(newState, 0);
    }

    /**
     * Compares each reporter value with the last one seen and updates only what changed. Duration
     * is kept in whole seconds and bitrate as bandwidth divided by 1024, both truncated, so 95900
     * ms gives 95 and 2048000 gives 2000. Only a duration change counts as a metadata change,
     * while width, height and bitrate are tracked separately. Exceptions from the logging are
     * caught so that one failure does not skip the remaining updates.
     */
    @Override
    public void onStreamingStatusChanged() {
        checkInfo("onStreamingStatusChanged, reporter=" + reporter);
        // Nothing can be read until a reporter is set.
        if (reporter == null) return;

        int contentMetadataChanged = 0;

        int newDuration = reporter.getDurationMs() / 1000;
        if (contentMetadata.duration != newDuration) {
            maybeLogConvivaApiCall(tag(contentMetadata) + ".duration=" + contentMetadata.duration);
            contentMetadata.duration = newDuration;
            ++contentMetadataChanged;
        }

        int newBitrate = reporter.getBandwidth() / 1024;
        if (bitrate != newBitrate) {
            bitrate = newBitrate;
        }

        Point resolution = reporter.getVideoSize();
        if (videoWidth != resolution.x) {
            videoWidth = resolution.x;
            try {
                maybeLogConvivaApiCall("calling " + tag(playerStateManager) + ".setVideoWidth(" + videoWidth + ")");
            } catch (Exception e) {
                MediaLog.w(TAG, "error in setVideoWidth " + videoWidth + ", " + e.toString(), e);
            }
        }
        if (videoHeight != resolution.y) {
            videoHeight = resolution.y;
            try {
                maybeLogConvivaApiCall("calling " + tag(playerStateManager) + ".setVideoHeight(" + videoHeight + ")");
            } catch (Exception e) {
                MediaLog.w(TAG, "error in setVideoHeight " + videoHeight + ", " + e.toString(), e);
            }
        }
        if (contentMetadataChanged > 0) {
            try {
                maybeLogConvivaApiCall("calling " + tag(playerStateManager) + ".updateContentMetadata(a copy of "
                        + tag(contentMetadata) + ")");
            } catch (Exception ignore) {
            }
        }
    }

    public void registerClient(MonitoringClient client, String playerType, String playerVersion) {
        // checkInfo runs before the debug flags are read, so this entry is logged according to the
        // previous flag values.
        checkInfo("registerClient");
        printMethodCallLogs = printConvivaApiCallLogs = printThreadLogs
                = Configuration.getInstance().getBool("conviva.debug", false);
        this.playerType = playerType;
        this.playerVersion = playerVersion;
    }

    public void releasePlayer() {
        checkInfo("releasePlayer");
        maybeLogConvivaApiCall("client is null.  do nothing");
    }

    /**
     * A null argument is replaced by empty metadata with a warning. Either way, a new ContentInfo
     * is built from the argument instead of storing the caller's object.
     */
    public void setContentMetadata(ContentInfo contentMetadata) {
        if (contentMetadata == null) {
            MediaLog.w(TAG, "Conviva: content metadata is null");
            contentMetadata = new ContentInfo();
        }
        this.contentMetadata = new ContentInfo(contentMetadata);
    }

    @Override
    public String toString() {
        // A null custom map prints as [].
        return "Conviva(Content(" + "app=" + contentMetadata.applicationName + ", " + "viewer=" + contentMetadata.viewerId + ", "
                + "asset=" + contentMetadata.assetName + ", " + "res=" + contentMetadata.resource + ", " + "frame-rate=" + contentMetadata.frameRate + ", "
                + "custom=" + (contentMetadata.custom != null ? contentMetadata.custom.toString() : "[]") + ", " + "type=" + contentMetadata.streamType + "))";
    }

    public void unregisterClient() {
        checkInfo("unregisterClient");
    }

    /**
     * Logs method entry when method logging is on. When thread logging is on, it also notes calls
     * made from a thread other than the one that constructed this object.
     */
    private void checkInfo(String message) {
        if (printMethodCallLogs) {
            MediaLog.d(TAG, "entering: " + message);
        }
        if (printThreadLogs && Thread.currentThread().getId() != threadId) {
            MediaLog.d(TAG, message + " is called on thread #" +
                    Thread.currentThread().getId() + " not thread #" + threadId);
        }
    }

    @SuppressWarnings("unused")
    private PlayerStateTracker createPlayerStateManager(StatusReporter reporter) throws ConvivaException {
        checkInfo("createPlayerStateManager");
        throw new ConvivaException("Client is null");
    }

    private void fillMetadata(ContentInfo contentMetadata, StatusReporter reporter) {
        if (TextUtils.isEmpty(contentMetadata.streamUrl)) {
            contentMetadata.streamUrl = reporter.getDataSourceUri();
            maybeLogConvivaApiCall(tag(contentMetadata) + ".streamUrl=" + contentMetadata.streamUrl);
        }
        Boolean isLive = reporter.isLive();
        if (isLive != null) {
            contentMetadata.streamType = !isLive ? ContentInfo.StreamType.VOD : ContentInfo.StreamType.LIVE;
            maybeLogConvivaApiCall(tag(contentMetadata) + ".streamType=" + contentMetadata.streamType.name());
        }
        int duration = reporter.getDurationMs();
        if (duration >= 0) {
            contentMetadata.duration = duration / 1000;
        }
        maybeLogConvivaApiCall(tag(contentMetadata) + ".duration=" + contentMetadata.duration);
    }

    /**
     * Drops the message unless API call logging was enabled by registerClient.
     */
    private void maybeLogConvivaApiCall(String message) {
        if (printConvivaApiCallLogs)
            MediaLog.d(TAG, message);
    }

    private void resetForReuse() {
        try {
            contentMetadata = new ContentInfo();
            videoHeight = videoWidth = 0;
            bitrate = 0;
            playerState = PlayerStateTracker.State.UNKNOWN;
            miscStatus.reset();
        } catch (Exception e) {
            MediaLog.e(TAG, "PSM reset failed: " + e, e);
        }
    }

    /**
     * Identifies an object by simple class name and hex hash code, so a ContentInfo with hashCode
     * 255 gives [ContentInfo@ff]. Null gives [null].
     */
    private static String tag(Object object) {
        return object == null ? "[null]"
                : "[" + object.getClass().getSimpleName() + "@" + Integer.toHexString(object.hashCode()) + "]";
    }

    private static void throwConvivaException(ConvivaException e) {
        throw new IllegalStateException("Conviva error", e);
    }

    /**
     * Returns at once while no reporter is set. It copies the dropped-frame count every time but
     * keeps the previous frame rate when the reporter returns a negative one.
     */
    private void updatePlaybackInfo() {
        if (reporter == null) return;

        double rfr = reporter.getRenderedFrameRate();
        reporter.getBufferLengthMs();

        synchronized (miscStatus) {
            miscStatus.droppedFrameCount = reporter.getDroppedFrames();
            if (rfr >= 0)
                miscStatus.renderedFrameRate = rfr;
        }
    }

    /**
     * Logs and stores the state only when it differs from the last one, so repeated statuses
     * produce no duplicate entries.
     */
    private void updatePlayerState(PlayerStateTracker.State newState, int errorCode) {
        try {
            if (newState != playerState) {
                maybeLogConvivaApiCall("calling " + tag(playerStateManager) + ".setPlayerState(" + newState.name() + ")");
                playerState = newState;
            }
        } catch (Exception e) {
            MediaLog.e(TAG, "Conviva exception: " + e, e);
        }
    }

    public void cleanupMonitoringSession() {
    }

    public void setSeekEnd() {
    }

    public void setSeekStart(int targetTimeMilli) {
    }

    public interface Callback {
        void onMonitoringSessionCreated(int sessionId);

        void onMonitoringSessionReleased(int sessionId);
    }
    /**
     * Holds the manager weakly so that a pending message does not keep it from being garbage
     * collected.
     */
    private static class UpdateHandler extends Handler {
        static final int MSG_UPDATE = 1;

        private final WeakReference<ConvivaManager> reference;

        UpdateHandler(ConvivaManager manager) {
            reference = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE:
                    ConvivaManager manager = reference.get();
                    if (manager != null)
                        manager.updatePlaybackInfo();

                    // Reposts itself for 1000 ms later after each update, so once started the
                    // refresh repeats about once a second. If the manager has been collected, the
                    // update itself is skipped.
                    sendEmptyMessageDelayed(MSG_UPDATE, 1000);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * A renderedFrameRate of -1 marks that no rate has been received, and reset restores that
     * value along with zero dropped frames. Access goes through synchronized blocks on this
     * object.
     */
    private class MiscStatus {
        double renderedFrameRate;
        int droppedFrameCount;

        MiscStatus() {
            reset();
        }

        void reset() {
            renderedFrameRate = -1;
            droppedFrameCount = 0;
        }
    }
}
