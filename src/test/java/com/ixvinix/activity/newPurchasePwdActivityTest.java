/*
 * Drives the account password screen on its own, with the extras the confirm screen sends for user
 * 100001. A wrong password must raise a toast and leave the screen open. The right one must finish
 * it with result 901.
 */
package com.ixvinix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixvinix.myVideotv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class newPurchasePwdActivityTest {

    /** Job 47: the stand-in refuses a wrong account password; the right one returns 901, on which the confirm screen pays. */
    @Test
    public void wrongPasswordRefusedRightOneReachesPayment() throws Exception {
        PurchaseTestSupport.signIn(RuntimeEnvironment.getApplication());
        // the extras newPurchaseConfirmActivity.onBalancePayClick sends
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), newPurchasePwdActivity.class).putExtra("uId", "100001")
                .putExtra("mainCategoryDesc", "Movies").putExtra("videoTitle", "The Long Road").putExtra("ga_program", "Single title");
        // setup runs the full lifecycle, so the views are ready to type into.
        newPurchasePwdActivity pwd = Robolectric.buildActivity(newPurchasePwdActivity.class, intent).setup().get();
        EditText password = pwd.findViewById(R.id.t0);
        password.setText("wrongpass1");
        pwd.findViewById(R.id.N).performClick();
        // Waits for any toast, since the backend's refusal arrives asynchronously.
        PurchaseTestSupport.await(() -> ShadowToast.getLatestToast() != null);
        // A refused password keeps the screen open so the user can try again.
        assertFalse(pwd.isFinishing());
        password.setText("viewerpass1");
        pwd.findViewById(R.id.N).performClick();
        // Waits for finishing before the result code is read, because the code is only final once
        // finish runs.
        PurchaseTestSupport.await(pwd::isFinishing);
        assertEquals(901, shadowOf(pwd).getResultCode());
    }
}
