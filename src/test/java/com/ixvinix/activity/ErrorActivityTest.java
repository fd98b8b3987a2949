/*
 * Checks that the error screens show the message they are given. A plain activity asks
 * ErrorDialogManager for an error or a sub-account error, and the test picks up the screen that
 * activity started with ListsTestSupport.follow. It then runs the main looper until the text
 * appears. The first test also hands the running screen a second intent and presses its fragment's
 * button.
 */
package com.ixvinix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.errors.ErrorDialogManager;

/** Job 69: the error screens show the message they are given. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class ErrorActivityTest {

    @Test
    public void errorScreenShowsItsMessageAndItsButtonCloses() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ErrorDialogManager.getInstance().showErrorMessage(screen, "Your card has expired");
        // follow polls the host's started intents and fails unless the next one names
        // ErrorActivity, so the manager must start the screen from the activity passed to it.
        ErrorActivity error = ListsTestSupport.follow(screen, ErrorActivity.class);
        ListsTestSupport.awaitShown(error, "Your card has expired");
        // a new start that reaches the running screen shows its own message
        error.onNewIntent(new Intent(error, ErrorActivity.class).putExtra("errorMsg", "Please sign in again"));
        ListsTestSupport.awaitShown(error, "Please sign in again");
        ((androidx.leanback.app.ErrorSupportFragment) error.getSupportFragmentManager().findFragmentByTag("ErrorActivity"))
                .getButtonClickListener().onClick(null);
        // After the button's listener runs, the shadow reports the result code the screen set; the
        // test pins that exact value.
        assertEquals(-18818, shadowOf(error).getResultCode());
    }

    @Test
    public void subAccountErrorScreenShowsItsMessage() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ErrorDialogManager.getInstance().showSubAccountError(screen, "Profile limit reached");
        ListsTestSupport.awaitShown(ListsTestSupport.follow(screen, SubAccountErrorActivity.class), "Profile limit reached");
    }
}
