/*
 * Plays a video stream from a URI onto a TextureView through the com.lantalia MediaPlayer, and
 * acts as the PlayerControl for a MultiplePlayerController. A player is built only when both a URI
 * and a Surface exist, so setVideoURI and onSurfaceTextureAvailable each call openVideo, and
 * whichever comes second creates it. currentState records what the player has reached, and
 * targetState records what callers asked for. The internal listeners move currentState, and the
 * prepared listener replays a pending seek and start. Each internal listener forwards to the
 * matching caller listener, and layout keeps the video's aspect ratio inside the given bounds.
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

import app.util.VideoLauncher;
import app.util.AppUtils;

import java.io.IOException;
import java.util.Map;

import app.tracking.LifecycleListener;

public class LantaLiaTextureVideoView extends TextureView implements MultiplePlayerController.PlayerControl {
    private String logTag = "LantaLiaTextureVideoView";
    /**
     * Values set by the code: -1 after an error, 0 with no player, 1 while prepareAsync is
     * pending, 2 once prepared, 3 after start, 4 after pause, 5 on completion.
     */
    private int currentState = 0;
    private Uri videoUri;
    /**
     * Uses the same values as currentState, but can be set before a player exists, so a start()
     * issued early is kept and carried out later by the prepared listener.
     */
    private int targetState = 0;
    /**
     * The default cap is 52,428,800 (50 × 1024 × 1024); openVideo writes it to the configuration
     * each time it builds a player.
     */
    private int bandwidthMax = 50 * 1024 * 1024;
    private Surface surface = null;
    private MediaPlayer mediaPlayer = null;
    private int appVolume;

    private MultiplePlayerController controller;
    private ViewGroup anchorView = null;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private Map headers;
    /**
     * Holds a seek in milliseconds that was requested before the player could accept it; 0 means
     * there is none.
     */
    private int seekWhenPrepared;
    private int audioSessionId;
    /**
     * Hands the caller the mediaPlayer field rather than the callback's argument, matching the
     * other forwarding listeners.
     */
    MediaPlayer.OnSeekCompleteListener internalSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mediaPlayer) {
            Log.d(logTag, "onSeekComplete() called with: mp = [" + mediaPlayer + "]");
            if (LantaLiaTextureVideoView.this.seekCompleteListener != null) {
                LantaLiaTextureVideoView.this.seekCompleteListener.onSeekComplete(LantaLiaTextureVideoView.this.mediaPlayer);
            }
        }
    };
    private LifecycleListener surfaceTextureDelegate = null;

    public LantaLiaTextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initVideoView();
    }

    public LantaLiaTextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVideoView();
    }
    private String mediaTag = null;
    private int startBandwidth = 0;
    /**
     * Runs once prepareAsync finishes. It enables pause and seeking, reads the video size, applies
     * any deferred seek, then decides whether to start.
     */
    MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.e(logTag, "mPreparedListener");
            currentState = 2;
            canPause = canSeekBack = canSeekForward = true;
            if (preparedListener != null) {
                preparedListener.onPrepared(mediaPlayer);
            }
            if (controller != null) {
                controller.setEnabled(true);
            }
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            // With currentState now 2, seekTo seeks at once and clears seekWhenPrepared, so the
            // value is copied first for the check below.
            int seekToPosition = seekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }

            // A zero size means no video track size is known yet. In that case playback still
            // starts if it was requested, but the controller is never shown.
            if (videoWidth != 0 && videoHeight != 0) {
                if (targetState == 3) {
                    start();
                } else if (!isPlaying() && (seekToPosition != 0 || getCurrentPosition() > 0)) {
                    if (controller != null) {
                        controller.show(0L);
                    }
                }
            } else if (targetState == 3) {
                start();
            }
        }
    };
    private MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.e(logTag, "onCompletion");
            // targetState is also set to 5, so a later surface resize does not restart finished
            // playback.
            currentState = 5;
            targetState = 5;
            if (controller != null) {
                controller.hide();
            }
            if (completionListener != null) {
                completionListener.onCompletion(mediaPlayer);
            }
        }
    };

    private MediaPlayer.OnInfoListener internalInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (infoListener != null) {
                infoListener.onInfo(mp, what, extra);
            }
            // Returns true whether or not a caller listener is set, and ignores the caller's
            // return value.
            return true;
        }
    };

    private int bufferPercentage;

    private MediaPlayer.OnBufferingUpdateListener internalBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // The stored percentage is reset to 0 in openVideo for each new player.
            bufferPercentage = percent;
        }
    };

    private MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            Log.d(logTag, "Error: " + framework_err + "," + impl_err);
            // Both states go to -1, so isInPlaybackState turns false and play, seek and position
            // calls stop reaching the player.
            currentState = -1;
            targetState = -1;
            if (controller != null) {
                controller.hide();
            }

            if (errorListener != null) {
                errorListener.onError(mediaPlayer, framework_err, impl_err);
            }

            return true;
        }
    };
    public int videoWidth;
    public int videoHeight;
    MediaPlayer.OnVideoSizeChangedListener internalVideoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
        }
    };
    private boolean canPause;
    private boolean canSeekBack;
    private boolean canSeekForward;
    
    /**
     * Drives the player lifecycle from the TextureView's surface: a player exists only while a
     * surface does.
     */
    TextureView.SurfaceTextureListener internalSurfaceListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
            // If a URI was set before the surface existed, this openVideo call is the one that
            // actually builds the player.
            surface = new Surface(surfaceTexture);
            openVideo();
            if (surfaceTextureDelegate != null) {
                surfaceTextureDelegate.onSurfaceAvailable();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            Log.e(logTag, "onSurfaceTextureDestroyed");
            if (surface != null) {
                surface.release();
                surface = null;
            }
            // Passing true clears targetState, so a fresh surface does not resume playback on its
            // own; the caller must call start again.
            releasePlayer(true);
            if (surfaceTextureDelegate != null) {
                surfaceTextureDelegate.onSurfaceDestroyed();
            }
            // Returning true tells the TextureView that the SurfaceTexture may be released now
            // that the Surface wrapping it is gone.
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
            // Playback is restarted on a resize only when a start was requested, and never for a
            // zero width or height.
            boolean isValidState = (targetState == 3);
            boolean hasValidSize = (i > 0 && i1 > 0);
            if (mediaPlayer != null && isValidState && hasValidSize) {
                if (seekWhenPrepared != 0) {
                    seekTo(seekWhenPrepared);
                }
                start();
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            if (surfaceTextureDelegate != null) {
                surfaceTextureDelegate.onSurfaceUpdated();
            }
        }
    };
 
    /**
     * The controller is enabled only in a playback state; otherwise the prepared listener enables
     * it later.
     */
    private void attachController() {
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(anchorView);
            controller.setEnabled(isInPlaybackState());
        }
    }
 
    /**
     * True in states 2 through 5 with a player present. Only in these states are calls passed
     * through to mediaPlayer.
     */
    private boolean isInPlaybackState() {
        return (mediaPlayer != null
                && currentState != -1
                && currentState != 0
                && currentState != 1);
    }

    private void initVideoView() {
        videoWidth = 0;
        videoHeight = 0;
        // These options are written to the object that Configuration.getInstance() returns, before
        // any player is created here.
        Configuration config = Configuration.getInstance();
        config.setInt("player.streaming.buffer.duration.max", 60);
        config.setInt("player.streaming.buffer.size.max", 100);
        config.setBool("player.streaming.hlsStartFromFirstStream", true);
        config.setBool("player.enableMediaDrm", false);
        config.setBool("player.streaming.newHlsEngine", true);
        setSurfaceTextureListener(internalSurfaceListener);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        currentState = 0;
        targetState = 0;
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    /**
     * The bandwidth is used by the next openVideo to choose the startup bitrate. An empty tag
     * leaves the earlier mediaTag in place.
     */
    public void setVideoPath(String tag, String path, int bandwidth) {
        startBandwidth = bandwidth;
        if (!TextUtils.isEmpty(tag)) {
            mediaTag = tag;
        }
        setVideoUriWithHeaders(Uri.parse(path), null);
    }
    public void setVideoURI(Uri uri) {
        setVideoUriWithHeaders(uri, null);
    }

    public void setVideoUriWithHeaders(Uri uri, Map headers) {
        videoUri = uri;
        this.headers = headers;
        // A new source drops any seek still pending from the previous one.
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        // Returns without effect until both exist. The surface listener calls this again once the
        // surface arrives.
        if (videoUri == null || surface == null)
            return;

        // Passing false keeps targetState, so a start() requested before this call still takes
        // effect after preparation.
        releasePlayer(false);

        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Audio focus is requested with no listener. releasePlayer abandons it only when a player
        // existed.
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        try {
            Configuration config = Configuration.getInstance();
            config.setBool("player.enableRootingCheck", false);
            config.setBool("player.streaming.hlsDownloadWholeSegment", false);

            // On models that VideoLauncher reports, the field itself is lowered to 1,000,000, so
            // this also replaces any value given to setBandwidthMax.
            if (VideoLauncher.isBlacklistedModel()) {
                bandwidthMax = 1000 * 1000;
            }
            config.setInt("player.streaming.bandwidth.max", bandwidthMax);

            String uid = AppUtils.getSsoUid(getContext());
            String useStartBitrateUid = AppUtils.getStringPref(getContext(), "useStartBitrateUid");
            // The startup bitrate comes from the caller only if the preference string contains the
            // last character of the uid. For example, with uid ending in "7", pref "0,3,7" and
            // startBandwidth 1,000,000, the startup value is 1,200,000.
            if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(useStartBitrateUid) && useStartBitrateUid.contains(uid.substring(uid.length() - 1)) && startBandwidth > 0) {
                config.setInt("player.streaming.bandwidth.startup", (int) (startBandwidth * 1.2));
            } else {
                config.setInt("player.streaming.bandwidth.startup", 1887436);
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnSeekCompleteListener(internalSeekCompleteListener);
            mediaPlayer.setOnVideoSizeChangedListener(internalVideoSizeListener);
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnInfoListener(internalInfoListener);
            mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
            bufferPercentage = 0;
            mediaPlayer.setDataSource(getContext().getApplicationContext(), videoUri, headers);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
            // The state is set only after prepareAsync returns, so an exception thrown earlier
            // leaves it to the catch block.
            currentState = 1;
        } catch (IOException | IllegalArgumentException ex) {
            Log.w(logTag, "Unable to open content: " + videoUri, ex);
            currentState = -1;
            targetState = -1;
            // Reports the failure through the normal error path with codes 1 and 0, which hides
            // the controller and notifies the caller's error listener.
            internalErrorListener.onError(mediaPlayer, 1, 0);
        }
    }

    public void releasePlayer(boolean cleartargetstate) {
        if (mediaPlayer != null) {
            // Focus is abandoned only when a player existed. Calling this with no player changes
            // neither state nor audio focus.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;
            if (cleartargetstate) {
                targetState = 0;
            }
            AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.abandonAudioFocus(null);
        }
    }

    public void setMediaController(MultiplePlayerController controller, ViewGroup anchorView) {
        // The old controller is hidden before it is replaced, so it does not stay on screen.
        if (this.controller != null) {
            this.controller.hide();
        }
        this.controller = controller;
        this.anchorView = anchorView;
        attachController();
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = 3;
        }
        targetState = 3;
    }

    @Override
    public void pause() {
        // currentState becomes 4 only if the player was actually playing, but the target is always
        // set to 4.
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = 4;
            }
        }
        targetState = 4;
    }

    /**
     * Returns -1 outside a playback state, while getCurrentPosition returns 0.
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            return mediaPlayer.getDuration();
        }

        return -1;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Outside a playback state the position is stored. The prepared listener applies it, as does a
     * surface resize while the target is playing.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercentage;
        }

        return 0;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(LantaLiaTextureVideoView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(LantaLiaTextureVideoView.class.getName());
    }

    /**
     * Starts from the default sizes for the spec, then shrinks one side to keep the video's ratio.
     * For example, a 1280×720 video in exact 1080×1080 bounds gives 1280×1080 > 1080×720, so the
     * height becomes 1080×720/1280 = 607.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth != 0 && videoHeight != 0) {
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else if (videoWidth * height < width * videoHeight) {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * The id does not come from the playback player. A temporary platform MediaPlayer is created
     * once to get an id, then released, and the id is cached for later calls.
     */
    public int getAudioSessionId() {
        if (audioSessionId == 0) {
            android.media.MediaPlayer foo = new android.media.MediaPlayer();
            audioSessionId = foo.getAudioSessionId();
            foo.release();
        }
        return audioSessionId;
    }

    @Override
    public void selectDefaultQuality() {
        // Enables every representation by index. For example, three representations give {0, 1,
        // 2}.
        MediaPlayer.MediaRepresentation[] videoRepresentations = getVideoRepresentations();
        if (videoRepresentations != null && videoRepresentations.length > 0) {
            int[] array = new int[videoRepresentations.length];
            for (int i = 0; i < array.length; i++) {
                array[i] = i;
            }
            setEnabledRepresentations(array);
        }
    }

    @Override
    public void selectAlternateQuality() {
        // Enables only the representation with the lowest bandwidth below 52,428,800. For example,
        // bandwidths 800k, 400k and 1.5M select index 1. If none is lower, index 0 is used.
        MediaPlayer.MediaRepresentation[] videoRepresentations = getVideoRepresentations();
        if (videoRepresentations != null && videoRepresentations.length > 0) {
            int bandwidth = 50 * 1024 * 1024;
            int _index = 0;

            for (int i = 0; i < videoRepresentations.length; i++) {
                if (videoRepresentations[i].getBandwidth() < bandwidth) {
                    bandwidth = videoRepresentations[i].getBandwidth();
                    _index = i;
                }
            }

            int[] array = new int[]{_index};
            setEnabledRepresentations(array);
        }
    }

    public void setAppVolume(int appVolume) {
        this.appVolume = appVolume;
    }

    public int getAppVolume() {
        return this.appVolume;
    }

    /**
     * Takes effect at the next openVideo, unless the device model check there overrides it.
     */
    public void setBandwidthMax(int bitrate) {
        bandwidthMax = bitrate;
    }

    public int getBandwidthMax() {
        return bandwidthMax;
    }

    /**
     * Does nothing without a player or indexes. An exception from the player is printed and not
     * rethrown.
     */
    public void setEnabledRepresentations(int[] indexes) {
        if (null == mediaPlayer || null == indexes) {
            return;
        }

        try {
            mediaPlayer.setEnabledVideoRepresentations(indexes);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no player exists. Both quality selectors check for this before using the
     * result.
     */
    public MediaPlayer.MediaRepresentation[] getVideoRepresentations() {
        return (null == mediaPlayer) ? null : mediaPlayer.getVideoRepresentations();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        infoListener = l;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    /**
     * The delegate is told when the surface becomes available, is updated, or is destroyed. It is
     * notified after this view has handled each event.
     */
    public void setSurfaceTextureDelegate(LifecycleListener surfaceTextureDelegate) {
        this.surfaceTextureDelegate = surfaceTextureDelegate;
    }
}
