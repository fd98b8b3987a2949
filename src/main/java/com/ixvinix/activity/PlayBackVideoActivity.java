/*
 * Starts the native player screen from intent extras. loadArguments fills the shared PlaybackInfo,
 * then onCreate adds a PlayBackVideoController fragment over the content view and marks the window
 * secure. Key events go to the controller: media and colour keys on release, and D-pad keys only
 * once playback is ready. Without a program or schedule the screen finishes before any controller
 * exists, and later keys fall through to normal dispatch.
 */
package com.ixvinix.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.ixvinix.player.PlayBackVideoController;

import app.model.SeriesDetail;
import app.model.ContentDetail;
import app.model.VideoItem;
import app.playback.PlaybackInfo;
import app.util.AppUtils;

/**
 * Native player screen (PlayReady path). Takes the same extras as ExoPlayerActivity: newVideoData,
 * newVideoSource, seriesList, isPreview and is5Min.
 */
public class PlayBackVideoActivity extends PlayerScreenActivity {

    /**
     * The same instance is handed to the controller in onCreate, so both read and write one
     * playback state.
     */
    private final PlaybackInfo playbackState = new PlaybackInfo();
    private PlayBackVideoController controller;

    /**
     * Null until onCreate builds the controller, and stays null when the extras were rejected.
     */
    public PlayBackVideoController getController() {
        return controller;
    }

    /**
     * Returns false when there are no extras to play.
     */
    private boolean loadArguments(Bundle extras) {
        if (extras == null) {
            return false;
        }
        if (extras.containsKey("newVideoData")) {
            playbackState.setProgram((ContentDetail) extras.getSerializable("newVideoData"));
            // The report carries the program id, or null when the extra held no program.
            AppUtils.sendDeviceReport(this, "CNPL", playbackState.getProgram() != null ? playbackState.getProgram().id : null);
        }
        if (extras.containsKey("seriesList")) {
            playbackState.setSchedule((SeriesDetail) extras.getSerializable("seriesList"));
        }
        if (extras.getBoolean("isPreview", false)) {
            // A preview plays without DRM and locked.
            playbackState.setDrmType(PlaybackInfo.DrmType.NO_DRM_ONLINE);
            playbackState.setRestricted(true);
        }
        // is5Min is stored as the downloadable flag and is false when absent.
        playbackState.setDownloadable(extras.getBoolean("is5Min", false));
        // Read after isPreview, so a source overrides the preview setup: with both extras the
        // title plays DRM_ONLINE and unrestricted.
        if (extras.containsKey("newVideoSource")) {
            playbackState.setDrmType(PlaybackInfo.DrmType.DRM_ONLINE);
            playbackState.setRestricted(false);
            playbackState.setChannel((VideoItem) extras.getSerializable("newVideoSource"));
        }
        // A source alone is not enough: with only newVideoSource this returns false and the screen
        // closes.
        return playbackState.getProgram() != null || playbackState.getSchedule() != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!loadArguments(getIntent().getExtras())) {
            finish();
            // Returning here keeps the fragment from being added to a finishing activity.
            return;
        }
        controller = new PlayBackVideoController(this, playbackState);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, controller).commit();
        // Keeps the picture out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // The controller is null only when onCreate finished early.
        if (controller == null) {
            return super.dispatchKeyEvent(event);
        }
        // Media and colour keys act on release; the press is consumed.
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || (keyCode >= KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && keyCode <= KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK
                || (keyCode >= KeyEvent.KEYCODE_PROG_GREEN && keyCode <= KeyEvent.KEYCODE_PROG_BLUE)) {
            // The ranges follow SDK key order: PLAY_PAUSE to FAST_FORWARD covers play/pause, stop,
            // next, previous, rewind and fast forward, and PROG_GREEN to PROG_BLUE covers green,
            // yellow and blue but not red.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
            // A key the controller does not handle goes on to normal dispatch.
            return controller.handleMediaKey(keyCode) || super.dispatchKeyEvent(event);
        }
        // DPAD_UP to DPAD_CENTER covers up, down, left, right and center.
        if (keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_CENTER) {
            // D-pad keys are swallowed until the source plays.
            if (!controller.isPlaybackReady()) {
                return true;
            }
            // Once playback is ready, a D-pad key calls tickle and is still dispatched normally.
            controller.tickle();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
