package com.ixvinix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.ixvinix.myVideotv.R;

/**
 * Full-screen player of the startup live banner (opened by ShowLiveBroadcastActivity): plays the
 * "cdn" stream with the video bitrate capped at "tVMaxBitrate" (kbit/s). The end of the stream, a
 * playback error or back closes it and returns to the banner.
 */
public class SimplePlayerActivity extends SearchBaseActivity {

    private ExoPlayer player;

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                finish();
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            error.printStackTrace();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScope(SearchScope.NONE);
        setContentView(R.layout.start2_simple_player);

        Bundle extras = getIntent().getExtras();
        String cdn = extras != null ? extras.getString("cdn") : null;
        if (TextUtils.isEmpty(cdn)) {
            finish();
            return;
        }
        player = new ExoPlayer.Builder(this).build();
        int maxBitrate = parseBitrate(extras.getString("tVMaxBitrate"));
        if (maxBitrate > 0) {
            player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                    .setMaxVideoBitrate(maxBitrate * 1000).build());
        }
        player.setVideoSurfaceView((SurfaceView) findViewById(R.id.start2_player_surface));
        player.addListener(playerListener);
        player.setMediaItem(MediaItem.fromUri(cdn));
        player.setPlayWhenReady(true);
        player.prepare();
    }

    /** 0 (no cap) when the value is missing or not a number. */
    private static int parseBitrate(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
