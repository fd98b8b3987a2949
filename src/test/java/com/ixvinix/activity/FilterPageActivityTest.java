/*
 * Opens the filter page for the movie category from a bare host activity and waits until the
 * backend's titles show. It then picks the year 2021 and checks that the list narrows: one title
 * drops out and another stays. Backend.start runs before each test so the page's requests get
 * answers. While they run on workers, ListsTestSupport.await drives the main looper.
 */
package com.ixvinix.activity;

import static com.ixvinix.activity.ListsTestSupport.await;
import static com.ixvinix.activity.ListsTestSupport.awaitShown;
import static com.ixvinix.activity.ListsTestSupport.follow;
import static com.ixvinix.activity.ListsTestSupport.shownTexts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;
import com.ixvinix.fragment.FilterPageFragment;
import com.ixvinix.myVideotv.R;
import com.ixvinix.presenters.FilterPageOverviewPresenter;

/** Job 17: filter browse of a category by type, year, country, order and price. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class FilterPageActivityTest {

    /**
     * Host that launches the filter page; follow reads its started intent.
     */
    private FragmentActivity category;

    @Before
    public void start() throws Exception {
        Backend.start();
        category = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void aYearNarrowsTheCategorysTitles() throws Exception {
        // the "filter" card of the movie category's sub-category row (SubCardsRow)
        FilterPageActivity.open(category, "", "movie", "subCategory", "Filter", "Movies", null);
        FilterPageActivity page = follow(category, FilterPageActivity.class);
        List<String> all = awaitShown(page, "Harbour Lights");
        assertTrue(all.toString(), all.contains("The Long Road"));

        // down to the year row, then the year 2021
        FilterPageFragment fragment = (FilterPageFragment) page.getSupportFragmentManager().findFragmentById(R.id.lists_filter_fragment);
        ((FilterPageOverviewPresenter.ViewHolder) fragment.getRowsSupportFragment().getRowViewHolder(0)).selectedIndex = 1;
        // button walks the whole decor view and returns the first match, so if no "2021" button
        // exists this throws a NullPointerException rather than failing an assertion.
        button(page.getWindow().getDecorView(), "2021").performClick();

        // The unfiltered list can stay on screen while the filtered request runs, so the test
        // waits for The Long Road to vanish before checking that Harbour Lights remained.
        await(() -> !shownTexts(page).contains("The Long Road"));
        assertTrue(shownTexts(page).toString(), shownTexts(page).contains("Harbour Lights"));
    }

    /**
     * Depth-first search for the first Button whose text equals the given text exactly; unlike
     * ListsTestSupport.find it does not check visibility. It returns null when nothing matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                Button b = button(((android.view.ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
