/*
 * Opens the rank-list pages on a TV-sized screen, starting from a bare FragmentActivity, and
 * checks which titles they render. Each test calls a page's static open helper from that activity
 * and turns the started intent into a running page with follow. It then waits until one expected
 * text appears and asserts on the whole list of shown texts. The backend is started before every
 * test, ahead of any page being opened.
 */
package com.ixvinix.activity;

import static com.ixvinix.activity.ListsTestSupport.awaitShown;
import static com.ixvinix.activity.ListsTestSupport.follow;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

/** Jobs 14 and 15: a group / sub-category listing and the "see more" page of a row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class RankListPagesTest {

    /**
     * Plain host activity used only as the context that starts each page; it is rebuilt before
     * every test, so intents started by an earlier test do not leak into the next.
     */
    private FragmentActivity category;

    @Before
    public void start() throws Exception {
        Backend.start();
        category = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void groupListingShowsTheGroupsRows() throws Exception {
        // the category page's group card (and the deep link "hg")
        RankListPageActivity.open(category, "Group", "g-drama", "", "Drama", "");
        // open only starts the page from category; follow builds the page of the given class from
        // that started intent so the test can read its views.
        RankListPageActivity page = follow(category, RankListPageActivity.class);

        // awaitShown returns once "Drama series" is on screen and yields every shown text; passing
        // that list as the assertion message means a failure prints what did appear.
        List<String> shown = awaitShown(page, "Drama series");
        // containsAll checks membership only, so extra rows and any row order still pass.
        assertTrue(shown.toString(), shown.containsAll(List.of("Top picks", "Night Market", "Harbour Lights")));
    }

    @Test
    public void subCategoryListingShowsItsTitles() throws Exception {
        // SubCardsRow: a sub-category card of the movie category
        RankListPageActivity.open(category, "subCategory", "romance", "Romance", "Movies", "movie");
        RankListPageActivity page = follow(category, RankListPageActivity.class);

        List<String> shown = awaitShown(page, "Harbour Lights");
        // This absence check means something only because the awaitShown call above has already
        // seen the list load; run earlier, it would pass on an empty page.
        assertTrue(shown.toString(), !shown.contains("The Long Road"));
    }

    @Test
    public void seeMoreOfARowListsAllItsTitles() throws Exception {
        // a row's "more" card (TagRowBuilder, RankingItemsContent, the group rows)
        RankListMorePageActivity.open(category, "HotRank", "hot", "Top picks", "", "", "");
        // The "more" page is a different activity class from the listing page, so it is followed
        // by its own class.
        RankListMorePageActivity page = follow(category, RankListMorePageActivity.class);

        List<String> shown = awaitShown(page, "Night Market");
        assertTrue(shown.toString(), shown.containsAll(List.of("Harbour Lights", "The Long Road")));
    }
}
