package com.ixvinix.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ixvinix.myVideotv.R;
import com.ixvinix.player.LantaLiaTextureVideoView;
import com.ixvinix.player.MultiplePlayerController;

import app.tv.components.ChannelButtonPanel;

/**
 * The base of the native players whose channel buttons pick what fills the screen (multi-view,
 * multi-angle): the player with its controller and buttons, the keys and the player's lifecycle.
 */
public abstract class ChannelPanelPlayerActivity extends PlayerScreenActivity {

    protected LantaLiaTextureVideoView videoView;
    protected MultiplePlayerController controller;
    protected ChannelButtonPanel channelPanel;

    /**
     * Lays out the player, its controller titled title and channelCount channel buttons; returns
     * the root the player's views go in.
     */
    protected FrameLayout setUpPlayer(String title, String channelCount) {
        setContentView(R.layout.play_activity_multiple_player);
        FrameLayout root = findViewById(R.id.play_player_root);
        videoView = findViewById(R.id.play_player_video);
        controller = new MultiplePlayerController(this, true);
        videoView.setMediaController(controller, root);
        controller.setDescriptionTitle(title);
        channelPanel = new ChannelButtonPanel(this, root, channelCount);
        controller.setMultipleView(channelPanel);
        return root;
    }

    /**
     * Follows the channel buttons after a key reached them.
     */
    protected abstract void syncChannel();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (controller == null) {
            return super.dispatchKeyEvent(event);
        }
        boolean panelShown = channelPanel.getVisibility() == View.VISIBLE;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && panelShown && !controller.isShowing()) {
            return super.dispatchKeyEvent(event);
        }
        // While a channel fills the screen, any key brings up the controller first.
        if (!panelShown && !controller.isShowing() && !controller.getGuidedStepIsShowing()
                && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            controller.show(3000L);
            controller.requestControlsFocus();
            return true;
        }
        boolean handled = super.dispatchKeyEvent(event);
        syncChannel();
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.releasePlayer(true);
        }
        if (controller != null) {
            controller.hide();
        }
    }
}
