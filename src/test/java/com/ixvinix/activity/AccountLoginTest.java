package com.ixvinix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.AppUtils;
import com.ixvinix.login.presentation.viewmodel.KbroLoginViewModel;
import com.ixvinix.login.presentation.viewmodel.LogoutViewModel;
import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.StartLauncher;

/** Jobs 4, 5, 6 and 8: device-code, partner and set-top box token login, and logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StartLauncher.TV)
public class AccountLoginTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceCodeLoginReachesTheProfilePicker() throws Exception {
        StartLauncher.Host host = new StartLauncher.Host(null);
        // the device settings the start (WelcomePageActivity) stores from AndroidTVConfigs
        AppUtils.savePref(app, "widevineDeviceList", "BRAVIA,MiTV");
        AppUtils.savePref(app, "dmsId", "1001");
        LoginPageActivity page = (LoginPageActivity) host.launch(new Intent(app, LoginPageActivity.class));
        TextView code = page.findViewById(R.id.u2);
        assertTrue(host.drive(20000, () -> code.getText().length() == 6));
        // the phone confirms the code, then the viewer presses the login button
        ListsTestSupport.get("https://www.streamhost.example/backend/ConfirmLoginCode?code=" + code.getText());
        page.findViewById(R.id.v2).performClick();
        assertTrue(host.drive(30000, () -> host.find(SubAccountWelcomeActivity.class) != null));
        assertEquals("100001", AppUtils.getSsoUid(app));
        assertTrue(AppUtils.getSsoSession(app).length() > 0);
    }

    /** Stands in for the partner ISP's app, which shares its signed-in account through a provider. */
    public static class PartnerApp extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[] {"fl-user", "fl-pass", "", ""});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void partnerLoginThroughTheChooser() throws Exception {
        Robolectric.setupContentProvider(PartnerApp.class, "com.instudio.user_info");
        StartLauncher.Host host = new StartLauncher.Host(null);
        AppUtils.savePref(app, "widevineDeviceList", "BRAVIA,MiTV");
        AppUtils.savePref(app, "dmsId", "1001");
        host.launch(new Intent(app, LoginPageActivity.class));
        assertTrue(host.drive(20000, () -> host.find(LoginChoosePageActivity.class) != null));
        host.top().findViewById(AppUtils.RESULT_SECONDARY_LOGIN).performClick();
        assertTrue(host.drive(30000, () -> host.find(SubAccountWelcomeActivity.class) != null));
        assertEquals("100001", AppUtils.getSsoUid(app));
    }

    @Test
    public void setTopBoxTokenSignsInTheBoundAccount() throws Exception {
        // the token the payment-token app hands back to the login page's set-top box button
        backend.Backend.start();
        KbroLoginViewModel kbro = KoinJavaComponent.get(KbroLoginViewModel.class);
        kbro.loginWithToken("kbro-token-1");
        ListsTestSupport.await(() -> "200001".equals(AppUtils.getSsoUid(app)) && AppUtils.hasAccountId(app));
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        ListsTestSupport.signIn(app);
        LogoutViewModel logout = KoinJavaComponent.get(LogoutViewModel.class);
        logout.logout();
        ListsTestSupport.await(() -> AppUtils.getSsoUid(app).isEmpty() && AppUtils.getSsoSession(app).isEmpty());
    }
}
