/*
 * Opens the hashtag page for the tag "harbour", as a detail page does, and checks that the list
 * carries the titles tagged with it and leaves out one that is not. The backend starts first so
 * the page's request is answered. The test waits for one tagged title and then checks the rest
 * against the same snapshot.
 */
package com.ixvinix.activity;

import static com.ixvinix.activity.ListsTestSupport.awaitShown;
import static com.ixvinix.activity.ListsTestSupport.follow;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

/** Job 18: browse by a hashtag of a title's detail page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class HashTagPageActivityTest {

    @Test
    public void aTagListsTheTitlesCarryingIt() throws Exception {
        Backend.start();
        FragmentActivity detail = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // the detail page's tag "harbour" of Harbour Lights (MetaPageInfoTagAdapter)
        HashTagPageActivity.launch(detail, "harbour", "Movies", false, "m1001");
        HashTagPageActivity page = follow(detail, HashTagPageActivity.class);

        // Only Paper Moon Club is waited for; the other two tagged titles are checked on this same
        // snapshot, so they must already be loaded by the time it appears.
        List<String> shown = awaitShown(page, "Paper Moon Club");
        assertTrue(shown.toString(), shown.containsAll(List.of("Harbour Lights", "Harbour Collection")));
        assertFalse(shown.toString(), shown.contains("The Long Road"));
    }
}
