/*
 * Plays one video source at a time into this TextureView's surface, keeping a current state and a
 * caller-requested target state so requests made before the player is ready are carried out later.
 * openVideo needs both a URI and a surface, so whichever of setDataSource or
 * onSurfaceTextureAvailable arrives second starts the open, sets streaming and DRM options on the
 * Configuration instance, and calls prepareAsync. The internal listeners update the shared state
 * first and then forward each event to the matching caller listener. onPrepared applies any
 * pending seek and starts playback if start() was already asked for. Destroying the surface
 * releases the player, and a new surface reopens the stored URI.
 */
package com.ixvinix.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.lantalia.mediaplayer.Configuration;
import com.lantalia.mediaplayer.MediaPlayer;
import com.lantalia.mediaplayer.TimedText;

import app.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.tracking.StateListener;
import app.tracking.LifecycleListener;

/**
 * TextureView that plays video through the lantalia MediaPlayer. State codes used: -1 error, 0
 * idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed; a target of 6 asks for release
 * once preparation ends.
 */
public class InteractiveMovieVideoView extends TextureView implements InteractiveMoviePlayerController.PlaybackPosition {

    private MediaPlayer.OnTimedTextListener timedTextListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    /**
     * Holds duration times the last reported percent divided by 100, not the raw percent; it is
     * zeroed at each open and read back through getBufferPercentage only while a player exists.
     */
    private int bufferPercentage;
    private boolean preparedFlag;
    private boolean sizeKnown;
    private boolean readyForPlayback;
    private ViewGroup anchorView;
    /**
     * Seek requested while the player could not seek yet, applied in onPrepared; 0 means no
     * pending seek, so an early request to seek to 0 cannot be told apart from none.
     */
    private int pendingSeekPosition;
    /**
     * Video size from the player, 0 until prepared; onMeasure keeps the aspect ratio only when
     * both values are non-zero.
     */
    public int videoWidth, videoHeight;
    private String logTag = "InteractiveMovieVideoView";
    private InteractiveMoviePlayerController mediaController;
    /**
     * Caller-supplied listeners, each called by the matching internal listener after this view has
     * updated its own state; a null listener means the event is not forwarded.
     */
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnInfoListener infoListener;

    /**
     * Delegates to the three-argument constructor, which also runs initPlayer.
     */
    public InteractiveMovieVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPlayer();
    }

    public InteractiveMovieVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
    }

    /**
     * Seeking, position and duration queries and start/pause are allowed only after preparation
     * has finished, so error (-1), idle (0) and preparing (1) are excluded, along with a null
     * player.
     */
    private boolean isPlayable() {
        return mediaPlayer != null && currentState != -1 && currentState != STATE_IDLE && currentState != 1;
    }

    private void dispatchTimedText(MediaPlayer player, TimedText timedText) {
        if (timedTextListener != null) {
            timedTextListener.onTimedText(player, timedText);
        }
    }

    /**
     * Returns without doing anything until both a URI and a surface exist; setDataSource and the
     * surface callback both call this, so the order of those two events does not matter.
     */
    private void openVideo() {
        if (uri == null) {
            return;
        }
        if (surface == null) {
            return;
        }
        // A player that already has a source is reset here before the new source is set.
        if (mediaPlayer != null && currentState != STATE_IDLE) {
            mediaPlayer.reset();
            mediaPlayer.setSurface(surface);
            currentState = STATE_IDLE;
        }
        try {
            if (mCorePlaybackDelegate != null) {
                mCorePlaybackDelegate.showLoading(true);
            }

            Configuration con = Configuration.getInstance();

            con.setBool("player.enableRootingCheck", false);
            con.setBool("player.streaming.hlsDownloadWholeSegment", false);
            // The maximum comes from setmBandwidthMax and must be set before the open to take
            // effect.
            con.setInt("player.streaming.bandwidth.max", mBandwidthMax);
            con.setBool("player.streaming.newHlsEngine", true);

            con.setBool("player.enableMediaDrm", false);
            con.setBool("player.enableBuiltinDrm", true);
            // With widevineEnabled the MediaDrm path replaces the built-in DRM, and the two
            // booleans set just above are overwritten.
            if (widevineEnabled) {
                con.setBool("player.enableMediaDrm", true);
                con.setBool("player.enableBuiltinDrm", false);
                con.set("player.supportedMediaDrmScheme", "widevine,playready");
            }

            String userAdnUid = AppUtils.getSsoUid(getContext());
            String useStartBitrateUid = AppUtils.getStringPref(getContext(), "useStartBitrateUid");
            // users whose uid ends in a listed digit start with the given bandwidth
            if (!TextUtils.isEmpty(userAdnUid) && !TextUtils.isEmpty(useStartBitrateUid) && useStartBitrateUid.contains(userAdnUid.substring(userAdnUid.length() - 1)) && mStartupBandwidth > 0) {
                // The startup bandwidth is raised by a fifth, so 2000000 becomes 2400000; this
                // applies only when setDrmSource supplied a positive bandwidth and the stored
                // preference contains the last character of the uid, for example "5" for uid
                // "12345".
                int startup = (int) (mStartupBandwidth * 1.2);
                con.setInt("player.streaming.bandwidth.startup", startup);

            } else {
                con.setInt("player.streaming.bandwidth.startup", 1887436);
            }

            // The player and its listeners are created only once; later opens reuse the reset
            // player and set a new data source.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();

                mediaPlayer.setOnCompletionListener(internalCompletionListener);
                mediaPlayer.setOnPreparedListener(internalPreparedListener);
                mediaPlayer.setOnInfoListener(internalInfoListener);
                mediaPlayer.setOnTimedTextListener(internalTimedTextListener);
                mediaPlayer.setOnErrorListener(internalErrorListener);
                mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
                mediaPlayer.setOnSeekCompleteListener(internalSeekCompleteListener);
                mediaPlayer.setOnVideoSizeChangedListener(internalVideoSizeListener);
                mediaPlayer.setSurface(surface);
                mediaPlayer.setScreenOnWhilePlaying(true);
            }
            // DRM options are set on the player before setDataSource so that they are in place for
            // the new source.
            configureDrm();
            bufferPercentage = 0;
            mediaPlayer.setDataSource(getContext().getApplicationContext(), uri, headers);
            // prepareAsync returns at once; the state stays 1 until internalPreparedListener or
            // internalErrorListener runs.
            mediaPlayer.prepareAsync();
            currentState = 1;
        } catch (IOException | IllegalArgumentException ex) {
            ex.printStackTrace();
            currentState = -1;
            targetState = -1;
            // A failure to set the source goes through the same error path as a player error, with
            // codes 1 and 0, so the caller's error listener and the controller react the same way.
            internalErrorListener.onError(mediaPlayer, 1, 0);
        }
    }

    /**
     * Chooses license-acquisition settings to match the DRM mode chosen in openVideo; custom data
     * is added only when non-empty, so an empty token leaves only the server or header setting.
     */
    private void configureDrm() {
        if (mediaPlayer == null) {
            return;
        }

        if (widevineEnabled) {
            mediaPlayer.setDrmConfig("WV_LICACQ_SERVER_URL",
                    "https://widevine-license.drmkeyserver.com/widevine");
            if (!TextUtils.isEmpty(drmCustomData)) {
                // Carriage returns and line feeds are removed from the custom data in this mode
                // only; the other branch passes it unchanged.
                mediaPlayer.setDrmConfig("WV_LICACQ_CUSTOM_DATA", drmCustomData.replace("\n", "").replace("\r", ""));
            }
        } else {
            // In the non-MediaDrm mode every license request carries a fixed content type and
            // SOAPAction header, with each header line ended by CRLF.
            mediaPlayer
                    .setDrmConfig(
                            "LICACQ_HTTP_HEADER",
                            "Content-Type: text/xml; charset=utf-8\r\nSOAPAction: \"http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense\"\r\n");
            if (!TextUtils.isEmpty(drmCustomData)) {
                mediaPlayer.setDrmConfig("LICACQ_CUSTOM_DATA",
                        drmCustomData);
            }
        }
    }

    /**
     * Sets buffer limits and HLS options on the Configuration before any player exists, and
     * registers the surface listener that later triggers openVideo.
     */
    private void initPlayer() {
        videoWidth = 0;
        videoHeight = 0;
        Configuration con = null;
        con = Configuration.getInstance();
        con.setInt("player.streaming.buffer.duration.max", 60);
        con.setInt("player.streaming.buffer.size.max", 100);
        con.setBool("player.streaming.hlsStartFromFirstStream", true);
        con.setBool("player.enableMediaDrm", false);
        con.setBool("player.streaming.newHlsEngine", true);

        setSurfaceTextureListener(internalSurfaceListener);

        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    public boolean isPlaying() {
        return isPlayable() && mediaPlayer.isPlaying();
    }

    /**
     * The target becomes paused even when the player cannot pause yet, so a later onPrepared will
     * not call start.
     */
    public void pause() {
        if (isPlayable()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = 4;

                if (mediaController != null) {
                    mediaController.showPauseButton();
                }
            }
        }
        targetState = 4;
    }

    /**
     * When the player is not ready, only the target is recorded; onPrepared sees the playing
     * target and calls start again.
     */
    public void start() {

        if (isPlayable()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;

            if (mediaController != null) {
                mediaController.showPlayButton();
            }
        }
        targetState = STATE_PLAYING;
    }

    /**
     * After reset and release the player is dropped, so the next openVideo builds a new one with
     * fresh listeners; passing false keeps targetState, so a playing target still starts playback
     * after the next prepare.
     */
    public void releasePlayer(boolean cleartargetstate) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;

            // Audio focus is abandoned only when a player existed, and it is passed a null
            // listener.
            if (cleartargetstate) {
                targetState = STATE_IDLE;
            }

            ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        }
    }

    /**
     * Reopens the stored URI without headers, and clears any pending seek.
     */
    public void reload() {
        setDataSource(uri, null);
    }

    /**
     * While the player is not ready, the position is only stored; seekComplete goes false until
     * internalSeekCompleteListener sets it back.
     */
    public void seekTo(int msec) {
        if (isPlayable()) {
            seekComplete = false;
            mediaPlayer.seekTo(msec);
            pendingSeekPosition = 0;
        } else {
            pendingSeekPosition = msec;
        }
    }

    /**
     * The previous controller is hidden before the new one is attached to this view and anchor.
     */
    public void setMediaController(InteractiveMoviePlayerController pMediaController, ViewGroup AnchorView) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = pMediaController;
        anchorView = AnchorView;
        updateMediaController();
    }

    private void updateMediaController() {
        if (mediaController != null) {
            mediaController.setMediaPlayer(this);
            mediaController.setAnchorView(anchorView);
            // The controller is enabled only once preparation has finished; onPrepared enables it
            // later if this runs earlier.
            mediaController.setEnabled(isPlayable());
        }
    }

    /**
     * Runs when prepareAsync finishes, and decides between releasing, seeking and starting based
     * on the state the caller asked for.
     */
    MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // A target of 6 set while still preparing means release now instead of playing.
            if (targetState == 6 && currentState == 1) {
                currentState = 6;
                releasePlayer(true);
            } else {
                currentState = 2;

                readyForPlayback = true;
                sizeKnown = true;
                preparedFlag = true;

                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();

                if (preparedListener != null) {
                    preparedListener.onPrepared(mediaPlayer);
                }

                if (mediaController != null) {
                    mediaController.setEnabled(true);
                }

                // A pending seek keeps the loading indicator up, since onSeekComplete hides it
                // later; with no seek the indicator is hidden here.
                int seekToPosition = pendingSeekPosition;
                if (seekToPosition != 0) {
                    mediaPlayer.seekTo(seekToPosition);
                    if (mCorePlaybackDelegate != null) {
                        mCorePlaybackDelegate.onSeekStarted();
                    }
                } else if (mCorePlaybackDelegate != null) {
                    mCorePlaybackDelegate.showLoading(false);
                }

                // Honors a start() that came before preparation finished.
                if (targetState == STATE_PLAYING) {
                    start();
                }

            }
        }
    };

    /**
     * Both states become completed, so isPlayable still allows seek and start after the end.
     */
    private MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            currentState = 5;
            targetState = 5;
            if (mediaController != null) {
                mediaController.hide();
            }
            if (completionListener != null) {
                completionListener.onCompletion(mediaPlayer);
            }
        }
    };
    /**
     * Returns true (handled) when no caller listener is set; otherwise the caller's return value
     * is passed back to the player.
     */
    private MediaPlayer.OnInfoListener internalInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int arg1, int arg2) {
            if (infoListener != null) {
                return infoListener.onInfo(mediaPlayer, arg1, arg2);
            }
            return true;
        }
    };
    private MediaPlayer.OnBufferingUpdateListener internalBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Example: a duration of 120000 ms at 25 percent stores 30000; getDuration gives -1
            // when not playable, which makes the result 0 or -1.
            bufferPercentage = (getDuration() * percent) / 100;
            if (bufferingUpdateListener != null) {
                bufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    };
    private MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            // Same release-on-request rule as onPrepared, so an error during preparation does not
            // reach the caller when release was asked for.
            if (targetState == 6 && currentState == 1) {
                currentState = 6;
                releasePlayer(true);
                return true;
            } else {
                currentState = -1;
                targetState = -1;

                if (mediaController != null) {
                    mediaController.hide();
                }

                if (errorListener != null) {
                    errorListener.onError(mediaPlayer, framework_err, impl_err);
                }
                return true;
            }
        }
    };
    private Uri uri = null;
    private Map headers = null;
    private String drmCustomData = null;
    /**
     * currentState is what the player is doing; targetState is what the caller last asked for, and
     * the two differ while a request waits for preparation.
     */
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private int mStartupBandwidth = 0;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 3;
    private List pendingList = new ArrayList();
    private List historyList = new ArrayList();
    private Surface surface = null;
    private MediaPlayer mediaPlayer = null;
    private boolean is4K = false;

    private boolean widevineEnabled = false;
    TextureView.SurfaceTextureListener internalSurfaceListener;
    /**
     * Default maximum of 52428800, written to the Configuration at each open.
     */
    private int mBandwidthMax = 50 * 1024 * 1024;

    private StateListener mCorePlaybackDelegate = null;
    /**
     * False between a seekTo on a ready player and the seek-complete callback.
     */
    public boolean seekComplete = true;
    MediaPlayer.OnVideoSizeChangedListener internalVideoSizeListener;
    private MediaPlayer.OnSeekCompleteListener internalSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            seekComplete = true;
            if (mCorePlaybackDelegate != null) {
                mCorePlaybackDelegate.showLoading(false);
            }
            if (seekCompleteListener != null) seekCompleteListener.onSeekComplete(mediaPlayer);
        }
    };
    private LifecycleListener surfaceCallbacks = null;
    /**
     * Forwards to dispatchTimedText, which drops the text when no listener is set.
     */
    private MediaPlayer.OnTimedTextListener internalTimedTextListener = (mp, text) -> {
        dispatchTimedText(mp, text);
    };

    {
        // Size changes during playback update the fields onMeasure reads; no layout is requested
        // here.
        internalVideoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
            }
        };

        internalSurfaceListener = new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                                                  int height) {
                // The new Surface wraps the texture and is passed to the player inside openVideo.
                InteractiveMovieVideoView.this.surface = new Surface(surface);
                openVideo();
                if (surfaceCallbacks != null) {
                    surfaceCallbacks.onSurfaceAvailable();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                Log.e(logTag, "onSurfaceTextureDestroyed");
                if (InteractiveMovieVideoView.this.surface != null) {
                    InteractiveMovieVideoView.this.surface.release();
                    InteractiveMovieVideoView.this.surface = null;
                }

                releasePlayer(true);

                if (surfaceCallbacks != null) {
                    surfaceCallbacks.onSurfaceDestroyed();
                }
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                                    int height) {
                // Resumes only when start was requested and the new size is non-zero, re-applying
                // any stored seek first.
                boolean playing = targetState == STATE_PLAYING;
                boolean isValidState = (width > 0 && height > 0);

                if (mediaPlayer != null && playing && isValidState) {
                    if (pendingSeekPosition != 0) {
                        seekTo(pendingSeekPosition);
                    }
                    start();
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                if (InteractiveMovieVideoView.this.surfaceCallbacks != null) {
                    InteractiveMovieVideoView.this.surfaceCallbacks.onSurfaceUpdated();
                }
            }
        };
    }

    /**
     * A non-empty token replaces the stored one; an empty token keeps the previous token for the
     * new source.
     */
    public void setDrmSource(String pDrmCustomData, String pUri, int pBandwidth) {
        mStartupBandwidth = pBandwidth;

        if (!TextUtils.isEmpty(pDrmCustomData)) {
            drmCustomData = pDrmCustomData;
        }

        setDataSource(Uri.parse(pUri), null);
    }

    /**
     * Stores the source, clears any pending seek and opens at once if a surface is ready;
     * otherwise the surface callback opens it later.
     */
    public void setDataSource(Uri uri, Map headers) {
        this.uri = uri;
        this.headers = headers;
        pendingSeekPosition = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (isPlayable()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Returns -1 while not playable, and that value also feeds the buffering calculation above.
     */
    @Override
    public int getDuration() {
        if (isPlayable()) {
            return mediaPlayer.getDuration();
        }
        return -1;
    }

    public boolean getIs4K() {
        return is4K;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(InteractiveMovieVideoView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(InteractiveMovieVideoView.class.getName());
    }

    /**
     * Fits the video into the measured box while keeping its aspect ratio; for a 1920x1080 video
     * in a 1080x1080 box, 1920*1080 > 1080*1080, so the height becomes 1080*1080/1920 = 607.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.getDefaultSize(InteractiveMovieVideoView.this.videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(InteractiveMovieVideoView.this.videoHeight, heightMeasureSpec);
        if (InteractiveMovieVideoView.this.videoWidth != 0 && InteractiveMovieVideoView.this.videoHeight != 0) {
            if (InteractiveMovieVideoView.this.videoWidth * height > width * InteractiveMovieVideoView.this.videoHeight) {
                height = width * InteractiveMovieVideoView.this.videoHeight / InteractiveMovieVideoView.this.videoWidth;
            } else if (InteractiveMovieVideoView.this.videoWidth * height < width * InteractiveMovieVideoView.this.videoHeight) {
                width = height * InteractiveMovieVideoView.this.videoWidth / InteractiveMovieVideoView.this.videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    public void setIs4K(boolean is4K) {
        this.is4K = is4K;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setOnTimedTextListener(MediaPlayer.OnTimedTextListener listener) {
        timedTextListener = listener;
    }

    public void setSurfaceTextureDelegate(LifecycleListener delegate) {
        surfaceCallbacks = delegate;
    }

    public void setVideoURI(Uri uri) {
        setDataSource(uri, null);
    }

    /**
     * Read only in openVideo and configureDrm, so it must be set before the source is opened.
     */
    public void setWidevineToken(boolean pWide) {
        widevineEnabled = pWide;
    }

    public void setmBandwidthMax(int pmBandwidthMax) {
        mBandwidthMax = pmBandwidthMax;
    }

    public void setmCorePlayBackDelegate(StateListener pCorePlaybackDelegate) {
        mCorePlaybackDelegate = pCorePlaybackDelegate;
    }
}
