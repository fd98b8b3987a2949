package com.ixvinix.activity;

import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixvinix.myVideotv.R;

import app.model.ContentDetail;
import app.model.VideoItem;

/**
 * Multi-view player: the registered stream is a 2x2 mosaic of channels. The channel buttons pick a
 * quarter, which is then zoomed to the whole screen; the controller's first icon goes back to the
 * four-up view and its second opens the quality step.
 */
public class MultiplePlayerActivity extends ChannelPanelPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        ContentDetail videoInfo = extras != null ? (ContentDetail) extras.getSerializable("newVideoData") : null;
        VideoItem source = extras != null ? (VideoItem) extras.getSerializable("newVideoSource") : null;
        if (videoInfo == null || source == null || TextUtils.isEmpty(source.getVideoUrl())) {
            Toast.makeText(this, R.string.z2, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        String channelCount = extras.getString("channelCount", "4");

        setUpPlayer(videoInfo.videoTitle, channelCount == null ? "4" : channelCount);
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
    @Override
    protected void syncChannel() {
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
}
