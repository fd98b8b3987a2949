/*
 * Builds a GCM receive intent carrying message and payload extras and runs GCMIntentService's
 * handling synchronously through Robolectric. It then reads the notification posted under id 0 and
 * checks that its content PendingIntent opens newTwm. It also checks that the intent carries the
 * payload's Handset value as GcmDataKey.
 */
package com.ixvinix.myVideotv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gcm.GCMBaseIntentService;

/** A push message becomes a notification whose tap opens the app on the message's link (job 66). */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    @Test
    public void pushShowsANotificationThatOpensItsTarget() {
        Intent push = new Intent(GCMBaseIntentService.ACTION_RECEIVE)
                .putExtra("message", "New episode")
                .putExtra("payload", "{\"Handset\":\"content:m1|1\"}");
        // create followed by handleIntent runs the service's intent handling on the test thread,
        // so the notification exists when the next line runs.
        Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(0);
        // The saved intent is the one the PendingIntent was built from, so its component and
        // extras can be checked directly.
        Intent target = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(newTwm.class.getName(), target.getComponent().getClassName());
        // The Handset value from the JSON payload must come through unchanged.
        assertEquals("content:m1|1", target.getStringExtra("GcmDataKey"));
    }
}
