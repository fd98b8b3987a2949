/*
 * Drives DeepLinkHelper.handleDeepLink against a Robolectric activity and reads the intents it
 * starts from that activity's shadow. setUp starts the test Backend before it builds the activity,
 * so every link the backend resolves finds it running. Content links start their page during the
 * call and are read at once. Channel links start theirs later, so awaitStarted polls the main
 * looper for them.
 */
package app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.ixvinix.activity.CollationMetaPageActivity;
import com.ixvinix.activity.LiveErrorActivity;
import com.ixvinix.activity.LoginPageActivity;
import com.ixvinix.activity.MovieDetailViewActivity;

import app.util.AppUtils;
import backend.Backend;

/** Links the app opens (push, banners, the drawer): routing by type, and the live channel through Koin's ChannelViewModel. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkHelperTest {

    private FragmentActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        shadow = shadowOf(activity);
    }

    @Test
    public void contentLinkOpensTheDetailPageOfItsType() {
        // The series type after the bar picks the page: 1 gives MovieDetailViewActivity, and 2
        // with the ct prefix gives CollationMetaPageActivity.
        DeepLinkHelper.handleDeepLink(activity, "content:m1|1");
        Intent movie = shadow.getNextStartedActivity();
        assertEquals(MovieDetailViewActivity.class.getName(), movie.getComponent().getClassName());
        DeepLinkHelper.handleDeepLink(activity, "ct:s1|2");
        assertEquals(CollationMetaPageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // no series type: nothing opens
        DeepLinkHelper.handleDeepLink(activity, "content:m1|");
        // getNextStartedActivity removes each intent it returns, so null here means this link
        // queued nothing of its own.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void liveChannelLinkAsksTheBackendThroughTheViewModel() throws Exception {
        // a paid channel for a guest: the login page, with the login marked as asked for
        AppUtils.loginRequested = false;
        DeepLinkHelper.handleDeepLink(activity, "lifeplay:ch02");
        Intent login = awaitStarted();
        assertEquals(LoginPageActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(AppUtils.loginRequested);
        // a channel the backend doesn't know (from another screen): the live error page, type 8
        setUp();
        DeepLinkHelper.handleDeepLink(activity, "lifeplay:nochannel");
        Intent error = awaitStarted();
        assertEquals(LiveErrorActivity.class.getName(), error.getComponent().getClassName());
        // The test only checks the extra's value; its meaning is not part of it.
        assertEquals("8", error.getStringExtra("error_type"));
    }

    /**
     * Makes up to 500 rounds of idling the main looper and sleeping 20 ms, about 10 s in all, then
     * fails.
     */
    private Intent awaitStarted() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadow.getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        fail("nothing started");
        // fail always throws, so this return is never reached; it is only there to end the method.
        return null;
    }
}
