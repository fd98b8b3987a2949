/*
 * Queries the app's search-suggestion content provider the way Android TV global search does,
 * through the application's ContentResolver, once the local backend is running. The test reads
 * every row in turn, collects each row's first text line in cursor order, and keeps the intent
 * data id of the row whose content_id is m1001.
 */
package com.ixvinix.data;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.Backend;

/** Job 22: the Android TV global search asks the app's provider (registered in the manifest) for suggestions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class VideoProviderTest {

    @Test
    public void globalSearchGetsSuggestionsThatOpenTheTitle() throws Exception {
        Backend.start();
        // The search term is the last path segment after SUGGEST_URI_PATH_QUERY, and it is also
        // passed as the selection argument.
        Uri uri = Uri.parse("content://com.ixvinix.myVideotv/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/harbour");

        List<String> titles = new ArrayList<>();
        String data = null;
        // The try-with-resources closes the cursor even when a column lookup throws, and
        // getColumnIndexOrThrow throws if a column is missing.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, " ?", new String[]{"harbour"}, null)) {
            while (c.moveToNext()) {
                titles.add(c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
                // If no row has content_id m1001, data stays null and the second assertion fails.
                if (c.getString(c.getColumnIndexOrThrow("content_id")).equals("m1001")) {
                    data = c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
                }
            }
        }

        // List.equals compares order, so the provider's row order is checked as well as the
        // titles.
        assertEquals(List.of("Harbour Lights", "Paper Moon Club", "Harbour Collection"), titles);
        // the picked suggestion's data, which SearchDeepLink opens
        assertEquals("Content:m1001|0|Movies|Harbour Lights", data);
    }
}
