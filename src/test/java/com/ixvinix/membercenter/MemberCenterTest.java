/*
 * Tests the member centre against the local backend: the view models its screens take from Koin,
 * the redeem page, the notification inbox and the parental lock screens. Before each test, signIn
 * runs a device-code login and stores the uid and session through AppUtils, where view-model
 * parameters and screens read them. Work answers on the main looper, so await and press advance
 * that looper. Each call to await runs 50 ms of looper clock, then sleeps 20 ms of real time so
 * worker threads can post their answers.
 */
package com.ixvinix.membercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.parameter.ParametersHolderKt;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.ixvinix.activity.ParentalLockActivity;
import com.ixvinix.activity.ParentalUnLockActivity;
import com.ixvinix.activity.PurchaseErrorActivity;
import com.ixvinix.activity.RedeemPageActivity;
import com.ixvinix.membercenter.presentation.viewmodel.AccountBalanceViewModel;
import com.ixvinix.membercenter.presentation.viewmodel.NotificationViewModel;
import com.ixvinix.myVideotv.R;

import account.AccountBalance;
import account.NotificationItem;
import account2.AccountInfo;
import account2.LoginCode;
import app.util.AppUtils;
import backend.Backend;
import net.dalsalio.ApiGatewayImpl;
import state.ContentState;

/** The member centre's view models as its screens take them from Koin, and the redeem page, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class MemberCenterTest {

    /**
     * The test application's context is shared by the sign-in, the Koin parameters and the PIN
     * checks.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Signs the viewer (100001) in with a device code, as the login page does. */
    @Before
    public void signIn() throws Exception {
        // The backend must be up before any gateway call or URL fetch below.
        Backend.start();
        LoginCode code = ApiGatewayImpl.getInstance().findLoginCode("", "", "", "", "00:11:22:33:44:55");
        // Reading the whole body means the confirmation request has completed before fetchByCode
        // asks for the account behind the code.
        try (InputStream in = new URL("https://www.streamhost.example/backend/ConfirmLoginCode?code=" + code.getCode()).openStream()) {
            in.readAllBytes();
        }
        AccountInfo account = ApiGatewayImpl.getInstance().fetchByCode(code.getCode());
        // These two saved values are read back as the first two Koin parameters in
        // subscriptionsTabShowsTheBalance.
        AppUtils.saveSsoUid(context, account.getUId());
        AppUtils.saveSsoSession(context, account.getSsoToken());
    }

    @Test
    public void subscriptionsTabShowsTheBalance() throws Exception {
        // There is no qualifier. The parameters are uid, session, an empty string and false, in
        // the order the view model's definition takes them.
        AccountBalanceViewModel model = KoinJavaComponent.get(AccountBalanceViewModel.class, null,
                () -> ParametersHolderKt.parametersOf(AppUtils.getSsoUid(context), AppUtils.getSsoSession(context), "", false));
        // A loading or error state keeps the loop waiting until the state is a LoadedState, or
        // until the wait times out.
        await(() -> model.getUiStateFlow().getValue() instanceof ContentState.LoadedState);
        AccountBalance balance = (AccountBalance) ((ContentState.LoadedState) model.getUiStateFlow().getValue()).getData();
        // The comparison uses AccountBalance's equals against the three values the backend returns
        // for this account.
        assertEquals(new AccountBalance(150, 120, 30), balance);
    }

    @Test
    public void redeemedCodeIsAcceptedOnceThenRefused() throws Exception {
        // On the first use of the code, the page finishes and its next started activity is
        // PurchaseErrorActivity.
        RedeemPageActivity first = submit("REDEEM0000000002");
        await(first::isFinishing);
        assertEquals(PurchaseErrorActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // The second attempt uses a new page with the same code. This time D2 gets the refusal
        // text and the page stays open.
        RedeemPageActivity second = submit("REDEEM0000000002");
        TextView error = second.findViewById(R.id.D2);
        await(() -> error.getText().length() > 0);
        assertEquals("this code has been used", error.getText().toString());
        assertTrue(!second.isFinishing());
    }

    /** Types a code once the page's spinner is gone (its redeem-status check answered, which clears the field and the error). */
    private RedeemPageActivity submit(String code) throws InterruptedException {
        RedeemPageActivity page = Robolectric.buildActivity(RedeemPageActivity.class).setup().get();
        android.view.ViewGroup content = page.findViewById(android.R.id.content);
        // The spinner is looked for as the content view's last child. The wait ends when that
        // child is not a ProgressBar or is no longer shown.
        await(() -> !(content.getChildAt(content.getChildCount() - 1) instanceof android.widget.ProgressBar)
                || !content.getChildAt(content.getChildCount() - 1).isShown());
        EditText input = page.findViewById(R.id.G0);
        input.setText(code);
        // The IME done action submits the code just as pressing done on the on-screen keyboard
        // would.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return page;
    }

    @Test
    public void readingAMessageLowersTheUnreadBadge() throws Exception {
        NotificationViewModel inbox = KoinJavaComponent.get(NotificationViewModel.class);
        // An empty inbox keeps waiting and so ends in a timeout.
        await(() -> !inbox.getState().getValue().isEmpty());
        List<NotificationItem> messages = inbox.getState().getValue();
        // The count is taken before marking. It must be above zero so that filter below finds an
        // unread message.
        int unread = unread(messages);
        assertTrue(unread > 0);
        NotificationItem message = messages.stream().filter(m -> !m.isRead()).findFirst().get();

        inbox.markRead(message, true);
        // The view model's own list must drop by exactly one. For example, 3 unread must become 2.
        await(() -> unread(inbox.getState().getValue()) == unread - 1);

        // The stand-in kept it: a fresh load (the badge of the next visit) counts one fewer too.
        // (The remote mark runs after the local one; a load may pass it, so a few loads are allowed.)
        int again = unread;
        // The loop allows up to five fresh view models and stops at the first whose load counts
        // unread - 1. Otherwise again keeps the last count and the assertion reports it.
        for (int i = 0; i < 5 && again != unread - 1; i++) {
            NotificationViewModel next = KoinJavaComponent.get(NotificationViewModel.class);
            await(() -> !next.getState().getValue().isEmpty());
            again = unread(next.getState().getValue());
        }
        assertEquals(unread - 1, again);
    }

    @Test
    public void pinPressedOnTheRemotesNumberKeysIsSetThenUnlocks() {
        ParentalLockActivity lock = Robolectric.buildActivity(ParentalLockActivity.class).setup().get();
        // Eight digits go in, and afterwards the stored lock number is the first four of them.
        press(lock, "12341234");
        assertEquals(5000, shadowOf(lock).getResultCode());
        assertEquals("1234", AppUtils.getLockNumber(context));

        // Changing it: a wrong current PIN shows the error but stays a change, so the right one then asks for the new PIN (no unlock).
        ParentalUnLockActivity change = Robolectric.buildActivity(ParentalUnLockActivity.class).setup().get();
        change.findViewById(R.id.button1).performClick();
        press(change, "9999");
        // The wrong PIN sets textView3 to string W4.
        assertEquals(context.getString(R.string.W4), ((TextView) change.findViewById(R.id.textView3)).getText().toString());
        press(change, "1234");
        // After the right PIN, textView3 shows string c5 while the page stays open. The stored PIN
        // is still 1234 because no new one was entered.
        assertEquals(context.getString(R.string.c5), ((TextView) change.findViewById(R.id.textView3)).getText().toString());
        assertTrue(!change.isFinishing());
        assertEquals("1234", AppUtils.getLockNumber(context));

        // This fresh screen skips the button1 click, so the right PIN here gives a result code
        // instead of a change.
        ParentalUnLockActivity unlock = Robolectric.buildActivity(ParentalUnLockActivity.class).setup().get();
        press(unlock, "9999");
        assertEquals(context.getString(R.string.W4), ((TextView) unlock.findViewById(R.id.textView3)).getText().toString());
        press(unlock, "1234");
        assertEquals(5001, shadowOf(unlock).getResultCode());
    }

    /** Presses the remote's number keys: each digit goes to the field that has focus. */
    private static void press(android.app.Activity screen, String digits) {
        for (char c : digits.toCharArray()) {
            // Digit key codes are consecutive, so '7' gives KEYCODE_0 + 7, which is KEYCODE_7.
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + c - '0'));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + c - '0'));
            // Idling after each digit lets the key's handling, such as moving focus, finish before
            // the next key.
            idle();
        }
    }

    private static int unread(List<NotificationItem> messages) {
        return (int) messages.stream().filter(m -> !m.isRead()).count();
    }

    private static void idle() {
        // In Robolectric this advances the main looper's clock by 50 ms and runs whatever becomes
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper (and its clock) until the condition holds; workers post their answers there. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // There are 1500 rounds, each with 50 ms of looper time and 20 ms of real sleep. The limit
        // is about 75 s of looper time and 30 s of real time.
        for (int i = 0; i < 1500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // fail throws an AssertionError, so a condition that never holds ends the test here.
        fail("timed out");
    }
}
