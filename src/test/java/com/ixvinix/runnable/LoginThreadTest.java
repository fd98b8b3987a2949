/*
 * Runs the code sign-in thread against the local backend and checks what reaches its callback.
 * First a login code is requested. An account lookup with that code is then refused until the code
 * is confirmed over HTTP, after which the same lookup yields the account. The callback records
 * each call in calls, and run waits for the first one by pumping the main looper, since the
 * callbacks are delivered there.
 */
package com.ixvinix.runnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solnonia.MLB_lib.domain.returnException;

import account2.AccountInfo;
import account2.LoginCode;
import app.playback.StringQuad;
import backend.Backend;

/** The code sign-in's worker: each outcome reaches the caller's callback on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class LoginThreadTest {

    /**
     * Each entry is the outcome, the login type and the payload, in the order the callbacks
     * arrive.
     */
    private final List<Object[]> calls = new ArrayList<>();

    private final LoginThread.LoginCallback callback = new LoginThread.LoginCallback() {
        @Override
        public void onReturnException(LoginThread.LoginType type, returnException ex) {
            calls.add(new Object[]{"refused", type, ex});
        }

        @Override
        public void onError(LoginThread.LoginType type, Exception ex) {
            calls.add(new Object[]{"error", type, ex});
        }

        @Override
        public void onResult(LoginThread.LoginType type, Object result) {
            calls.add(new Object[]{"result", type, result});
        }
    };

    @Test
    public void codeThenAccountReachTheCallback() throws Exception {
        Backend.start();
        LoginCode code = (LoginCode) run(new LoginThread(LoginThread.LoginType.CODE, new StringQuad(), callback,
                RuntimeEnvironment.getApplication()), "result", LoginThread.LoginType.CODE);
        assertFalse(code.getCode().isEmpty());
        // not confirmed on the phone yet: the server refuses
        assertNotNull(run(new LoginThread(code.getCode(), callback, RuntimeEnvironment.getApplication()),
                "refused", LoginThread.LoginType.ACCOUNT));
        // Reading the whole response makes the confirmation complete before the next thread polls.
        try (InputStream in = new URL("https://www.streamhost.example/backend/ConfirmLoginCode?code=" + code.getCode()).openStream()) {
            in.readAllBytes();
        }
        AccountInfo account = (AccountInfo) run(new LoginThread(code.getCode(), callback, RuntimeEnvironment.getApplication()),
                "result", LoginThread.LoginType.ACCOUNT);
        assertEquals("100001", account.getUId());
    }

    /**
     * Waits up to 500 rounds of 20 ms, about 10 seconds, idling the main looper each round so
     * posted callbacks run on this thread; only the first recorded call is checked, and its
     * payload is returned.
     */
    private Object run(LoginThread thread, String outcome, LoginThread.LoginType type) throws InterruptedException {
        // Clearing first keeps calls from an earlier run from being taken as this run's outcome.
        calls.clear();
        thread.start();
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (calls.isEmpty()) {
            fail("no callback");
        }
        assertEquals(outcome, calls.get(0)[0]);
        assertEquals(type, calls.get(0)[1]);
        return calls.get(0)[2];
    }
}
