package com.ixvinix.activity;

import static com.ixvinix.activity.ListsTestSupport.awaitShown;
import static com.ixvinix.activity.ListsTestSupport.follow;
import static org.junit.Assert.assertEquals;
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
import com.ixvinix.fragment.MovieSearchFragment;
import com.ixvinix.myVideotv.R;

/** Job 21: the legacy search page, opened by the SEARCH key or with a name from a detail page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class MovieSearchActivityTest {

    private FragmentActivity list;

    @Before
    public void start() throws Exception {
        Backend.start();
        // any list page: the SEARCH key there opens the movie search
        list = Robolectric.buildActivity(RantListPageActivity.class).setup().get();
    }

    @Test
    public void searchKeyOpensTheSearchAndAQueryShowsItsMatches() throws Exception {
        list.onSearchRequested();
        MovieSearchActivity page = follow(list, MovieSearchActivity.class);

        ((MovieSearchFragment) page.getSupportFragmentManager().findFragmentById(R.id.movie_search_fragment)).setSearchQuery("lantern", true);

        List<String> shown = awaitShown(page, "Little Lantern");
        assertTrue(shown.toString(), shown.contains("Results for \"lantern\" (1)"));
    }

    @Test
    public void aNameWithNoMatchShowsAnEmptyResultRowAndTheRecommendations() throws Exception {
        // a detail page's director or actor tag
        MovieSearchActivity.launchWithParams(list, "", "nobody", "", "actorCht");
        MovieSearchActivity page = follow(list, MovieSearchActivity.class);

        List<String> shown = awaitShown(page, "Recommended for you");
        // no card between the empty result row's title and the recommendations
        assertEquals(shown.toString(), shown.indexOf("Results for \"nobody\" (0)") + 1, shown.indexOf("Recommended for you"));
    }
}
