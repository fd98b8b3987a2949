/*
 * Plays a branching title by swapping sources in one video view: playScene releases the player and
 * loads the indexed entry of sources with its DRM value. A 500 ms main-thread poll and the
 * completion listener both can start the choice; the choosing flag keeps a second countdown from
 * starting, and choiceEnd, posted after the countdown, maps the controller's option to a scene. A
 * background bookmark lookup may jump to a saved scene and position, and onPause saves the current
 * scene and second. The controller drives playback back through the public seek, playback and
 * loading methods.
 */
package com.ixvinix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.databinding.ActivityInteractiveMoviePlayerBinding;
import com.ixvinix.player.InteractiveMoviePlayerController;
import com.ixvinix.player.InteractiveMovieVideoView;
import com.ixvinix.runnable.BookMarkInsertRunnable;
import com.ixvinix.runnable.BookMarkRunnable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.model.SceneChoice;
import app.model.ContentDetail;
import app.model.VideoItem;
import app.model2.BookMark;
import app.tracking.StateListener;
import app.util.AppUtils;

/**
 * Branching movie player. Scene 0 (multiSceneVideoSource[0]) plays up to the choice point; there
 * the two options count down for choiceDuration seconds and the chosen one's scene plays. When a
 * branch ends, the cards offer the start again or a return to the choice point.
 */
public class InteractiveMoviePlayerActivity extends PlayerScreenActivity implements StateListener {

    private InteractiveMovieVideoView videoView;
    private InteractiveMoviePlayerController controller;
    private View loadingView;
    private ContentDetail videoInfo;
    private VideoItem[] sources;
    /**
     * -1 until a scene starts; saveBookmark skips saving while it is negative.
     */
    private int currentScene = -1;
    /**
     * True from startChoice until endChoice or startPlaybackAt.
     */
    private boolean choosing = false;
    /**
     * Null until the lookup replies; its view id is needed to save.
     */
    private BookMark bookMark;
    /**
     * Taken once when the activity is built and sent with each save as the viewing start.
     */
    private final String startTime = timestamp();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Polls the position of scene 0 for the choice point.
     */
    private final Runnable choiceWatcher = new Runnable() {
        @Override
        public void run() {
            int choiceMs = choicePositionMs();
            // A choicePosition of 0 turns this check off; with 95 the countdown starts at the
            // first poll at or past 95000 ms, up to 500 ms late.
            if (currentScene == 0 && !choosing && choiceMs > 0 && videoView.getCurrentPosition() >= choiceMs) {
                startChoice();
            }
            // Reposts itself each time; only onDestroy's removeCallbacksAndMessages stops it.
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Held as one instance so removeCallbacks can cancel the exact runnable that was posted.
     */
    private final Runnable choiceEnd = this::endChoice;

    /**
     * Receives the bookmark (task 16): its index is the scene, its value the position in seconds.
     */
    private final Handler bookmarkHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 16 && msg.obj instanceof BookMark) {
                bookMark = (BookMark) msg.obj;
                int scene = bookMark.getBookmarkIndex();
                // The scene index from the lookup is range-checked against sources; e.g. index 2
                // with bookmark 130 plays sources[2] from 130000 ms.
                if (AppUtils.getAutoContinuePlay(InteractiveMoviePlayerActivity.this) && bookMark.getBookmark() > 0
                        && scene >= 0 && scene < sources.length && sources[scene] != null) {
                    playScene(scene, bookMark.getBookmark() * 1000);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        videoInfo = extras != null ? (ContentDetail) extras.getSerializable("newVideoData") : null;
        Object[] items = extras != null ? (Object[]) extras.getSerializable("multiSceneVideoSource") : null;
        // Scene 0 must exist, since playback starts there.
        if (videoInfo == null || videoInfo.multiSceneData == null || items == null || items.length == 0 || items[0] == null) {
            Toast.makeText(this, R.string.z2, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Elements are cast one by one because the extra is read as Object[]; null entries are
        // kept and skipped by playScene.
        sources = new VideoItem[items.length];
        for (int i = 0; i < items.length; i++) {
            sources[i] = (VideoItem) items[i];
        }

        ActivityInteractiveMoviePlayerBinding binding = ActivityInteractiveMoviePlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        videoView = binding.getRoot().findViewById(R.id.play_interactive_video);
        loadingView = binding.getRoot().findViewById(R.id.play_interactive_loading);
        controller = new InteractiveMoviePlayerController(this, this, videoInfo);
        videoView.setMediaController(controller, binding.getRoot());
        videoView.setmCorePlayBackDelegate(this);
        videoView.setOnPreparedListener(mp -> {
            setLoadingVisible(false);
            videoView.start();
        });
        videoView.setOnSeekCompleteListener(mp -> setLoadingVisible(false));
        videoView.setOnCompletionListener(mp -> onSceneCompleted());
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (!isFinishing()) {
                Toast.makeText(this, R.string.z2, Toast.LENGTH_LONG).show();
                finish();
            }
            return true;
        });

        // Scene 0 starts at once; a bookmark reply may replace it later.
        playScene(0, 0);
        loadBookmark();
        handler.post(choiceWatcher);
        // FLAG_SECURE blocks screenshots and showing the window on non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    private int choicePositionMs() {
        return videoInfo.multiSceneData.choicePosition * 1000;
    }

    private void playScene(int scene, int positionMs) {
        VideoItem source = sources[scene];
        // A null or URL-less scene is ignored, leaving currentScene and the playing video
        // unchanged.
        if (source == null || TextUtils.isEmpty(source.getVideoUrl())) {
            return;
        }
        currentScene = scene;
        controller.setInteractiveMoviePlaying(scene);
        videoView.releasePlayer(false);
        videoView.setWidevineToken(!TextUtils.isEmpty(source.getWidevineTokenValue()));
        videoView.setIs4K("Y".equalsIgnoreCase(source.getIs4K()));
        // The Widevine token wins; when it is empty, the custom data is passed as the DRM value.
        videoView.setDrmSource(TextUtils.isEmpty(source.getWidevineTokenValue()) ? source.getCustomData() : source.getWidevineTokenValue(),
                source.getVideoUrl(), 0);
        // Seeks only for a positive position, so 0 plays from the start.
        if (positionMs > 0) {
            videoView.seekTo(positionMs);
        }
        videoView.start();
    }

    private void startChoice() {
        choosing = true;
        // A duration of 0 or less falls back to 10 s; with 8 the choice ends after 8000 ms.
        int seconds = videoInfo.multiSceneData.choiceDuration > 0 ? videoInfo.multiSceneData.choiceDuration : 10;
        controller.showController(6000L);
        controller.startCountdown(seconds);
        handler.postDelayed(choiceEnd, seconds * 1000L);
    }

    /**
     * Plays the scene of the option held when the countdown ran out (1 by default).
     */
    private void endChoice() {
        SceneChoice[] choices = videoInfo.multiSceneData.subScenes;
        int option = controller.getOption();
        controller.hideCountdown();
        controller.hide();
        // Options are 1-based: option 2 reads choices[1]. An out-of-range option or null entry
        // plays nothing new.
        if (choices != null && option >= 1 && option <= choices.length && choices[option - 1] != null) {
            int scene = choices[option - 1].sceneIndex;
            // Scene 0 is excluded, so a choice never restarts the main scene.
            if (scene > 0 && scene < sources.length) {
                playScene(scene, 0);
            }
        }
        // If no branch started and scene 0 is still past the choice point, the next poll starts
        // the countdown again.
        choosing = false;
    }

    private void onSceneCompleted() {
        if (currentScene == 0 && !choosing) {
            // The main scene may end before the poll saw the choice point.
            startChoice();
            return;
        }
        // Scene 0 ending while choosing needs nothing: the countdown already runs.
        if (currentScene != 0) {
            // A branch ended: the cards offer the start again or the return to the choice point.
            controller.resetOptions();
            controller.setInteractiveMoviePlaying(currentScene);
            controller.showCardTwo();
            controller.showController(6000L);
        }
    }

    public void seekTo(int positionMs) {
        // Negative positions are clamped to 0.
        videoView.seekTo(Math.max(0, positionMs));
    }

    public void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Plays scene 0 again from the given position, with the options reset.
     */
    public void startPlaybackAt(int positionMs) {
        // Cancels a pending choiceEnd so the old countdown can't pick a branch after the restart.
        handler.removeCallbacks(choiceEnd);
        choosing = false;
        controller.resetOptions();
        playScene(0, positionMs);
    }

    public void resumePlayback() {
        videoView.start();
    }

    public void pausePlayback() {
        videoView.pause();
    }

    @Override
    public void showLoading(boolean show) {
        setLoadingVisible(show);
    }

    @Override
    public void onSeekStarted() {
        setLoadingVisible(true);
    }

    @Override
    public void onProgress() {
    }

    private void loadBookmark() {
        // Without a play right an empty type is sent.
        String playRightType = videoInfo.videoPlayRight != null ? videoInfo.videoPlayRight.playRightType : "";
        // Looks up with scene 0's source id; the reply arrives at bookmarkHandler as task 16.
        new Thread(new BookMarkRunnable(bookmarkHandler, this, sources[0].getSourceId(), videoInfo.id,
                AppUtils.getStringPref(this, "devRegistryId"), AppUtils.getNetworkOperator(this),
                AppUtils.getNetworkType(this), true, playRightType, 0, true)).start();
    }

    private void saveBookmark() {
        // Nothing is saved before the lookup has answered with a view id.
        if (bookMark == null || TextUtils.isEmpty(bookMark.getViewId()) || currentScene < 0) {
            return;
        }
        String playRightType = videoInfo.videoPlayRight != null ? videoInfo.videoPlayRight.playRightType : "";
        // Saves whole seconds and currentScene as the index, the same pair bookmarkHandler reads
        // back.
        new Thread(new BookMarkInsertRunnable(new Handler(Looper.getMainLooper()), this, bookMark.getViewId(),
                AppUtils.getStringPref(this, "devRegistryId"), startTime, timestamp(),
                videoView.getCurrentPosition() / 1000, "1", playRightType, currentScene)).start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the controller is detached, the arrow and center keys only show it and are
        // consumed; other keys pass through.
        if (controller != null && !controller.isAttached() && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() >= KeyEvent.KEYCODE_DPAD_UP && event.getKeyCode() <= KeyEvent.KEYCODE_DPAD_CENTER) {
            controller.showController(3000L);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // Saved before pausing so the stored position is the one reached.
            saveBookmark();
            videoView.pause();
        }
        // Only the pending end is cancelled; choosing stays true so onResume can restart the
        // countdown.
        handler.removeCallbacks(choiceEnd);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // It restarts with the full duration, not the time that was left.
        if (choosing) {
            // The countdown was stopped on pause: run it again.
            startChoice();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops choiceWatcher and any pending choiceEnd, and drops an unhandled bookmark reply.
        handler.removeCallbacksAndMessages(null);
        bookmarkHandler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.releasePlayer(true);
        }
    }

    private static String timestamp() {
        // Locale.US keeps ASCII digits whatever the device locale.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
    }
}
