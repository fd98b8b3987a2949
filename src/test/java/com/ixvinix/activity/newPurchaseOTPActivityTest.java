/*
 * Drives the OTP screen on its own after sign-in: building the screen sends a code for account
 * 100001, which the test reads from the backend's sent message. A code that differs from the sent
 * one is entered first and must raise a toast while the screen stays open. Then the sent code must
 * close the screen with result 901.
 */
package com.ixvinix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixvinix.myVideotv.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class newPurchaseOTPActivityTest {

    /** Job 47: the screen has an OTP sent to the account's mobile; a wrong code is refused, the sent one returns 901 (pay). */
    @Test
    public void wrongCodeRefusedSentCodeReachesPayment() throws Exception {
        PurchaseTestSupport.signIn(RuntimeEnvironment.getApplication());
        // as newPurchaseConfirmActivity.onBalancePayClick starts it
        newPurchaseOTPActivity otp = Robolectric.buildActivity(newPurchaseOTPActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), newPurchaseOTPActivity.class)).setup().get();
        // A one-element array lets the polling lambda keep the message it found.
        String[] sent = new String[1];
        PurchaseTestSupport.await(() -> (sent[0] = PurchaseTestSupport.sentOtp("100001")) != null);
        // Pulls the digits of the "authCode" value out of the JSON-style message, allowing
        // whitespace around the colon.
        Matcher code = Pattern.compile("\"authCode\"\\s*:\\s*\"(\\d+)\"").matcher(sent[0]);
        assertTrue(sent[0], code.find());
        EditText pin = otp.findViewById(R.id.t0);
        // The wrong code is chosen so that it can never equal the sent one: "000000", or "111111"
        // if the sent code happens to be "000000".
        pin.setText("000000".equals(code.group(1)) ? "111111" : "000000");
        otp.findViewById(R.id.N).performClick();
        PurchaseTestSupport.await(() -> ShadowToast.getLatestToast() != null);
        // A refused code shows a toast and leaves the screen open for another try.
        assertFalse(otp.isFinishing());
        pin.setText(code.group(1));
        otp.findViewById(R.id.N).performClick();
        PurchaseTestSupport.await(otp::isFinishing);
        // 901 is the result the confirm screen answers by paying.
        assertEquals(901, shadowOf(otp).getResultCode());
    }
}
