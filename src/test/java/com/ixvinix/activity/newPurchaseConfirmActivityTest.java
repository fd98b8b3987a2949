package com.ixvinix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.StartLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class newPurchaseConfirmActivityTest {

    private org.robolectric.android.controller.ActivityController<MovieDetailViewActivity> detailPage;
    private MovieDetailViewActivity detail;
    private newPurchaseChooseActivity chooser;

    /** Rents The Long Road from its detail page: agrees to the purchase notes and pays, which shows the payment dialog. */
    private newPurchaseConfirmActivity payForRental() throws Exception {
        PurchaseTestSupport.signIn(RuntimeEnvironment.getApplication());
        detailPage = PurchaseTestSupport.openDetail("m1002", "The Long Road");
        detail = detailPage.get();
        PurchaseTestSupport.clickAction(detail, 4);
        chooser = PurchaseTestSupport.follow(detail, newPurchaseChooseActivity.class);
        newPurchaseConfirmActivity confirm = PurchaseTestSupport.confirmFirst(chooser);
        PurchaseTestSupport.awaitShown(confirm, "Confirm your purchase");
        ((CheckBox) confirm.findViewById(R.id.agree_check_box)).setChecked(true);
        confirm.findViewById(R.id.secondary_button).performClick();
        PurchaseTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.N) != null);
        return confirm;
    }

    /** Job 45: the stand-in grants no play right for an unpaid rental, so the purchase error shows. */
    @Test
    public void refusedPaymentShowsPurchaseError() throws Exception {
        newPurchaseConfirmActivity confirm = payForRental();
        ShadowDialog.getLatestDialog().findViewById(R.id.N).performClick();
        PurchaseTestSupport.awaitShown(PurchaseTestSupport.follow(confirm, PurchaseErrorActivity.class), "The purchase did not go through");
        assertFalse(confirm.isFinishing());
    }

    /** Job 45: a rental the test sets paid while the payment dialog shows completes; the chooser and the detail page close the flow and play the title. */
    @Test
    public void paidPurchaseOpensPlayback() throws Exception {
        // a release build of the system, whose device check stored its dmsId at start (as app.playback2.PlaybackTest)
        org.robolectric.shadows.ShadowBuild.setTags("release-keys");
        app.util.AppUtils.savePref(RuntimeEnvironment.getApplication(), "dmsId", "1001");
        newPurchaseConfirmActivity confirm = payForRental();
        PurchaseTestSupport.get("https://www.streamhost.example/backend/SetPaid?uId=100001&service=single-m1002");
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.N).performClick();
            completePaidRental(confirm);
        } finally {
            PurchaseTestSupport.get("https://www.streamhost.example/backend/SetUnpaid?uId=100001&service=single-m1002");
        }
    }

    private void completePaidRental(newPurchaseConfirmActivity confirm) throws Exception {
        PurchaseTestSupport.await(confirm::isFinishing);
        assertEquals(902, shadowOf(confirm).getResultCode());
        Intent toConfirm = shadowOf(chooser).getNextStartedActivityForResult().intent;
        shadowOf(chooser).receiveResult(toConfirm, 902, null);
        assertEquals(17, shadowOf(chooser).getResultCode());
        Intent toChooser = shadowOf(detail).getNextStartedActivityForResult().intent;
        detailPage.pause().stop();
        shadowOf(detail).receiveResult(toChooser, 17, null);
        detailPage.restart().resume();
        Intent[] player = new Intent[1];
        PurchaseTestSupport.await(() -> (player[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(ExoPlayerActivity.class.getName(), player[0].getComponent().getClassName());
    }

    /**
     * From the start, as an earlier sign-in of an account left the device: the title's link, the account's own profile,
     * rent, the first offer; the confirm screen as it shows for a member with a saved pay type.
     */
    private static newPurchaseConfirmActivity confirmFromTheStart(StartLauncher.Host host, String uId) throws Exception {
        PurchaseTestSupport.signIn(RuntimeEnvironment.getApplication(), uId);
        app.util.AppUtils.savePref(RuntimeEnvironment.getApplication(), "dmsId", "1001");
        app.util.AppUtils.savePref(RuntimeEnvironment.getApplication(), "widevineDeviceList", "BRAVIA,MiTV");
        host.launch(StartLauncher.Host.homeIntent("myvideotv://open?action=content:m1002|0", ""));
        assertTrue(host.reached.toString(), host.drive(60000, () -> host.top() instanceof SubAccountWelcomeActivity
                && PurchaseTestSupport.shownTexts(host.top()).contains("Me")));
        View me = ListsTestSupport.find(host.top().getWindow().getDecorView(), "Me");
        while (!me.hasOnClickListeners()) {
            me = (View) me.getParent();
        }
        me.performClick();
        assertTrue(host.reached.toString(), host.drive(60000, () -> host.top() instanceof MovieDetailViewActivity
                && PurchaseTestSupport.shownTexts(host.top()).contains("The Long Road")));
        PurchaseTestSupport.clickAction((MovieDetailViewActivity) host.top(), 4);
        assertTrue(host.reached.toString(), host.drive(30000, () -> host.top() instanceof newPurchaseChooseActivity
                && ((ViewGroup) host.top().findViewById(androidx.leanback.R.id.browse_grid)).getChildCount() > 0));
        ((ViewGroup) host.top().findViewById(androidx.leanback.R.id.browse_grid)).getChildAt(0).performClick();
        assertTrue(host.reached.toString(), host.drive(30000, () -> host.top() instanceof newPurchaseConfirmActivity
                && PurchaseTestSupport.shownTexts(host.top()).contains("Charge it to your phone bill?")));
        return (newPurchaseConfirmActivity) host.top();
    }

    /** The confirm screen from the start, its purchase notes agreed to and its balance payment (the saved pay type's) pressed. */
    private static newPurchaseConfirmActivity balancePayFromTheStart(StartLauncher.Host host, String uId) throws Exception {
        newPurchaseConfirmActivity confirm = confirmFromTheStart(host, uId);
        ((CheckBox) confirm.findViewById(R.id.agree_check_box)).setChecked(true);
        confirm.findViewById(R.id.secondary_button).performClick();
        return confirm;
    }

    /** Job 45, from the start: a title that a voucher is for offers the coupon on the confirm screen; its button opens the coupon screen. */
    @Test
    public void couponOfferOpensTheCouponScreen() throws Exception {
        StartLauncher.Host host = new StartLauncher.Host(null);
        confirmFromTheStart(host, "100001").findViewById(R.id.redeem_code_button).performClick();
        assertTrue(host.reached.toString(), host.drive(20000, () -> host.top() instanceof ExChangeCouponActivity));
        PurchaseTestSupport.awaitShown(host.top(), "Have a coupon for The Long Road (48-hour rental)? Redeem it");
    }

    /**
     * Job 47, from the start: both balance payments of a member-centre account that is not active go through the password
     * screen (the saved pay type's with the invoice carrier, the stored value's from the other ways to pay); the charge is
     * refused while unpaid.
     */
    @Test
    public void balancePaymentsAskForThePasswordAndTheChargeIsRefused() throws Exception {
        StartLauncher.Host host = new StartLauncher.Host(null);
        newPurchaseConfirmActivity confirm = balancePayFromTheStart(host, "100001");
        assertTrue(host.reached.toString(), host.drive(20000, () -> host.top() instanceof newPurchasePwdActivity));
        host.top().onBackPressed();
        assertTrue(host.drive(20000, () -> host.top() == confirm));
        confirm.findViewById(R.id.primary_button).performClick();
        assertTrue(host.reached.toString(), host.drive(20000, () -> host.top() instanceof newPurchaseOtherActivity));
        host.top().findViewById(R.id.k2).performClick();
        assertTrue(host.reached.toString(), host.drive(20000, () -> host.top() == confirm));
        confirm.findViewById(R.id.secondary_button).performClick();
        assertTrue(host.reached.toString(), host.drive(20000, () -> host.top() instanceof PurchaseBalancePwdActivity));
        ((EditText) host.top().findViewById(R.id.t0)).setText("viewerpass1");
        host.top().findViewById(R.id.N).performClick();
        String refused = confirm.getString(R.string.mpos_free_success_message1);
        assertTrue(host.reached.toString(), host.drive(30000, () -> host.top() == confirm && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ListsTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), refused) != null));
    }

    /** Job 47, from the start: an active account's balance payment asks for the OTP that the stand-in sends to its mobile. */
    @Test
    public void activeAccountsBalancePaymentAsksForTheOtpSentToItsMobile() throws Exception {
        StartLauncher.Host host = new StartLauncher.Host(null);
        balancePayFromTheStart(host, "100003");
        assertTrue(host.reached.toString(), host.drive(20000, () -> host.top() instanceof newPurchaseOTPActivity));
        String[] sent = new String[1];
        assertTrue(host.drive(20000, () -> (sent[0] = PurchaseTestSupport.sentOtp("100003")) != null));
        assertTrue(sent[0], sent[0].contains("0912000003"));
    }
}
