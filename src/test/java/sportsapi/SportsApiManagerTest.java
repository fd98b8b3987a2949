/*
 * Runs one sports command of CommandThread on its own thread and checks the single Message it
 * posts back to a Handler on the main looper. run() starts the command with its category, a start
 * index of "1" and a count of "10", and waits for the thread. It then idles the main looper so the
 * posted reply is delivered, and returns that one reply. games() pulls the game ids out of a
 * VideoList by reflection. Each test calls Backend.start() before running any command.
 */
package sportsapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.livescore.LiveGame;
import app.livescore.VideoInfo;
import app.livescore.VideoList;
import backend.Backend;
import com.ixvinix.runnable.CommandThread;

/** Job 70: the sports commands of CommandThread (MLB/NBA video search, live scores) through SportsApiManager. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class SportsApiManagerTest {

    private final List<Message> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles a message once handleMessage returns, which would clear its what
            // and obj, so a copy is kept instead.
            replies.add(Message.obtain(msg));
        }
    };

    /** Runs a command as the list pages do (category, start index, count) and returns its reply. */
    private Message run(String command, String category) throws Exception {
        // Cleared first so that replies left over from an earlier run in the same test are not
        // counted.
        replies.clear();
        Thread t = new Thread(new CommandThread(handler, command, "", category, "1", "10", "", "", "", "", ""));
        t.start();
        // Waits at most ten seconds. A thread still running after that leaves replies empty, and
        // the size check below fails.
        t.join(10000);
        // Robolectric holds the main looper's queue, so the reply reaches handleMessage only when
        // the queue is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    /** The games of the videos found (the parsed models have no getters: no screen of the app reads them yet). */
    private static List<String> games(VideoList list) {
        List<String> out = new ArrayList<>();
        // getField returns whatever type the caller asks for, so the private "videos" field is
        // cast to an array here.
        for (VideoInfo v : (VideoInfo[]) ReflectionHelpers.getField(list, "videos")) {
            out.add(ReflectionHelpers.getField(v, "gameId"));
        }
        return out;
    }

    @Test
    public void mlbAndNbaSearchesListTheirSportsVideos() throws Exception {
        Backend.start();

        Message mlb = run("mlb_searchtype", "highlight");
        assertEquals(20, mlb.what);
        assertEquals(List.of("g01"), games((VideoList) mlb.obj));

        Message nba = run("nba_searchtype", "");
        assertEquals(20, nba.what);
        assertEquals(List.of("g03"), games((VideoList) nba.obj));
    }

    @Test
    public void liveScoresListTodaysGames() throws Exception {
        Backend.start();

        Message live = run("mlblive", "");
        assertEquals(16, live.what);
        LiveGame[] games = ReflectionHelpers.getField(live.obj, "games");
        assertEquals(2, games.length);
        // Only the first game is checked: its description holds both the inning and the score.
        assertEquals("7th inning, 3:2", ReflectionHelpers.getField(games[0], "gameDesc"));
        assertEquals("1", ReflectionHelpers.getField(games[0], "sportType"));
    }
}
