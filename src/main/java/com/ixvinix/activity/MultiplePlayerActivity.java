package com.ixvinix.activity;

import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ixvinix.myVideotv.R;
import com.ixvinix.player.LantaLiaTextureVideoView;
import com.ixvinix.player.MultiplePlayerController;

import app.errors.ErrorDialogManager;
import app.model.VideoInfo3;
import app.model.VideoItem;
import app.tv.components.ChannelButtonPanel;

/**
 * Multi-view player: the registered stream is a 2x2 mosaic of channels. The channel buttons pick a
 * quarter, which is then zoomed to the whole screen; the controller's first icon goes back to the
 * four-up view and its second opens the quality step.
 */
public class MultiplePlayerActivity extends FragmentActivity {

    private LantaLiaTextureVideoView videoView;
    private MultiplePlayerController controller;
    private ChannelButtonPanel channelPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        VideoInfo3 videoInfo = extras != null ? (VideoInfo3) extras.getSerializable("newVideoData") : null;
        VideoItem source = extras != null ? (VideoItem) extras.getSerializable("newVideoSource") : null;
        if (videoInfo == null || source == null || TextUtils.isEmpty(source.getVideoUrl())) {
            Toast.makeText(this, R.string.z2, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        String channelCount = extras.getString("channelCount", "4");

        setContentView(R.layout.play_activity_multiple_player);
        FrameLayout root = findViewById(R.id.play_player_root);
        videoView = findViewById(R.id.play_player_video);
        controller = new MultiplePlayerController(this, true);
        videoView.setMediaController(controller, root);
        controller.setDescriptionTitle(videoInfo.videoTitle);
        channelPanel = new ChannelButtonPanel(this, root, channelCount == null ? "4" : channelCount);
        controller.setMultipleView(channelPanel);
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (!isFinishing()) {
                Toast.makeText(this, R.string.z2, Toast.LENGTH_LONG).show();
                finish();
            }
            return true;
        });
        videoView.setOnCompletionListener(mp -> finish());

        videoView.setVideoPath(source.getSourceId(), source.getVideoUrl(), 0);
        videoView.start();
        // Starts on the four-up view with the channel buttons.
        channelPanel.setPanelVisibility(View.VISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Four-up while the channel buttons show; otherwise the picked quarter fills the screen.
     */
    private void syncZoom() {
        int width = videoView.getWidth();
        int height = videoView.getHeight();
        Matrix matrix = new Matrix();
        int button = channelPanel.getSelectedButton();
        if (channelPanel.getVisibility() != View.VISIBLE && button >= 1 && button <= 4) {
            float pivotX = (button == 2 || button == 4) ? width : 0f;
            float pivotY = (button == 3 || button == 4) ? height : 0f;
            matrix.setScale(2f, 2f, pivotX, pivotY);
        }
        videoView.setTransform(matrix);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (controller == null) {
            return super.dispatchKeyEvent(event);
        }
        boolean panelShown = channelPanel.getVisibility() == View.VISIBLE;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && panelShown && !controller.isShowing()) {
            return super.dispatchKeyEvent(event);
        }
        // While a quarter fills the screen, any key brings up the controller first.
        if (!panelShown && !controller.isShowing() && !controller.getGuidedStepIsShowing()
                && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            controller.show(3000L);
            controller.requestControlsFocus();
            return true;
        }
        boolean handled = super.dispatchKeyEvent(event);
        syncZoom();
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ErrorDialogManager.getInstance().dismissAlertDialog();
        ErrorDialogManager.getInstance().dismissProgressDialog();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release2(true);
        }
        if (controller != null) {
            controller.hide();
        }
    }
}
