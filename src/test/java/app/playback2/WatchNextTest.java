/*
 * Checks that stopping playback part-way adds a continue entry to the TV provider's Watch Next
 * programs, and that playing the same title to its end leaves that table empty. The caller
 * activity signs in, asks VideoPlaybackManager to play the title, and PlaybackTest helpers start
 * ExoPlayerActivity and share its player through a one-element array. The table is read only after
 * the player activity has been paused and stopped, in both sessions.
 */
package app.playback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.media.tv.TvContract.WatchNextPrograms;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.exoplayer.ExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;

import app.util.AppUtils;
import backend.Backend;
import com.ixvinix.activity.ExoPlayerActivity;
import com.ixvinix.recommand.TvProviderStandIn;

/** The player's stop puts a title watched part-way on the home screen's Watch Next row; its end takes it off (job 65). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class WatchNextTest {

    @Test
    public void stoppingATitlePartWayPutsItOnTheWatchNextRowUntilItEnds() throws Exception {
        Backend.start();
        ShadowBuild.setTags("release-keys");
        // TvProviderStandIn answers for the android.media.tv authority, so the
        // WatchNextPrograms.CONTENT_URI queries below reach it.
        Robolectric.setupContentProvider(TvProviderStandIn.class, "android.media.tv");
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppUtils.savePref(caller, "dmsId", "1001");
        PlaybackTest.signIn(caller);
        VideoPlaybackManager.getInstance().play(caller, "m1003");
        // PlaybackTest.player fills this slot with the activity's ExoPlayer so the await lambdas
        // can read it; the second session reuses the same slot.
        ExoPlayer[] exo = new ExoPlayer[1];
        ActivityController<ExoPlayerActivity> player = PlaybackTest.player(PlaybackTest.next(caller), exo, new ArrayList<>());
        // Waiting for at least 1000 ms of playback gives the nonzero position that the row's last
        // playback position is later checked against.
        PlaybackTest.await("a second played", () -> exo[0].getCurrentPosition() >= 1000);
        // Pausing and then stopping runs the player's lifecycle callbacks in order, before the
        // provider is queried.
        player.pause().stop();
        try (Cursor c = caller.getContentResolver().query(WatchNextPrograms.CONTENT_URI, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("m1003", c.getString(c.getColumnIndex(WatchNextPrograms.COLUMN_CONTENT_ID)));
            assertEquals(WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE, c.getInt(c.getColumnIndex(WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE)));
            assertTrue(c.getLong(c.getColumnIndex(WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS)) >= 1000);
        }

        VideoPlaybackManager.getInstance().play(caller, "m1003");
        ActivityController<ExoPlayerActivity> again = PlaybackTest.player(PlaybackTest.next(caller), exo, new ArrayList<>());
        PlaybackTest.await("playing", () -> exo[0].isPlaying());
        // Seeking to 300 ms before the duration makes playback reach its end quickly; the end
        // shows up as the player activity finishing.
        exo[0].seekTo(exo[0].getDuration() - 300);
        PlaybackTest.await("the end", () -> again.get().isFinishing());
        // the player's pause that follows the end must not put the finished title back
        again.pause().stop();
        assertEquals(0, caller.getContentResolver().query(WatchNextPrograms.CONTENT_URI, null, null, null, null).getCount());
    }
}
