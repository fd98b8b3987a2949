package com.ixvinix.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import account2.AccountInfo;
import account2.LoginCode;
import app.util.AppUtils;
import backend.Backend;
import net.dalsalio.ApiGatewayImpl;

/** Shared steps of the list screens' tests: the stand-in, sign-in, following an intent, waiting for workers. */
final class ListsTestSupport {

    private ListsTestSupport() {
    }

    /** Starts the stand-in and signs the viewer (100001) in with a device code, as the login page does. */
    static void signIn(Context context) throws Exception {
        signIn(context, "100001");
    }

    /** Starts the stand-in and signs an account in with a device code, as the login page does. */
    static void signIn(Context context, String uId) throws Exception {
        Backend.start();
        LoginCode code = ApiGatewayImpl.getInstance().findLoginCode("", "", "", "", "00:11:22:33:44:55");
        get("https://www.streamhost.example/backend/ConfirmLoginCode?code=" + code.getCode() + "&uId=" + uId);
        AccountInfo account = ApiGatewayImpl.getInstance().fetchByCode(code.getCode());
        AppUtils.saveSsoUid(context, account.getUId());
        AppUtils.saveSsoSession(context, account.getSsoToken());
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Runs the main looper until the condition holds (worker threads post their answers there). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The texts a person sees on the screen, in view-tree order. */
    static List<String> shownTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The shown view of the tree that shows the text; null when none. */
    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until the screen shows a text. */
    static List<String> awaitShown(Activity activity, String text) throws InterruptedException {
        try {
            await(() -> shownTexts(activity).contains(text));
        } catch (AssertionError e) {
            fail("\"" + text + "\" not shown; shown: " + shownTexts(activity));
        }
        return shownTexts(activity);
    }

    /** The activity started from the host (the intent the app sent), built and shown. */
    static <T extends Activity> T follow(Activity host, Class<T> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        if (!next[0].getComponent().getClassName().equals(type.getName())) {
            fail("started " + next[0].getComponent().getClassName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next[0]).setup();
        return controller.get();
    }
}
