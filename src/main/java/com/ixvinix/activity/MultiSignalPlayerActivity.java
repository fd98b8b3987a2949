package com.ixvinix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ixvinix.myVideotv.R;

import app.model.ChannelV2;
import app.model.MultiSource;
import app.tv.components.PosterGrid;

/**
 * Multi-angle live player: the channel's sources (channelV2 extra) show as a 2x2 poster grid with
 * a button on each; the picked source plays full screen. The controller's first icon goes back to
 * the grid, with the playing source's poster left out so its picture shows through.
 */
public class MultiSignalPlayerActivity extends ChannelPanelPlayerActivity {

    private PosterGrid posterGrid;
    private MultiSource[] sources;
    private int playingButton = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        ChannelV2 channel = extras != null ? (ChannelV2) extras.getSerializable("channelV2") : null;
        if (channel == null || channel.getMultiSourceList() == null || channel.getMultiSourceList().length == 0) {
            Toast.makeText(this, R.string.z2, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        sources = channel.getMultiSourceList();

        // The buttons go in first, so the posters inserted below them stay behind.
        FrameLayout root = setUpPlayer(channel.getChannelName(), String.valueOf(Math.min(sources.length, 4)));
        posterGrid = new PosterGrid(this, root, sources);
        controller.setMultiSignalPicView(posterGrid);
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (!isFinishing()) {
                Toast.makeText(this, R.string.z2, Toast.LENGTH_LONG).show();
            }
            return true;
        });

        posterGrid.setRootVisibility(View.VISIBLE);
        channelPanel.setPanelVisibility(View.VISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Plays the source of the picked button once the buttons close; back on the grid, the playing
     * source's poster is left out.
     */
    @Override
    protected void syncChannel() {
        if (channelPanel.getVisibility() == View.VISIBLE) {
            posterGrid.highlightImage(playingButton);
            return;
        }
        posterGrid.setRootVisibility(View.GONE);
        int button = channelPanel.getSelectedButton();
        if (button >= 1 && button <= sources.length && button != playingButton && sources[button - 1] != null
                && !TextUtils.isEmpty(sources[button - 1].getUrl())) {
            playingButton = button;
            videoView.setVideoPath(String.valueOf(button), sources[button - 1].getUrl(), 0);
            videoView.start();
        }
    }
}
