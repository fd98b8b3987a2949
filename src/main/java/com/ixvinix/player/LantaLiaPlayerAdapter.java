/*
 * Adapts a LantaLia MediaPlayer to the Leanback PlayerAdapter contract, so a playback glue can
 * drive play, pause, seek, position, duration and buffering reporting. A caller sets a source
 * through setSourceWithOptions, which stores the URI, headers, DRM custom data and streaming
 * options; prepareSource then writes global Configuration values, installs the internal listeners
 * and starts asynchronous preparation. The internal listeners update shared fields (state,
 * targetState, prepared, buffering, bufferedPosition, seekPosition) before forwarding to optional
 * external listeners. A surface callback registered on attach feeds setDisplay, and a Handler
 * runnable reports progress every 500 ms while enabled. A release requested during preparation is
 * deferred until the prepared or error callback arrives.
 */
package com.ixvinix.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import androidx.leanback.media.PlaybackGlueHost;
import androidx.leanback.media.PlayerAdapter;
import androidx.leanback.media.SurfaceHolderGlueHost;

import com.lantalia.mediaplayer.Configuration;
import com.lantalia.mediaplayer.MediaPlayer;
import com.lantalia.mediaplayer.TimedText;
import com.ixvinix.application.TwmApplication;

import app.util.AppUtils;

import ads.AdReadiness;
import ads.BufferGuard;

import app.analytics.TrackSelection;
import app.tracking.StateListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LantaLiaPlayerAdapter extends PlayerAdapter {
    /**
     * Upper bound in milliseconds that getDuration reports when durationCapEnabled is set; 300000
     * ms is five minutes.
     */
    private static final int DURATION_CAP_MS = 300000;
    private Context context;
    private SurfaceHolderGlueHost surfaceHost;
    /**
     * True while a SurfaceHolder is attached through setDisplay; when a surface host exists,
     * isPrepared also requires this.
     */
    private boolean surfaceReady;
    private Uri mediaUri;
    private Map<String, String> headers;
    private String drmCustomData;

    private final Handler handler;
    /**
     * Set and cleared by the info listener on the buffering start and end codes, then combined
     * with prepared in notifyBufferingStartEnd.
     */
    private boolean buffering;
    private boolean prepared;
    private boolean drmEnabled;
    private boolean durationCapEnabled;
    private boolean extraFlag;
    private boolean widevineEnabled;
    private boolean hlsWholeSegment;

    /**
     * Buffered position in milliseconds, derived from the percentage reported to the buffering
     * listener and cleared to 0 for each new preparation.
     */
    private long bufferedPosition;
    /**
     * Lifecycle code as set in this class: -1 after an error, 0 when idle or released, 1 while
     * prepareAsync is pending, 2 once prepared, 5 after completion, 6 when a release requested
     * during preparation is being completed.
     */
    private int state;
    /**
     * Requested state; 6 records that releasePlayer was called while preparing, so the prepared or
     * error callback performs the release.
     */
    private int targetState;
    private int startOffsetMs;
    /**
     * Position in milliseconds to seek to once preparation finishes; 0 means no pending seek. It
     * is also filled from the player when the surface is destroyed.
     */
    private int seekPosition;
    /**
     * Startup bandwidth passed to setSourceWithOptions; prepareSource uses it only if it is
     * positive and the uid check passes.
     */
    private int bandwidthStartup;
    private int maxBandwidth;

    /**
     * The progress runnable notifies this guard once the buffer guard is inactive, and the
     * seek-complete listener pauses playback while it is not ready.
     */
    private AdReadiness playbackGuard;
    private BufferGuard bufferGuard;
    private StateListener progressTracker;
    /**
     * Created in the constructor and again in prepareSource after releasePlayer has set it to
     * null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * External listeners set through the public setters; each internal listener updates adapter
     * state first and then forwards to its counterpart here.
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private MediaPlayer.OnTimedTextListener timedTextListener;

    /**
     * These lists are reused: loadTrackInfo clears and refills them, so a list handed out earlier
     * changes its contents on the next reload.
     */
    private List<TrackSelection> videoTracks;
    private List<TrackSelection> audioTracks;

    @Override
    public void onAttachedToHost(PlaybackGlueHost host) {
        // Only a SurfaceHolderGlueHost supplies a surface; with any other host surfaceHost stays
        // null, prepareSource does nothing, and isPrepared depends on prepared alone.
        if (host instanceof SurfaceHolderGlueHost) {
            this.surfaceHost = (SurfaceHolderGlueHost)host;
            this.surfaceHost.setSurfaceHolderCallback(new SurfaceCallback());
        }
    }

    @Override
    public void onDetachedFromHost() {
        if (this.surfaceHost != null) {
            // Unregistering before the release stops later surface events from reaching this
            // adapter.
            this.surfaceHost.setSurfaceHolderCallback(null);
            this.surfaceHost = null;
        }

        // With true, targetState is also reset when the release goes through; during preparation
        // only the deferred release is recorded.
        this.releasePlayer(true);
    }

    @Override
    public void pause() {
        // isPlaying also requires prepared, so a pause before preparation is a no-op.
        if (this.isPlaying()) {
            this.mediaPlayer.pause();
            this.getCallback().onPlayStateChanged(this);
        }
    }

    @Override
    public void play() {
        // A play request before preparation is dropped, not queued.
        if (this.prepared && this.mediaPlayer != null && !this.isPlaying()) {
            this.mediaPlayer.start();
            this.getCallback().onPlayStateChanged(this);
            this.getCallback().onCurrentPositionChanged(this);
        }
    }

    @Override
    public void seekTo(long position) {
        // When the player is past preparation, the seek is applied at once and any pending one
        // cleared; otherwise the position is stored for the prepared listener. Example:
        // seekTo(90000) while preparing stores 90000, and onPrepared then seeks the player to
        // 90000.
        if (this.hasActivePlayback()) {
            // The position is narrowed to int milliseconds, as the player takes it.
            this.mediaPlayer.seekTo((int)position);
            this.seekPosition = 0;
            if (this.progressTracker != null) {
                // The loading indicator is hidden again by the internal seek-complete listener.
                this.progressTracker.showLoading(true);
            }
        } else {
            this.seekPosition = (int)position;
        }

        this.getCallback().onCurrentPositionChanged(this);
    }

    @Override
    public long getBufferedPosition() {
        return this.bufferedPosition;
    }

    @Override
    public long getCurrentPosition() {
        // -1 signals that no position is known, before preparation or after a release.
        return this.prepared && this.mediaPlayer != null ? this.mediaPlayer.getCurrentPosition() : -1L;
    }

    @Override
    public long getDuration() {
        try {
            if (this.prepared && this.mediaPlayer != null) {
                // Example with the cap enabled: a reported 600000 ms returns 300000, while 120000
                // ms returns 120000. Any exception from the player falls through to -1.
                return this.durationCapEnabled && (long) this.mediaPlayer.getDuration() > DURATION_CAP_MS ? (long) DURATION_CAP_MS : (long) this.mediaPlayer.getDuration();
            } else {
                return -1L;
            }
        } catch (Exception ignored) {}
        return -1L;
    }

    @Override
    public boolean isPlaying() {
        return this.prepared && this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        // With a surface host, prepared media is not reported as prepared until a surface is
        // attached; setDisplay fires onPreparedStateChanged when that flips.
        return this.prepared && (this.surfaceHost == null || this.surfaceReady);
    }

    @Override
    public void setProgressUpdatingEnabled(boolean enabled) {
        // Removing first prevents two self-reposting chains of the runnable when progress updates
        // are enabled twice.
        this.handler.removeCallbacks(this.progressRunnable);
        if (enabled) {
            this.handler.post(this.progressRunnable);
        }
    }

    private boolean hasActivePlayback() {
        // False for error (-1), idle (0), preparing (1) and release-pending (6); true for any
        // other state, such as 2 after preparation or 5 after completion.
        return this.mediaPlayer != null && this.state != -1 && this.state != 0 && this.state != 1 && this.state != 6;
    }

    void notifyBufferingStarted() {
        this.getCallback().onBufferingStateChanged(this, true);
    }

    void notifyBufferingStopped() {
        this.getCallback().onBufferingStateChanged(this, false);
    }

    private int getUpdatePeriod() {
        return 500;
    }

    private void notifyBufferingStartEnd() {
        // Buffering is also reported while not yet prepared, so the glue sees buffering for the
        // whole preparation.
        this.getCallback().onBufferingStateChanged(this, this.buffering || !this.prepared);
    }

    private void onPlaybackCompleted(MediaPlayer player) {
        this.getCallback().onPlayStateChanged(this);
        this.getCallback().onPlayCompleted(this);
        // State 5 keeps hasActivePlayback true, so a seek after completion goes straight to the
        // player.
        this.state = 5;
        this.targetState = 5;
        if (this.completionListener != null) {
            // The stored mediaPlayer field is forwarded rather than the callback argument.
            this.completionListener.onCompletion(this.mediaPlayer);
        }

    }

    private void onSeekComplete() {
    }

    private void onVideoSizeEvent(MediaPlayer player, int width, int height) {
        try {
            // Exceptions thrown by the glue callback are swallowed here.
            this.getCallback().onVideoSizeChanged(this, width, height);
        } catch (Exception ignored) {
            ;
        }

    }

    private boolean onErrorEvent(MediaPlayer player, int what, int extra) {
        // A release was requested during preparation: state becomes 6 so releasePlayer passes its
        // state check and releases, and the error is not forwarded.
        if (this.targetState == 6 && this.state == 1) {
            this.state = 6;
            this.releasePlayer(true);
            return true;
        } else {
            // Both codes become -1, so hasActivePlayback is false and the next prepareSource
            // resets the existing player before reuse.
            this.state = -1;
            this.targetState = -1;
            if (this.errorListener != null) {
                this.errorListener.onError(this.mediaPlayer, what, extra);
            }

            return true;
        }
    }

    private void onTimedTextEvent(MediaPlayer player, TimedText text) {
        if (this.timedTextListener != null) {
            this.timedTextListener.onTimedText(player, text);
        }

    }

    private void prepareSource() {
        // Requires a URI and a surface host and no active playback; an error state therefore
        // allows a new preparation.
        if (this.mediaUri != null && this.surfaceHost != null && !this.hasActivePlayback()) {
            try {
                if (this.progressTracker != null) {
                    this.progressTracker.showLoading(true);
                }

                // Settings are written to the Configuration instance before the player is created
                // or prepared in this call.
                Configuration config = Configuration.getInstance();
                config.setBool("player.enableRootingCheck", false);
                if (this.hlsWholeSegment) {
                    config.setBool("player.streaming.hlsDownloadWholeSegment", true);
                } else {
                    config.setBool("player.streaming.hlsDownloadWholeSegment", false);
                }

                config.setInt("player.streaming.bandwidth.max", this.maxBandwidth);
                config.setBool("player.streaming.newHlsEngine", true);
                if (this.drmEnabled) {
                    config.setBool("player.enableMediaDrm", false);
                    config.setBool("player.enableBuiltinDrm", true);
                } else {
                    config.setBool("player.enableMediaDrm", false);
                    config.setBool("player.enableBuiltinDrm", true);
                }

                // When widevineEnabled is set, it overrides the DRM choice made above, switching
                // to the media-DRM path with the listed schemes.
                if (this.widevineEnabled) {
                    config.setBool("player.enableMediaDrm", true);
                    config.setBool("player.enableBuiltinDrm", false);
                    config.set("player.supportedMediaDrmScheme", "widevine,playready");
                }

                // The given startup bandwidth applies only to users whose uid ends with a listed character
                String ssoUid = AppUtils.getSsoUid(context);
                // Example: a preference of "137", a uid ending in '7' and a startup bandwidth of
                // 1000000 give 1200000; any other case uses the fixed default.
                String useStartBitrateUid = AppUtils.getStringPref(context,"useStartBitrateUid");
                if (!TextUtils.isEmpty(ssoUid) && !TextUtils.isEmpty(useStartBitrateUid)) {
                    // The emptiness check above guarantees the uid has at least one character, so
                    // length() - 1 is a valid index.
                    if (useStartBitrateUid.contains(ssoUid.substring(ssoUid.length() - 1)) && bandwidthStartup > 0) {
                        // The product is truncated by the int cast, for example 1500001 * 1.2
                        // gives 1800001.
                        config.setInt("player.streaming.bandwidth.startup",(int)(bandwidthStartup*1.2));
                    } else {
                        config.setInt("player.streaming.bandwidth.startup", 1887436);
                    }
                } else {
                    config.setInt("player.streaming.bandwidth.startup", 1887436);
                }
                // The existing player is reused; after an error it is reset first, so
                // setDataSource can be called on it again.
                if (this.mediaPlayer == null) {
                    this.mediaPlayer = new MediaPlayer();
                } else if (this.state == -1) {
                    this.mediaPlayer.reset();
                }
                this.mediaPlayer.setOnCompletionListener(this.internalCompletionListener);
                this.mediaPlayer.setOnPreparedListener(this.internalPreparedListener);

                this.mediaPlayer.setOnInfoListener(this.internalInfoListener);
                this.mediaPlayer.setOnTimedTextListener(this.internalTimedTextListener);
                this.mediaPlayer.setOnErrorListener(this.internalErrorListener);
                this.mediaPlayer.setOnBufferingUpdateListener(this.internalBufferingListener);
                this.mediaPlayer.setOnSeekCompleteListener(this.internalSeekListener);
                this.mediaPlayer.setOnVideoSizeChangedListener(this.internalVideoSizeListener);
                this.mediaPlayer.setScreenOnWhilePlaying(true);
                // DRM settings are applied after the player exists and before setDataSource and
                // prepareAsync.
                this.configureDrm();
                // Clears the buffered position left from the previous source.
                this.bufferedPosition = 0L;

                this.mediaPlayer.setDataSource(this.context, this.mediaUri, this.headers);
                this.mediaPlayer.prepareAsync();
                // The outcome of preparation arrives later through internalPreparedListener or
                // internalErrorListener.
                this.state = 1;
            } catch (IOException | IllegalArgumentException | IllegalStateException e) {
                e.printStackTrace();
                this.state = -1;
                this.targetState = -1;
                // With targetState already -1, onErrorEvent takes its forwarding branch, so the
                // external error listener receives what 1 and extra 0.
                this.internalErrorListener.onError(this.mediaPlayer, 1, 0);
            }

        }
    }

    public void releasePlayer(boolean resetTarget) {
        // While preparing, the release is deferred and resetTarget is not used; the prepared or
        // error listener completes it.
        if (this.state == 1) {
            this.targetState = 6;
        } else {
            if (this.mediaPlayer != null) {
                try {
                    // Cleared so isPrepared stays false until setDisplay attaches a new surface.
                    this.surfaceReady = false;
                    this.mediaPlayer.reset();
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                    this.state = 0;
                    if (resetTarget) {
                        this.targetState = 0;
                    }
                } catch (Exception ignored) {
                    ;
                }
            }

        }
    }

    private void configureDrm() {
        if (this.mediaPlayer == null) {
            return;
        }

        // The widevineEnabled branch sets a fixed license server and custom data with line breaks
        // stripped; the other branch sends SOAP request headers and the custom data unchanged.
        if (this.widevineEnabled) {
            this.mediaPlayer.setDrmConfig("WV_LICACQ_SERVER_URL", "https://widevine-license.drmkeyserver.com/widevine");
            if (!TextUtils.isEmpty(this.drmCustomData)) {
                this.mediaPlayer.setDrmConfig("WV_LICACQ_CUSTOM_DATA", this.drmCustomData.replace("\n", "").replace("\r", ""));
            }
        } else {
            this.mediaPlayer.setDrmConfig("LICACQ_HTTP_HEADER", "Content-Type: text/xml; charset=utf-8\r\nSOAPAction: \"http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense\"\r\n");
            if (!TextUtils.isEmpty(this.drmCustomData)) {
                this.mediaPlayer.setDrmConfig("LICACQ_CUSTOM_DATA", this.drmCustomData);
            }
        }



    }

    /**
     * seekPosition is cleared, so a new source starts from the beginning unless seekTo is called
     * afterwards.
     */
    private void setSource(Uri uri, Map<String, String> sourceHeaders) {
        this.mediaUri = uri;
        this.headers = sourceHeaders;
        this.seekPosition = 0;
        this.prepareSource();
    }

    /**
     * Acts only on a change between attached and detached; a second non-null holder while a
     * surface is already attached is ignored.
     */
    void setDisplay(SurfaceHolder holder) {
        boolean wasReady = this.surfaceReady;
        this.surfaceReady = holder != null;
        if (wasReady != this.surfaceReady) {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.setDisplay(holder);
            }

            // Re-reports preparation because isPrepared depends on surfaceReady when a surface
            // host is present.
            if (this.prepared) {
                this.getCallback().onPreparedStateChanged(this);
            }

        }
    }

    List<TrackSelection> getAudioTracks() {
        return this.audioTracks;
    }

    /**
     * Refreshes only the video list from the player and leaves the audio list unchanged; the
     * cached list is returned when there is no player or no track info.
     */
    List<TrackSelection> getVideoTrackEntries() {
        if (mediaPlayer == null) {
            return this.videoTracks;
        }

        MediaPlayer.TrackInfo[] trackInfos = null;

        try {
            trackInfos = mediaPlayer.getTrackInfo();
        } catch (Exception ignored) {}

        if (trackInfos == null) {
            return this.videoTracks;
        }

        this.videoTracks.clear();

        for (int index = 0; index < trackInfos.length; ++index) {
            MediaPlayer.TrackInfo trackInfo = trackInfos[index];
            // Type 2 entries are collected as video tracks here; other types are skipped.
            if (trackInfo.getTrackType() == 2) {
                TrackSelection trackSelection = new TrackSelection();
                trackSelection.trackInfo = trackInfo;
                // The index in the getTrackInfo array is kept so selectTrack can pass it back to
                // the player.
                trackSelection.trackIndex = index;
                this.videoTracks.add(trackSelection);
            }
        }

        return this.videoTracks;
    }

    void loadTrackInfo() {
        if (mediaPlayer == null) {
            return;
        }

        MediaPlayer.TrackInfo[] trackInfos = null;

        try {
            trackInfos = this.mediaPlayer.getTrackInfo();
        } catch (Exception ignored) {}

        if (trackInfos == null) {
            return;
        }

        this.videoTracks.clear();
        this.audioTracks.clear();

        for (int index = 0; index < trackInfos.length; ++index) {
            MediaPlayer.TrackInfo trackInfo = trackInfos[index];
            TrackSelection trackSelection;
            // Type 2 entries go to the video list and type 3 entries to the audio list; other
            // track types are skipped.
            if (trackInfo.getTrackType() == 2) {
                trackSelection = new TrackSelection();
                trackSelection.trackInfo = trackInfo;
                trackSelection.trackIndex = index;
                this.videoTracks.add(trackSelection);
            } else if (trackInfo.getTrackType() == 3) {
                trackSelection = new TrackSelection();
                trackSelection.trackInfo = trackInfo;
                trackSelection.trackIndex = index;
                this.audioTracks.add(trackSelection);
            }
        }

    }

    void selectTrack(TrackSelection track) {

        if (this.mediaPlayer == null || track == null) {
            return;
        }

        MediaPlayer.TrackInfo[] trackInfos = null;
        try {
            trackInfos = this.mediaPlayer.getTrackInfo();
        } catch (Exception ignored) {}
        if (trackInfos == null) {
            return;
        }

        // Checks the stored index against the player's current track count, since a selection may
        // come from an earlier track list.
        if (track.trackIndex < trackInfos.length) {
            this.mediaPlayer.selectTrack(track.trackIndex);
        }

    }

    /**
     * An inner class, so its callbacks read and write the adapter's player and seek fields
     * directly.
     */
    class SurfaceCallback implements SurfaceHolder.Callback {

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        public void surfaceCreated(SurfaceHolder holder) {
            setDisplay(holder);
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                // The current position is saved only when no seek is pending, so a queued seek is
                // not overwritten; it is applied at the next preparation.
                if (seekPosition == 0) {
                    seekPosition = mediaPlayer.getCurrentPosition();
                }

                // Detaching only happens when a player exists; otherwise surfaceReady keeps its
                // value.
                setDisplay(null);

            }
        }
    }

    /**
     * Built once in the constructor and installed on the player on each prepareSource.
     */
    private MediaPlayer.OnBufferingUpdateListener internalBufferingListener;
    private MediaPlayer.OnVideoSizeChangedListener internalVideoSizeListener;
    private MediaPlayer.OnSeekCompleteListener internalSeekListener;
    private MediaPlayer.OnInfoListener internalInfoListener;
    private MediaPlayer.OnErrorListener internalErrorListener;
    private MediaPlayer.OnTimedTextListener internalTimedTextListener;
    private MediaPlayer.OnCompletionListener internalCompletionListener;
    private final Runnable progressRunnable;
    private MediaPlayer.OnPreparedListener internalPreparedListener;

    public LantaLiaPlayerAdapter(Context context) {
        this.mediaUri = null;
        this.headers = null;
        this.drmCustomData = null;
        this.state = 0;
        this.targetState = 0;
        this.bandwidthStartup = 0;
        this.hlsWholeSegment = false;
        this.videoTracks = new ArrayList();
        this.audioTracks = new ArrayList();
        this.maxBandwidth = 52428800;
        // Created eagerly; prepareSource reuses this instance until releasePlayer sets the field
        // to null.
        this.mediaPlayer = new MediaPlayer();
        this.handler = new Handler();
        this.prepared = false;
        this.drmEnabled = false;
        this.durationCapEnabled = false;
        this.extraFlag = false;
        this.widevineEnabled = false;
        this.startOffsetMs = -1;
        this.completionListener = null;
        this.preparedListener = null;
        this.infoListener = null;
        this.timedTextListener = null;
        this.errorListener = null;
        this.bufferingListener = null;
        this.seekCompleteListener = null;
        this.progressTracker = null;
        // The runnable reposts itself every getUpdatePeriod milliseconds whether or not playback
        // is active; only setProgressUpdatingEnabled(false) removes it.
        this.progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (isPlaying()) {
                    getCallback().onCurrentPositionChanged(LantaLiaPlayerAdapter.this);
                    // While playing, the ad readiness guard is notified on every tick once both
                    // guards are set and the buffer guard is inactive.
                    if (playbackGuard != null && bufferGuard != null && !bufferGuard.isActive()) {
                        playbackGuard.notifyReady();
                    }

                    if (progressTracker != null) {
                        progressTracker.onProgress();
                    }
                }

                handler.postDelayed(this, getUpdatePeriod());
            }
        };
        this.internalPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                prepared = true;
                // prepared is set first, so this reports buffering only if the info listener has
                // flagged it.
                LantaLiaPlayerAdapter.this.notifyBufferingStartEnd();
                // Same condition as isPrepared; without a surface, setDisplay reports preparation
                // later.
                if (surfaceHost == null || surfaceReady) {
                    getCallback().onPreparedStateChanged(LantaLiaPlayerAdapter.this);
                }

                // A release was requested during preparation: state 6 lets releasePlayer pass its
                // check and release the player.
                if (targetState == 6 && state == 1) {
                    state = 6;
                    releasePlayer(true);
                    return;
                }

                state = 2;
                // Read before loadTrackInfo; when a seek is pending, it is applied instead of
                // calling the external prepared listener.
                int pendingSeek = seekPosition;
                loadTrackInfo();
                if (pendingSeek != 0) {
                    // seekPosition is not cleared here; a later seekTo or setSource clears it.
                    mediaPlayer.seekTo(pendingSeek);
                    if (progressTracker != null) {
                        progressTracker.onSeekStarted();
                    }
                } else if (preparedListener != null) {
                    preparedListener.onPrepared(mediaPlayer);
                }

            }
        };
        internalCompletionListener = player -> onPlaybackCompleted(player);
        this.internalBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer player, int percent) {
                // Example: 40 percent of 300000 ms gives 120000. Before preparation getDuration
                // returns -1, and 40 * -1 / 100 truncates to 0.
                bufferedPosition = (long)percent * getDuration() / 100L;
                if (bufferingListener != null) {
                    bufferingListener.onBufferingUpdate(player, percent);
                }

            }
        };
        this.internalVideoSizeListener = (player, width, height) -> onVideoSizeEvent(player, width, height);
        this.internalErrorListener = (player, what, extra) -> onErrorEvent(player, what, extra);
        this.internalTimedTextListener = (player, text) -> onTimedTextEvent(player, text);
        this.internalSeekListener = new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer player) {
                LantaLiaPlayerAdapter.this.onSeekComplete();
                if (progressTracker != null) {
                    progressTracker.showLoading(false);
                }

                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(player);
                }

                // After each seek, playback is paused if the ad readiness guard is not ready.
                if (playbackGuard != null && !playbackGuard.isReady()) {
                    pause();
                }

            }
        };
        this.internalInfoListener = new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer player, int what, int extra) {
                // Only these two codes change the buffering flag; every code is still forwarded.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    buffering = true;
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    buffering = false;
                }

                if (infoListener != null) {
                    // The app flag is set only when an external info listener is registered.
                    if (what == 110003 && extra == 1) {
                        AppUtils.setInfoFlag(true);
                    }
                    return infoListener.onInfo(mediaPlayer, what, extra);
                }
                // With no external listener, the info is reported as handled.
                return true;
            }
        };
        this.context = context;
        // The resume point is converted from seconds to milliseconds, for example 42 becomes
        // 42000; otherwise the -1 default stays.
        if ((TwmApplication.getDataManager() != null) && (TwmApplication.getDataManager().getResumeSeconds() > -1)) {
            this.startOffsetMs = TwmApplication.getDataManager().getResumeSeconds() * 1000;
        }
    }

    void addTimedTextSource(Uri uri, String label) {
        // Requires a player and a URI with a non-empty path; failures while adding are logged and
        // ignored.
        if (this.mediaPlayer != null && uri != null && !TextUtils.isEmpty(uri.getPath())) {
            try {
                if (label == null) {
                    label = "";
                }

                // The source is always declared as WebVTT and added with the application context.
                this.mediaPlayer.addTimedTextSource(this.context.getApplicationContext(), uri , "text/vtt", label);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The startup bandwidth is stored before the source is set, because setSource starts
     * preparation immediately.
     */
    public void setSourceWithOptions(String drmData, boolean wholeSegment , String url, int startupBandwidth, Map<String, String> sourceHeaders) {
        this.bandwidthStartup = startupBandwidth;
        this.setSourceWithDrm(drmData, wholeSegment, Uri.parse(url), sourceHeaders);
    }

    private void setSourceWithDrm(String drmData, boolean wholeSegment, Uri uri, Map<String, String> sourceHeaders) {
        // Empty DRM data keeps the previously stored value rather than clearing it.
        if (!TextUtils.isEmpty(drmData)) {
            this.drmCustomData = drmData;
        }

        this.hlsWholeSegment = wholeSegment;
        this.setSource(uri, sourceHeaders);
    }

    void setDurationCapEnabled(boolean enabled) {
        this.durationCapEnabled = enabled;
    }

    void setWidevineEnabled(boolean enabled) {
        this.widevineEnabled = enabled;
    }

    public void setDrmEnabled(boolean enabled) {
        this.drmEnabled = enabled;
    }

    public void setMaxBandwidth(int bandwidth) {
        this.maxBandwidth = bandwidth;
    }

    public void setErrorListener(MediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setInfoListener(MediaPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setTimedTextListener(MediaPlayer.OnTimedTextListener listener) {
        this.timedTextListener = listener;
    }

    public void setBufferingListener(MediaPlayer.OnBufferingUpdateListener listener) {
        this.bufferingListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    public boolean isDrmEnabled() {
        return this.drmEnabled;
    }

    public void setProgressTracker(StateListener tracker) {
        this.progressTracker = tracker;
    }

    void setExtraFlag(boolean enabled) {
        this.extraFlag = enabled;
    }

    /**
     * The value goes straight to the player; with no player the call does nothing.
     */
    void setPlaybackSpeed(int speed) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setSpeed(speed);
        }

    }

    int getPlaybackSpeed() {
        // Reports 0 when there is no player.
        return this.mediaPlayer != null ? this.mediaPlayer.getSpeed() : 0;
    }

    public void setPlaybackGuard(AdReadiness guard) {
        this.playbackGuard = guard;
    }

    public void setBufferGuard(BufferGuard guard) {
        this.bufferGuard = guard;
    }

    public AdReadiness getPlaybackGuardValue() {
        return this.playbackGuard;
    }
}
