package com.ixvinix.myVideotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.VideoSupportFragment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSurfaceView;

import com.ixvinix.activity.DownloadApkActivity;
import com.ixvinix.activity.ErrorActivity;
import com.ixvinix.activity.ExoPlayerActivity;
import com.ixvinix.activity.MovieDetailViewActivity;
import com.ixvinix.activity.PurchaseTestSupport;
import com.ixvinix.activity.SharpUpdateActivity;
import com.ixvinix.activity.ShowLiveBroadcastActivity;
import com.ixvinix.activity.SimplePlayerActivity;
import com.ixvinix.activity.UpdateActivity;
import com.ixvinix.application.TwmApplication;

import account2.AccountInfo;
import account2.LoginCode;
import app.model.ContentDetail;
import app.util.AppUtils;
import app.ux.Category;
import net.dalsalio.ApiGatewayImpl;

import theme.CategoryScreen;
import theme.MenuScreenUtil;

/** Jobs 1, 2 (with the APK download), 3, 7, 62 and 31's next episode: the start from the leanback launcher intent, as StartLauncher runs it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StartLauncher.TV)
public class StartTest {

    private StartLauncher.Host host;

    @Before
    public void tvDevice() throws Exception {
        host = new StartLauncher.Host(null);
    }

    /** newTwm shows the Compose MainScreen (a ComposeView is its content). */
    private boolean home() {
        newTwm start = host.find(newTwm.class);
        return start != null && host.top() == start && !start.isFinishing()
                && ((ViewGroup) start.findViewById(android.R.id.content)).getChildCount() > 0
                && ((ViewGroup) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0) instanceof ComposeView;
    }

    /** The top menu the app holds (FindUxTopMenu's answer), by display name. */
    private static List<String> topMenu() {
        List<String> menu = new ArrayList<>();
        for (Category c : ((TwmApplication) RuntimeEnvironment.getApplication()).getMenuList().getMenus()) {
            menu.add(c.getDisplayName());
        }
        return menu;
    }

    @Test
    public void guestStartReachesHomeWithTheTopMenuInTheDrawer() throws Exception {
        host.launch(StartLauncher.Host.homeIntent("", ""));
        assertTrue("reached " + host.reached, host.drive(60000, this::home));
        // the screens reached (the account step's progress dialog shows if that step is still running when the host looks)
        assertEquals(List.of("newTwm", "WelcomePageActivity"), host.reached.stream().filter(r -> !r.endsWith("+dialog")).toList());
        // a guest's top menu: no member or kids' menus
        assertEquals(List.of("Home", "Movies", "Drama", "Live"), topMenu());
        // the drawer's first category is the first top menu
        assertEquals("Home", CategoryScreen.FirstCategoryScreen.INSTANCE.getTitle());
        assertTrue(MenuScreenUtil.INSTANCE.getScreens().contains(CategoryScreen.FirstCategoryScreen.INSTANCE));
    }

    @Test
    public void storedSessionIsRestoredWithTheMembersMenu() throws Exception {
        // a session stored by an earlier device-code sign-in of the viewer
        AccountInfo account = storedSession();
        host.launch(StartLauncher.Host.homeIntent("", ""));
        assertTrue("reached " + host.reached, host.drive(60000, this::home));
        assertTrue(topMenu().toString(), topMenu().contains("For you"));
        assertEquals(account.getUId(), AppUtils.getSsoUid(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void maintenanceNoticeStopsTheStart() throws Exception {
        setting("AndroidTVConfigs", "noticeTitle", "Maintenance");
        try {
            host.launch(StartLauncher.Host.homeIntent("", ""));
            host.drive(30000, () -> host.find(ErrorActivity.class) != null);
            assertTrue("reached " + host.reached, host.reached.contains("ErrorActivity"));
            host.drive(3000, () -> false);
            assertFalse(home());
        } finally {
            setting("AndroidTVConfigs", "noticeTitle", "");
        }
    }

    @Test
    public void liveBannerPlaysTheChannelAndItsVideoButtonMovesOn() throws Exception {
        setting("liveSwitch", "Switch1", "Y");
        try {
            host.launch(StartLauncher.Host.homeIntent("", ""));
            assertTrue("reached " + host.reached, host.drive(60000, () -> host.top() instanceof ShowLiveBroadcastActivity));
            host.top().findViewById(R.id.v5).performClick();
            assertTrue("reached " + host.reached, host.drive(20000, () -> host.top() instanceof SimplePlayerActivity));
            // the switch's Base64 Cdn, decoded
            assertEquals("https://www.streamhost.example/stand-in/Media.wav?sourceId=live", host.top().getIntent().getStringExtra("cdn"));
            // the stream ends, the banner is back; its video button goes on with the start
            assertTrue(host.drive(30000, () -> host.top() instanceof ShowLiveBroadcastActivity));
            host.top().findViewById(R.id.t5).performClick();
            assertTrue("reached " + host.reached, host.drive(60000, this::home));
        } finally {
            setting("liveSwitch", "Switch1", "N");
            // set by the live banner until newTwm is destroyed, which this host never does
            AppUtils.debugMode = false;
        }
    }

    @Test
    public void newerVersionOpensTheUpdatePrompt() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "3.1.0";
        host.launch(StartLauncher.Host.homeIntent("", ""));
        assertTrue("reached " + host.reached, host.drive(30000, () -> host.find(UpdateActivity.class) != null));
        assertNull(host.find(MovieDetailViewActivity.class));
    }

    /** Versions compare by number: an installed 3.10.0 is newer than the stand-in's 3.2.0, so no update prompt. */
    @Test
    public void twoDigitVersionPartIsNotOlderThanTheServers() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "3.10.0";
        host.launch(StartLauncher.Host.homeIntent("", ""));
        assertTrue("reached " + host.reached, host.drive(60000, this::home));
        assertFalse(host.reached.toString(), host.reached.contains("UpdateActivity"));
    }

    @Test
    public void sharpModelDownloadsTheAnnouncedUpdate() throws Exception {
        // the model whose update prompt downloads the APK itself; the stand-in announces a newer version
        ShadowBuild.setModel("LC_40FOC466T");
        setting("app", "version", "3.3.0");
        try {
            host.launch(StartLauncher.Host.homeIntent("", ""));
            assertTrue("reached " + host.reached, host.drive(30000, () -> host.top() instanceof SharpUpdateActivity && shown("Update now") != null));
            shown("Update now").performClick();
            // the download screen gets the whole file (then hands it to the installer and waits for its answer)
            assertTrue("reached " + host.reached, host.drive(20000, () -> host.top() instanceof DownloadApkActivity
                    && ((ProgressBar) host.top().findViewById(R.id.start2_download_progress)).getProgress() == 100));
        } finally {
            setting("app", "version", "3.2.0");
        }
    }

    @Test
    public void deepLinkOpensItsTitleAfterTheStart() throws Exception {
        host.launch(StartLauncher.Host.homeIntent("myvideotv://open?action=content:m1001|0", ""));
        assertTrue("reached " + host.reached, host.drive(60000, () -> host.top() instanceof MovieDetailViewActivity));
        assertEquals(List.of("KbroDeepLink", "newTwm", "WelcomePageActivity", "MovieDetailViewActivity"),
                host.reached.stream().filter(r -> !r.endsWith("+dialog")).toList());
    }

    @Test
    public void playNextLinkPlaysTheEpisodeAndThenTheNextOne() throws Exception {
        // the viewer signed in at an earlier start (which stored the device's dmsId), the series' package paid
        AccountInfo account = storedSession();
        AppUtils.savePref(RuntimeEnvironment.getApplication(), "accountId", account.getUId());
        AppUtils.savePref(RuntimeEnvironment.getApplication(), "dmsId", "1001");
        get("https://www.streamhost.example/backend/SetPaid?uId=" + account.getUId() + "&service=value");
        try {
            host.launch(StartLauncher.Host.homeIntent("myvideotv://open?action=playnext/content:e2101|1", ""));
            // the profile picker (while the account has profiles): the viewer's own
            host.drive(60000, () -> shown("Me") != null || host.top() instanceof ExoPlayerActivity);
            if (shown("Me") != null) {
                shown("Me").performClick();
            }
            assertTrue("reached " + host.reached, host.drive(60000, () -> host.top() instanceof ExoPlayerActivity));
            Activity first = host.top();
            // the display hands the video surface over; the two-second episode plays to its end
            VideoSupportFragment video = (VideoSupportFragment) ((FragmentActivity) first).getSupportFragmentManager().getFragments().get(0);
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(video.getSurfaceView()).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            assertTrue("reached " + host.reached, host.drive(30000, () -> host.top() instanceof ExoPlayerActivity && host.top() != first));
            assertEquals("e2102", ((ContentDetail) host.top().getIntent().getSerializableExtra("newVideoData")).id);
        } finally {
            get("https://www.streamhost.example/backend/SetUnpaid?uId=" + account.getUId() + "&service=value");
        }
    }

    /** The clickable view of the top screen (a tile, button or action) showing the text; null when none. */
    private View shown(String text) {
        View v = host.top() == null ? null : PurchaseTestSupport.find(host.top().getWindow().getDecorView(), text);
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /** The session an earlier device-code sign-in of the viewer stored. */
    private static AccountInfo storedSession() throws Exception {
        LoginCode code = ApiGatewayImpl.getInstance().findLoginCode("", "", "", "", "00:11:22:33:44:55");
        get("https://www.streamhost.example/backend/ConfirmLoginCode?code=" + code.getCode());
        AccountInfo account = ApiGatewayImpl.getInstance().fetchByCode(code.getCode());
        AppUtils.saveSsoUid(RuntimeEnvironment.getApplication(), account.getUId());
        AppUtils.saveSsoSession(RuntimeEnvironment.getApplication(), account.getSsoToken());
        return account;
    }

    /** The stand-in's own call: one setting of a group (AndroidTVConfigs, or the liveSwitch). */
    private static void setting(String group, String key, String value) throws Exception {
        get("https://www.streamhost.example/backend/SetGroupWording?groupCode=" + group + "&key=" + key + "&value=" + value);
    }

    private static void get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            in.readAllBytes();
        }
    }
}
