package com.ixvinix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.ixvinix.myVideotv.R;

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
}
