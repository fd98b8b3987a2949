/*
 * Checks three account flows against the app's real activities and view models under Robolectric.
 * The partner test registers PartnerApp as a provider, walks LoginPageActivity through the chooser
 * with StartLauncher.Host, and expects the partner account's uid to be stored. The set-top box
 * test starts the backend and calls KbroLoginViewModel.loginWithToken. The logout test signs in
 * through ListsTestSupport and expects LogoutViewModel to empty the stored uid and session. Both
 * view models come from Koin, and those two tests wait by polling the stored values.
 */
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
import com.ixvinix.myVideotv.StartLauncher;

/** Jobs 5, 6 and 8: partner and set-top box token login, and logout (the device-code login: MainScreenTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StartLauncher.TV)
public class AccountLoginTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Stands in for the partner ISP's app, which shares its signed-in account through a provider. */
    public static class PartnerApp extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Whatever the URI or selection, this returns one fixed row: a user, a password and
            // two empty values. MatrixCursor.addRow needs one value per requested column, so
            // callers must ask for exactly four columns.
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
        // Queries to the com.instudio.user_info authority now reach PartnerApp.
        Robolectric.setupContentProvider(PartnerApp.class, "com.instudio.user_info");
        StartLauncher.Host host = new StartLauncher.Host(null);
        AppUtils.savePref(app, "widevineDeviceList", "BRAVIA,MiTV");
        AppUtils.savePref(app, "dmsId", "1001");
        host.launch(new Intent(app, LoginPageActivity.class));
        // drive keeps the host running until the condition holds or its 20000 budget runs out; the
        // chooser must be shown before its secondary login button can be clicked.
        assertTrue(host.drive(20000, () -> host.find(LoginChoosePageActivity.class) != null));
        host.top().findViewById(AppUtils.RESULT_SECONDARY_LOGIN).performClick();
        // The partner login counts as done when SubAccountWelcomeActivity appears, and the stored
        // uid is checked after that.
        assertTrue(host.drive(30000, () -> host.find(SubAccountWelcomeActivity.class) != null));
        assertEquals("100001", AppUtils.getSsoUid(app));
    }

    @Test
    public void setTopBoxTokenSignsInTheBoundAccount() throws Exception {
        // the token the payment-token app hands back to the login page's set-top box button
        backend.Backend.start();
        KbroLoginViewModel kbro = KoinJavaComponent.get(KbroLoginViewModel.class);
        kbro.loginWithToken("kbro-token-1");
        // Success needs both the token's account uid and a stored account ID, and the wait polls
        // until both hold.
        ListsTestSupport.await(() -> "200001".equals(AppUtils.getSsoUid(app)) && AppUtils.hasAccountId(app));
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        ListsTestSupport.signIn(app);
        LogoutViewModel logout = KoinJavaComponent.get(LogoutViewModel.class);
        logout.logout();
        // Logout counts as complete only when both the uid and the session read back empty.
        ListsTestSupport.await(() -> AppUtils.getSsoUid(app).isEmpty() && AppUtils.getSsoSession(app).isEmpty());
    }
}
