/*
 * Checks the user content provider from a partner's side: with no stored user the query returns
 * null. Once a user id and account are stored, it returns one row whose twmSsoUid and
 * memberTWMAccount columns hold those values.
 */
package com.ixvinix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppUtils;

/** Partner apps read the signed-in user through content://com.ixvinix.myVideoUser/user (job 67). */
@RunWith(RobolectricTestRunner.class)
public class UserDataProviderTest {

    private static final Uri USER = Uri.parse("content://com.ixvinix.myVideoUser/user");

    @Test
    public void partnerAppReadsTheStoredUserOnlyWhenSignedIn() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Before any user id is stored, the provider returns null instead of an empty cursor.
        assertNull(resolver.query(USER, null, null, null, null));

        AppUtils.saveSsoUid(RuntimeEnvironment.getApplication(), "100001");
        AppUtils.savePref(RuntimeEnvironment.getApplication(), "memberTWMAccount", "viewer@example.com");
        // try-with-resources closes the cursor even when an assertion fails.
        try (Cursor cursor = resolver.query(USER, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // getColumnIndexOrThrow makes a missing column fail the test instead of reading index
            // -1.
            assertEquals("100001", cursor.getString(cursor.getColumnIndexOrThrow("twmSsoUid")));
            assertEquals("viewer@example.com", cursor.getString(cursor.getColumnIndexOrThrow("memberTWMAccount")));
        }
    }
}
