package com.ixvinix.myVideotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;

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

import com.ixvinix.activity.ErrorActivity;
import com.ixvinix.activity.MovieDetailViewActivity;
import com.ixvinix.activity.ShowLiveBroadcastActivity;
import com.ixvinix.activity.SimplePlayerActivity;
import com.ixvinix.activity.UpdateActivity;
import com.ixvinix.application.TwmApplication;

import account2.AccountInfo;
import account2.LoginResult;
import app.util.AppUtils;
import app.ux.Category;
import net.dalsalio.ApiGatewayImpl;

import theme.CategoryScreen;
import theme.MenuScreenUtil;

/** Jobs 1, 2, 3, 7 and 62: the start from the leanback launcher intent, as StartLauncher runs it, against the stand-in. */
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
        for (Category c : ((TwmApplication) RuntimeEnvironment.getApplication()).getMemberInfo().getMenus()) {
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
        LoginResult code = ApiGatewayImpl.getInstance().queryDevice("", "", "", "", "00:11:22:33:44:55");
        get("https://www.streamhost.example/backend/ConfirmLoginCode?code=" + code.getCode());
        AccountInfo account = ApiGatewayImpl.getInstance().fetchByCode(code.getCode());
        AppUtils.saveSsoUid(RuntimeEnvironment.getApplication(), account.getUId());
        AppUtils.saveSsoSession(RuntimeEnvironment.getApplication(), account.getSsoToken());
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

    @Test
    public void deepLinkOpensItsTitleAfterTheStart() throws Exception {
        host.launch(StartLauncher.Host.homeIntent("myvideotv://open?action=content:m1001|0", ""));
        assertTrue("reached " + host.reached, host.drive(60000, () -> host.top() instanceof MovieDetailViewActivity));
        assertEquals(List.of("KbroDeepLink", "newTwm", "WelcomePageActivity", "MovieDetailViewActivity"),
                host.reached.stream().filter(r -> !r.endsWith("+dialog")).toList());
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
