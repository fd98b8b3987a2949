/*
 * Before each test, signs the viewer in and keeps the uId and session that the seeding calls need.
 * Each test seeds one my-videos list through the app's own API clients or the backend, opens the
 * matching list page from a bare host, and checks which catalogue titles show and in what order.
 * titles filters the shown texts down to the names in TITLES, so labels and headers do not affect
 * the order compared.
 */
package com.ixvinix.activity;

import static com.ixvinix.activity.ListsTestSupport.awaitShown;
import static com.ixvinix.activity.ListsTestSupport.follow;
import static com.ixvinix.activity.ListsTestSupport.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.api2.VideoApiService;
import app.util.AppUtils;
import webapi.AccountApi;

/** The full lists of the my-videos hub (jobs 58-61), each showing what the stand-in holds for the viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class MyListPagesTest {

    /**
     * Catalogue names that titles() keeps; any shown text not listed here is ignored by the order
     * checks.
     */
    private static final List<String> TITLES = List.of("Harbour Lights", "The Long Road", "Open Sky", "Paper Moon Club", "Night Market");

    private FragmentActivity hub;
    private String uId;
    private String session;

    @Before
    public void signIn() throws Exception {
        hub = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListsTestSupport.signIn(hub);
        uId = AppUtils.getSsoUid(hub);
        session = AppUtils.getSsoSession(hub);
    }

    /** The catalogue titles among the texts shown, in order. */
    private static List<String> titles(List<String> shown) {
        return shown.stream().filter(TITLES::contains).collect(Collectors.toList());
    }

    @Test
    public void favouritesListTheViewersFavourites() throws Exception {
        // Harbour Lights is sent with "N" and Night Market with "Y"; the page is expected to list
        // Night Market first.
        AccountApi.getInstance().updateMyFavorite(uId, "m1001", "N", "1", session);
        AccountApi.getInstance().updateMyFavorite(uId, "d2000", "Y", "1", session);

        FavoritePageActivity.start(hub);
        FavoritePageActivity page = follow(hub, FavoritePageActivity.class);

        assertEquals(List.of("Night Market", "Harbour Lights"), titles(awaitShown(page, "Harbour Lights")));
    }

    @Test
    public void watchHistoryListsWhatWasWatchedNewestFirst() throws Exception {
        // Two view records, m1002 then m1004; the later one, Paper Moon Club, is expected first on
        // the page.
        VideoApiService.getInstance().updateViewRecord(uId, session, "s-m1002", "120", "1");
        VideoApiService.getInstance().updateViewRecord(uId, session, "s-m1004", "60", "1");

        PlayRecordPageActivity.launch(hub);
        PlayRecordPageActivity page = follow(hub, PlayRecordPageActivity.class);

        assertEquals(List.of("Paper Moon Club", "The Long Road"), titles(awaitShown(page, "The Long Road")));
    }

    @Test
    public void watchLaterListsTheQueuedTitles() throws Exception {
        VideoApiService.getInstance().updateToViewList("m1003", uId, "1", "N", session);

        WaitWatchPageActivity.launch(hub);
        WaitWatchPageActivity page = follow(hub, WaitWatchPageActivity.class);

        // Open Sky must be the only catalogue title shown.
        assertEquals(List.of("Open Sky"), titles(awaitShown(page, "Open Sky")));
    }

    @Test
    public void rentalsListThePaidRentalWithItsExpiry() throws Exception {
        get("https://www.streamhost.example/backend/SetPaid?uId=" + uId + "&service=single-m1002");

        RantListPageActivity.launch(hub);
        RantListPageActivity page = follow(hub, RantListPageActivity.class);

        List<String> shown = awaitShown(page, "The Long Road");
        // not yet started: the card shows until when it can be started
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.matches("Watch before \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")));
    }
}
