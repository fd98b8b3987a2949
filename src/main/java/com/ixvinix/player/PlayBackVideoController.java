/*
 * Drives one playback session through a fixed chain. onCreate wires the adapter listeners and the
 * glue, then starts at once or, for a DRM_ONLINE source, waits for onSuccess. startPlayback either
 * loads a pre-roll, whose resetPlayback callback prepares the content, or prepares it directly;
 * prepareContent runs once, picks the channel stream or else a trailer, and for non-live titles
 * starts the neighbor fetch and the bookmark read. The bookmark arrives on bookmarkHandler and the
 * prepared event in onPrepared, so pendingSeekMs carries the resume position until the later of
 * the two can seek. Each onProgress tick applies the opening skip, the ending jump and the trial
 * cap, while next and previous share the leaving flag so only one title switch is launched.
 */
package com.ixvinix.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.app.VideoSupportFragment;
import androidx.leanback.app.VideoSupportFragmentGlueHost;

import com.ixvinix.fragment.AudioSettingFragment;
import com.ixvinix.fragment.SpeedSettingFragment;
import com.ixvinix.fragment.SubtitleSettingFragment;
import com.ixvinix.myVideotv.R;
import com.ixvinix.runnable.BookMarkInsertRunnable;
import com.ixvinix.runnable.BookMarkRunnable;
import com.ixvinix.runnable.InsertEventLogRunnable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ads.AdManager;
import ads.AdReadiness;
import ads.BufferGuard;
import app.analytics.TrackSelection;
import app.api2.VideoApiService;
import app.model.AdConfig;
import app.model.NeighborVideos;
import app.model.SkipTimes;
import app.model.SubtitleInfo;
import app.model.SubtitleTrack;
import app.model.VideoItem;
import app.model2.BookMark;
import app.playback.PlaybackInfo;
import app.playback.ProgramFetcher;
import app.playback2.DrmProvisioner;
import app.playback2.PlaybackTimer;
import app.playback2.VideoPlaybackManager;
import app.player.PauseAction;
import app.tracking.ErrorListener;
import app.tracking.StateListener;
import app.tracking.TransportControls;
import app.util.AppUtils;
import app.util.WatchNextHelper;

/**
 * The native (PlayReady) player screen of PlayBackVideoActivity: provisions the DRM agent, plays
 * the registered source through LantaLiaPlayerAdapter after its pre-roll ad, resumes from the
 * bookmark, skips the
 * opening, offers the next episode and the audio, subtitle and speed pickers, and stores the
 * bookmark on leaving.
 */
public class PlayBackVideoController extends VideoSupportFragment implements TransportControls, StateListener,
        PauseAction, ProgramFetcher.ProgramCallback, ErrorListener, ads.PlayerControl, AdReadiness, BufferGuard {

    /**
     * Picker labels, index-aligned with SPEEDS: index 3 shows "1.5x" and sets 150 percent.
     */
    private static final String[] SPEED_LABELS = {"0.5x", "1.0x", "1.25x", "1.5x", "2.0x"};
    /**
     * The engine takes the speed in percent.
     */
    private static final int[] SPEEDS = {50, 100, 125, 150, 200};

    private final FragmentActivity activity;
    private final PlaybackInfo playbackInfo;
    private LantaLiaPlayerAdapter playerAdapter;
    private ExoPlayerGlue<LantaLiaPlayerAdapter> glue;
    private TextView subtitleView;
    private ProgramFetcher programFetcher;
    private NeighborVideos neighbors;
    private BookMark bookMark;
    private PlaybackTimer playbackTimer;
    /**
     * Index into SPEEDS; starting at 1 means normal speed.
     */
    private int speedIndex = 1;
    private int audioIndex = 0;
    /**
     * -1 means no subtitle picked; it is passed to the settings steps as subtitleIndex.
     */
    private int subtitleIndex = -1;
    /**
     * Resume position in ms waiting for a prepared engine; 0 means nothing to seek, so a stored
     * bookmark of 0 never seeks.
     */
    private int pendingSeekMs = 0;
    /**
     * Limits the opening skip to one jump per session, so a member who seeks back into the opening
     * is not thrown forward again.
     */
    private boolean openingSkipped = false;
    /**
     * Set by next or previous so that repeated ticks past the ending, or a key press during the
     * switch, launch only one other title.
     */
    private boolean leaving = false;
    private boolean drmReady = false;
    /**
     * stalled and stalledSince bracket the current buffering stall for logBuffering and for
     * isActive.
     */
    private boolean stalled = false;
    private long stalledSince = 0L;
    /**
     * Guards prepareContent, which is reached both directly and after the ad, against setting the
     * source twice.
     */
    private boolean contentPrepared = false;
    /**
     * Keeps notifyReady to one NotifyVastPlayed report per session.
     */
    private boolean adReported = false;
    /**
     * Set when the end was reached, so onPause does not add the finished title back to Watch Next.
     */
    private boolean completed = false;
    private AdManager adManager;
    /**
     * Session start, taken at construction and sent with each stored bookmark beside the stop
     * time.
     */
    private final String startTime = timestamp();

    /**
     * Receives the bookmark (task 16) read at start.
     */
    private final Handler bookmarkHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A message with another what, or a result that is not a BookMark, is ignored, so with
            // no bookmark there is neither resume nor save.
            if (msg.what == 16 && msg.obj instanceof BookMark) {
                // Kept even when resume is off, because saveBookmark needs its view id.
                bookMark = (BookMark) msg.obj;
                // Resumes only when the member keeps "continue play" on and a position was stored.
                if (AppUtils.getAutoContinuePlay(activity) && bookMark.getBookmark() > 0) {
                    // Stored in seconds; a value of 754 becomes 754000 ms.
                    pendingSeekMs = bookMark.getBookmark() * 1000;
                    // If the engine is not prepared yet, onPrepared applies the seek instead.
                    if (isPlaybackReady()) {
                        applyPendingSeek();
                    }
                }
            }
        }
    };

    public PlayBackVideoController(FragmentActivity activity, PlaybackInfo playbackInfo) {
        this.activity = activity;
        this.playbackInfo = playbackInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerAdapter = new LantaLiaPlayerAdapter(activity);
        playerAdapter.setProgressTracker(this);
        playerAdapter.setPlaybackGuard(this);
        playerAdapter.setBufferGuard(this);
        playerAdapter.setPreparedListener(mp -> onPrepared());
        playerAdapter.setCompletionListener(mp -> onCompleted());
        // Any engine error closes the player through onPlaybackError.
        playerAdapter.setErrorListener((mp, what, extra) -> {
            onPlaybackError();
            return true;
        });
        playerAdapter.setInfoListener((mp, what, extra) -> {
            // 701 and 702 bracket a stall.
            if (what == 701) {
                startStallTimer();
            } else if (what == 702) {
                stopStallTimer();
            }
            return true;
        });
        playerAdapter.setTimedTextListener((mp, text) -> {
            // The overlay exists only after onViewCreated; a null text blanks it.
            if (subtitleView != null) {
                subtitleView.setText(text == null ? "" : text.getText());
            }
        });
        // "is5Min": a trial shows and plays at most five minutes.
        playerAdapter.setDurationCapEnabled(playbackInfo.isDownloadable() && !isLive());

        // The glue gets its own list copy of the labels, and the speed index set just below makes
        // it start on 1.0x.
        glue = new ExoPlayerGlue<>(activity, playerAdapter, new ArrayList<>(Arrays.asList(SPEED_LABELS)));
        glue.setHost(new VideoSupportFragmentGlueHost(this));
        glue.setCallback(this);
        if (playbackInfo.getProgram() != null) {
            glue.setTitle(playbackInfo.getProgram().videoTitle);
            glue.setSubtitle(playbackInfo.getProgram().subTitle);
        } else if (playbackInfo.getSchedule() != null) {
            glue.setTitle(playbackInfo.getSchedule().getTitle());
        }
        glue.showControls(!isControlsLocked(), !isControlsLocked());
        glue.setSpeedIndex(speedIndex);
        glue.playWhenPrepared();

        // Protected sources need the DRM agent first; previews play in the clear.
        if (playbackInfo.getDrmType() == PlaybackInfo.DrmType.DRM_ONLINE) {
            // On this path playback waits for onSuccess, which sets drmReady before starting;
            // isKeyInputBlocked keeps keys off until then.
            new DrmProvisioner(activity, this);
        } else {
            startPlayback();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built in code and added at child index 1, so it is drawn above the first child of the
        // fragment view and below any later ones.
        subtitleView = new TextView(activity);
        subtitleView.setTextColor(Color.WHITE);
        subtitleView.setShadowLayer(4f, 0f, 0f, Color.BLACK);
        subtitleView.setTextSize(28f);
        subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // The margin is in pixels, not dp, and lifts the text off the bottom edge.
        params.bottomMargin = 60;
        ((ViewGroup) view).addView(subtitleView, 1, params);
    }

    @Override
    public void onSuccess() {
        drmReady = true;
        startPlayback();
    }

    @Override
    public void onError(String message) {
        // Checked so that a second failure after finishing has started shows no further toast.
        if (!activity.isFinishing()) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }

    private void startPlayback() {
        AdConfig ad = playbackInfo.getChannel() != null ? playbackInfo.getChannel().getAdConfig() : null;
        // A pre-roll needs a non-live title, PreRoll equal to Y in any case and a VAST URL;
        // otherwise the content starts without an ad.
        if (!isLive() && ad != null && "Y".equalsIgnoreCase(ad.getPreRoll()) && !TextUtils.isEmpty(ad.getPreVastUrl())) {
            // The content is prepared once the ad hands back (resetPlayback), also after an ad error.
            adManager = new AdManager(this);
            // The ad views go into the activity's content frame.
            adManager.initialize(activity, (ViewGroup) activity.findViewById(android.R.id.content));
            adManager.loadAdTag(ad.getPreVastUrl());
        } else {
            prepareContent();
        }
    }

    private void prepareContent() {
        if (contentPrepared) {
            return;
        }
        // Set before any early return, so a missing trailer is not retried either.
        contentPrepared = true;
        VideoItem channel = playbackInfo.getChannel();
        if (channel != null && !TextUtils.isEmpty(channel.getVideoUrl())) {
            // A Widevine token selects the Widevine path and is passed as the source's first
            // argument; without one, the channel's custom data goes there instead.
            boolean widevine = !TextUtils.isEmpty(channel.getWidevineTokenValue());
            playerAdapter.setWidevineEnabled(widevine);
            playerAdapter.setDrmEnabled(playbackInfo.getDrmType() == PlaybackInfo.DrmType.DRM_ONLINE);
            // An empty or non-numeric value parses to 0 and leaves the adapter's bandwidth setting
            // untouched.
            int maxBitrate = parseInt(channel.getMaxBitrateValue());
            if (maxBitrate > 0) {
                playerAdapter.setMaxBandwidth(maxBitrate);
            }
            // At most one extra request header is sent, with name and value taken from the
            // channel; otherwise no map is passed.
            Map<String, String> headers = null;
            if (!TextUtils.isEmpty(channel.getHeaderName())) {
                headers = new HashMap<>();
                headers.put(channel.getHeaderName(), channel.getHeaderValue());
            }
            playerAdapter.setSourceWithOptions(widevine ? channel.getWidevineTokenValue() : channel.getCustomData(), false,
                    channel.getVideoUrl(), 0, headers);
            // The neighbor lookup and the bookmark read are skipped for live titles, so live has
            // no next action and no resume.
            if (!isLive()) {
                programFetcher = new ProgramFetcher(activity, channel, this);
                programFetcher.start();
                loadBookmark(channel);
            }
        } else {
            // Without a playable channel URL, falls back to the program trailer, then the
            // schedule's trailer; with neither, shows the error text and closes.
            String url = playbackInfo.getProgram() != null ? playbackInfo.getProgram().trailerUrl : null;
            if (TextUtils.isEmpty(url) && playbackInfo.getSchedule() != null) {
                url = playbackInfo.getSchedule().getTrailerUrl();
            }
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(activity, R.string.z2, Toast.LENGTH_LONG).show();
                activity.finish();
                return;
            }
            playerAdapter.setSourceWithOptions(null, false, url, 0, null);
        }
    }

    private void onPrepared() {
        // External subtitles join the engine's timed text tracks once it is prepared.
        VideoItem channel = playbackInfo.getChannel();
        // External subtitle files are registered before loadTrackInfo, so the track list is read
        // with them included.
        if (channel != null && channel.getSubtitleList() != null) {
            for (SubtitleTrack track : channel.getSubtitleList()) {
                if (track != null && !TextUtils.isEmpty(track.getSubtitleUrl())) {
                    playerAdapter.addTimedTextSource(android.net.Uri.parse(track.getSubtitleUrl()), track.getLanguageCode());
                }
            }
            playerAdapter.loadTrackInfo();
        }
        // Runs after the tracks are set up, so a bookmark that arrived earlier seeks now.
        applyPendingSeek();
    }

    private void onCompleted() {
        // Closes any open stall so it is logged before leaving.
        stopStallTimer();
        // A title watched to the end leaves the home screen's Watch Next row.
        if (playbackInfo.getProgram() != null && !isLive() && !isControlsLocked()) {
            completed = true;
            WatchNextHelper.WatchNextActions.removeFromWatchNext(activity, playbackInfo);
        }
        // Auto-play moves on to the next episode; otherwise the player closes.
        if (!isControlsLocked() && neighbors != null && !TextUtils.isEmpty(neighbors.getNextId()) && AppUtils.getAutoPlay(activity)) {
            next();
        } else {
            activity.finish();
        }
    }

    private void onPlaybackError() {
        stopStallTimer();
        if (!activity.isFinishing()) {
            Toast.makeText(activity, R.string.z2, Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }

    private void startStallTimer() {
        stalled = true;
        stalledSince = System.currentTimeMillis();
        // Created on the first stall only, with that stall's position in seconds (125400 ms gives
        // "125"); later stalls call start on the same timer.
        if (playbackTimer == null) {
            playbackTimer = new PlaybackTimer(activity, this, playbackInfo.getProgram() != null ? playbackInfo.getProgram().id : "",
                    String.valueOf(playerAdapter.getCurrentPosition() / 1000),
                    playbackInfo.getChannel() != null ? playbackInfo.getChannel().getMaxBitrateValue() : "");
        }
        playbackTimer.start();
    }

    private void stopStallTimer() {
        // Only a stall that was opened is logged: a 702 with no 701 before it logs nothing, and a
        // stall from 10000 to 13500 ms logs 3500.
        if (stalled) {
            logBuffering(System.currentTimeMillis() - stalledSince);
        }
        stalled = false;
        if (playbackTimer != null) {
            playbackTimer.stop();
        }
    }

    /**
     * Reports a finished stall (InsertEventLog) with its length and position.
     */
    private void logBuffering(long stalledMs) {
        String deviceId = AppUtils.getDeviceId(activity);
        String contentId = playbackInfo.getProgram() != null ? playbackInfo.getProgram().id : "";
        String playRightType = playbackInfo.getProgram() != null && playbackInfo.getProgram().videoPlayRight != null
                ? playbackInfo.getProgram().videoPlayRight.playRightType : "";
        String url = playbackInfo.getChannel() != null ? playbackInfo.getChannel().getVideoUrl() : "";
        // Sent on its own thread; the detail string reads like duration=3500&position=125.
        new Thread(new InsertEventLogRunnable(activity, null, AppUtils.getSsoSession(activity), AppUtils.getSsoUid(activity), "",
                contentId, "Buffering", "duration=" + stalledMs + "&position=" + playerAdapter.getCurrentPosition() / 1000,
                playRightType, deviceId, deviceId, true, url)).start();
    }

    private void loadBookmark(VideoItem channel) {
        // Without a program there is no content id, so no bookmark is read and none can be saved.
        if (playbackInfo.getProgram() == null) {
            return;
        }
        String playRightType = playbackInfo.getProgram().videoPlayRight != null ? playbackInfo.getProgram().videoPlayRight.playRightType : "";
        // bookmarkHandler is passed in, and it accepts only a what 16 message carrying a BookMark.
        new Thread(new BookMarkRunnable(bookmarkHandler, activity, channel.getSourceId(), playbackInfo.getProgram().id,
                AppUtils.getStringPref(activity, "devRegistryId"), AppUtils.getNetworkOperator(activity),
                AppUtils.getNetworkType(activity), true, playRightType, 0, false)).start();
    }

    private void saveBookmark() {
        // Needs a bookmark read with a view id, a non-live title and a prepared engine, so leaving
        // before preparation stores nothing.
        if (bookMark == null || TextUtils.isEmpty(bookMark.getViewId()) || isLive() || !isPlaybackReady()) {
            return;
        }
        String playRightType = playbackInfo.getProgram() != null && playbackInfo.getProgram().videoPlayRight != null
                ? playbackInfo.getProgram().videoPlayRight.playRightType : "";
        // Sends the start and stop times and the position in whole seconds from a worker thread.
        new Thread(new BookMarkInsertRunnable(new Handler(Looper.getMainLooper()), activity, bookMark.getViewId(),
                AppUtils.getStringPref(activity, "devRegistryId"), startTime, timestamp(),
                (int) (playerAdapter.getCurrentPosition() / 1000), "1", playRightType, -1)).start();
    }

    private void applyPendingSeek() {
        if (pendingSeekMs > 0) {
            // Cleared after seeking, so the handler and onPrepared cannot both seek.
            playerAdapter.seekTo(pendingSeekMs);
            pendingSeekMs = 0;
        }
    }

    @Override
    public void onProgramLoaded(NeighborVideos nextContent) {
        neighbors = nextContent;
        // The Next action is offered only when a next id exists; onCompleted, onProgress and next
        // all read neighbors later.
        if (!TextUtils.isEmpty(nextContent.getNextId())) {
            glue.addNextAction();
        }
    }

    @Override
    public void onProgress() {
        long position = playerAdapter.getCurrentPosition();
        VideoItem channel = playbackInfo.getChannel();
        SkipTimes skipTimes = channel != null ? channel.getSkipTimes() : null;
        if (skipTimes != null) {
            // Skips the opening once when the member keeps "auto pass" on.
            long openingIn = parseInt(skipTimes.getOpeningInSec()) * 1000L;
            long openingOut = parseInt(skipTimes.getOpeningOutSec()) * 1000L;
            if (!openingSkipped && openingOut > openingIn && position >= openingIn && position < openingOut && AppUtils.getAutoPass(activity)) {
                openingSkipped = true;
                playerAdapter.seekTo(openingOut);
            }
            // From the ending on, auto-play goes straight to the next episode.
            long endingIn = parseInt(skipTimes.getEndingInSec()) * 1000L;
            if (endingIn > 0 && position >= endingIn && neighbors != null && !TextUtils.isEmpty(neighbors.getNextId())
                    && AppUtils.getAutoPlay(activity)) {
                next();
                // Returns so the trial check does not also close the activity during the switch.
                return;
            }
        }
        // The trial stops at five minutes.
        if (playbackInfo.isDownloadable() && !isLive() && position >= 300000L) {
            playerAdapter.pause();
            Toast.makeText(activity, R.string.play_trial_ended, Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            getProgressBarManager().show();
        } else {
            getProgressBarManager().hide();
        }
    }

    @Override
    public void onSeekStarted() {
        showLoading(true);
    }

    @Override
    public void onTimeout() {
        activity.finish();
    }

    @Override
    public void onAdStarted() {
        showLoading(false);
        hideControlsOverlay(false);
    }

    @Override
    public void resetPlayback() {
        prepareContent();
    }

    @Override
    public void start() {
        play();
    }

    @Override
    public void updateProgress() {
        // The ad plays without the transport controls.
        if (isControlsOverlayVisible()) {
            hideControlsOverlay(false);
        }
    }

    @Override
    public int getDuration() {
        // Both times read as 0 before the engine is prepared; the values are ms narrowed to int.
        return isPlaybackReady() ? (int) playerAdapter.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return isPlaybackReady() ? (int) playerAdapter.getCurrentPosition() : 0;
    }

    @Override
    public boolean isReady() {
        // Ready unless an ad manager exists and reports the content paused.
        return adManager == null || !adManager.isContentPaused();
    }

    /**
     * Once the content plays after a pre-roll, the ad is reported as played (NotifyVastPlayed).
     */
    @Override
    public void notifyReady() {
        AdConfig ad = playbackInfo.getChannel() != null ? playbackInfo.getChannel().getAdConfig() : null;
        // Reports once, only after a pre-roll manager was made and only with a VAST sequence id.
        if (adManager == null || adReported || ad == null || TextUtils.isEmpty(ad.getVastSeqId())) {
            return;
        }
        adReported = true;
        String seqId = ad.getVastSeqId();
        // The network call runs off the main thread, and a failure is only printed.
        new Thread(() -> {
            try {
                VideoApiService.getInstance().notifyVastPlayed(seqId, "pre");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * A stall holds back the ready report.
     */
    @Override
    public boolean isActive() {
        return stalled;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the ad that onPause paused.
        if (adManager != null) {
            adManager.resume();
        }
    }

    public boolean isPlaybackReady() {
        return playerAdapter != null && playerAdapter.isPrepared();
    }

    /**
     * A preview plays locked: the control buttons take no keys.
     */
    public boolean isControlsLocked() {
        return playbackInfo.isRestricted();
    }

    /**
     * Keys on the control buttons do nothing until the DRM-protected source is playing.
     */
    public boolean isKeyInputBlocked() {
        // For example, a DRM_ONLINE title that is already prepared stays blocked until onSuccess
        // sets drmReady.
        return isControlsLocked() || !isPlaybackReady()
                || (playbackInfo.getDrmType() == PlaybackInfo.DrmType.DRM_ONLINE && !drmReady);
    }

    /**
     * Returns true for the keys handled here and false for any other, leaving those to the caller.
     * Play/pause toggles on the adapter's current state, and STOP only pauses.
     */
    public boolean handleMediaKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (playerAdapter.isPlaying()) {
                    pause();
                } else {
                    play();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                play();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
                pause();
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                fastForward();
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                rewind();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                next();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                previous();
                break;
            case KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK:
            case KeyEvent.KEYCODE_PROG_BLUE:
                showSettings(new AudioSettingFragment());
                break;
            case KeyEvent.KEYCODE_PROG_GREEN:
                showSettings(new SubtitleSettingFragment());
                break;
            case KeyEvent.KEYCODE_PROG_YELLOW:
                changeSpeed();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Applies the audio track picked when there are no subtitles.
     */
    public void setAudioAndSubtitle(int audio, int subtitle, String audioTitle) {
        // The engine numbers audio tracks as type 2; the adapter lists them with getVideoTrackEntries.
        List<TrackSelection> audioTracks = playerAdapter.getVideoTrackEntries();
        // An out-of-range audio index changes nothing, while subtitleIndex is stored whatever its
        // value.
        if (audioTracks != null && audio >= 0 && audio < audioTracks.size()) {
            audioIndex = audio;
            playerAdapter.selectTrack(audioTracks.get(audio));
        }
        subtitleIndex = subtitle;
    }

    /**
     * Applies the audio track and the subtitle picked in the settings steps; subtitle -1 turns
     * the subtitles off.
     */
    public void selectSubtitle(int audio, int subtitle, String audioTitle) {
        setAudioAndSubtitle(audio, subtitle, audioTitle);
        // Timed text tracks are type 3; the adapter lists them with getAudioTracks.
        List<TrackSelection> textTracks = playerAdapter.getAudioTracks();
        // Any index outside the text track list, including -1, hides the overlay instead of
        // selecting a track.
        if (textTracks != null && subtitle >= 0 && subtitle < textTracks.size()) {
            playerAdapter.selectTrack(textTracks.get(subtitle));
            if (subtitleView != null) {
                subtitleView.setVisibility(View.VISIBLE);
            }
        } else if (subtitleView != null) {
            subtitleView.setVisibility(View.GONE);
        }
    }

    public void setPlaybackSpeed(int index) {
        // Out-of-range indexes are ignored; index 2 sets 125 percent and the glue shows 1.25x.
        if (index < 0 || index >= SPEEDS.length) {
            return;
        }
        speedIndex = index;
        playerAdapter.setPlaybackSpeed(SPEEDS[index]);
        glue.setSpeedIndex(index);
    }

    private Bundle settingsArguments() {
        VideoItem channel = playbackInfo.getChannel();
        SubtitleInfo[] audioTracks = channel != null && channel.getTrackList() != null ? channel.getTrackList() : new SubtitleInfo[0];
        // Counts the tracks whose isDolby is Y: three tracks with two marked Y give ac3count 2.
        int ac3count = 0;
        for (SubtitleInfo track : audioTracks) {
            if (track != null && "Y".equalsIgnoreCase(track.isDolby())) {
                ac3count++;
            }
        }
        Bundle args = new Bundle();
        args.putSerializable("audioArray", audioTracks);
        args.putInt("audioArraySize", audioTracks.length);
        args.putInt("ac3count", ac3count);
        // isac3 is the negation of supportsEac3Joc.
        args.putBoolean("isac3", !AppUtils.supportsEac3Joc(activity));
        // Current_track and audioIndex both carry the same index.
        args.putInt("Current_track", audioIndex);
        args.putSerializable("subtitleArray", channel != null && channel.getSubtitleList() != null ? channel.getSubtitleList() : new SubtitleTrack[0]);
        args.putInt("subtitleIndex", subtitleIndex);
        args.putInt("audioIndex", audioIndex);
        args.putString("embeddedSubtitle", channel != null ? channel.getEmbeddedSubtitle() : null);
        args.putString("subtutleType", channel != null ? channel.getSubtitleType() : "");
        return args;
    }

    private void showSettings(GuidedStepSupportFragment fragment) {
        fragment.setArguments(settingsArguments());
        // The settings steps open over the activity's content frame, on top of the player.
        GuidedStepSupportFragment.add(activity.getSupportFragmentManager(), fragment, android.R.id.content);
    }

    @Override
    public void changeSpeed() {
        // Live titles get no speed picker.
        if (isLive()) {
            return;
        }
        SpeedSettingFragment fragment = new SpeedSettingFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("SpeedArray", new ArrayList<>(Arrays.asList(SPEED_LABELS)));
        args.putInt("speedSetting", speedIndex);
        fragment.setArguments(args);
        GuidedStepSupportFragment.add(activity.getSupportFragmentManager(), fragment, android.R.id.content);
    }

    @Override
    public boolean isLive() {
        // A title is live only when a program exists with isLive Y in any case; schedule-only
        // playback counts as not live.
        return playbackInfo.getProgram() != null && "Y".equalsIgnoreCase(playbackInfo.getProgram().isLive);
    }

    @Override
    public void play() {
        playerAdapter.play();
    }

    @Override
    public void pause() {
        playerAdapter.pause();
    }

    @Override
    public void rewind() {
        if (!isLive()) {
            // Steps back 10 s, clamped at 0, so from 4000 ms it seeks to 0. Unlike fastForward,
            // this also works on a locked preview.
            playerAdapter.seekTo(Math.max(0L, playerAdapter.getCurrentPosition() - 10000L));
        }
    }

    @Override
    public void fastForward() {
        if (!isLive() && !isControlsLocked()) {
            // Steps forward 10 s, clamped at the duration.
            playerAdapter.seekTo(Math.min(playerAdapter.getDuration(), playerAdapter.getCurrentPosition() + 10000L));
        }
    }

    @Override
    public void next() {
        if (neighbors == null || TextUtils.isEmpty(neighbors.getNextId()) || leaving) {
            return;
        }
        leaving = true;
        // Stores the current position before another title is launched.
        saveBookmark();
        VideoPlaybackManager.getInstance().play(activity, neighbors.getNextId());
    }

    @Override
    public void previous() {
        if (neighbors == null || TextUtils.isEmpty(neighbors.getPrevId()) || leaving) {
            // With no previous id, or with a switch already under way, previous restarts the
            // current title instead.
            if (!isLive()) {
                playerAdapter.seekTo(0);
            }
            return;
        }
        leaving = true;
        saveBookmark();
        VideoPlaybackManager.getInstance().play(activity, neighbors.getPrevId());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved on every pause, not only on exit.
        saveBookmark();
        // Watch Next gets the position of an unfinished, unlocked, non-live, prepared title, and
        // completed keeps a finished one out.
        if (playbackInfo.getProgram() != null && !isLive() && !isControlsLocked() && isPlaybackReady() && !completed) {
            WatchNextHelper.WatchNextActions.addToWatchNext(activity, playbackInfo, playerAdapter.getDuration(),
                    playerAdapter.getCurrentPosition());
        }
        if (adManager != null) {
            adManager.pause();
        }
        glue.pause();
    }

    @Override
    public void onDestroy() {
        // Stops the neighbor lookup and logs any open stall before teardown.
        if (programFetcher != null) {
            programFetcher.stop();
        }
        stopStallTimer();
        // Drops a bookmark result still queued, so it cannot seek after destroy.
        bookmarkHandler.removeCallbacksAndMessages(null);
        if (adManager != null) {
            adManager.release();
        }
        // The glue host detaches on destroy, which releases the engine.
        super.onDestroy();
    }

    private static int parseInt(String value) {
        try {
            // Trims first; null, empty or non-numeric input gives 0, so " 90 " becomes 90 and
            // "abc" becomes 0.
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String timestamp() {
        // Locale.US keeps the digits and format the same whatever the device language.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
    }
}
