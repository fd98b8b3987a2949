/*
 * Runs a login in two stages and reports completion through a LoginCallback. login returns at once
 * when a logout flag or an account id exists; otherwise it makes a new static instance and starts
 * a LoginThread on a new thread, seeded with a token on the box device or with user info read from
 * a content provider. ssoCallback takes that thread's result, and handleSsoResult saves the SSO
 * credentials, picks a type name and starts a LoginRequestTask, whose message reaches handler on
 * the main thread. Each branch in these methods that stops the flow calls onFinished.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixvinix.application.TwmApplication;
import com.ixvinix.runnable.LoginRequestTask;
import com.ixvinix.runnable.LoginThread;
import com.solnonia.MLB_lib.domain.returnException;

import app.util.AppUtils;
import app.playback.StringQuad;
import model.LoginResponse;
import account2.AccountInfo;

import java.util.Calendar;

/**
 * Logs in through SSO and reads the stored login info from a content provider.
 */
public class LoginManager {

    private Activity activity;
    private LoginCallback loginCallback;
    /**
     * Replaced by each login call that gets past the early checks, so only the latest instance is
     * kept.
     */
    private static LoginManager instance = null;
    private static final Uri loginInfoUri = Uri.parse("content://com.instudio.user_info/login_info");
    /**
     * Read by index 0 to 3 in loadUserInfo, so this order maps to first through fourth of the
     * StringQuad.
     */
    private static final String[] loginColumns = {"user_id", "token", "device_code", "phone"};
    /**
     * Cache filled lazily by getUserInfo; every loadUserInfo call overwrites it.
     */
    private static StringQuad userInfo = null;
    private LoginThread ssoTask;
    private LoginRequestTask requestTask;
    /**
     * Set by handleSsoResult before the request starts, and read later by handler when the login
     * result is saved.
     */
    private String ssoTypeName;
    private static String ssoType = null;
    /**
     * When false, loadUserInfo returns an empty StringQuad without querying the provider.
     */
    private static boolean loginEnabled = true;

    public interface LoginCallback {
        void onFinished();
    }

    private LoginManager(Activity act) {
        this.activity = act;
    }

    public static void login(Activity act, String token, LoginCallback callback) {
        // A logout flag or an existing account id each skip login and report finished right away;
        // a null callback is allowed here and everywhere below.
        if (AppUtils.isLogoutFlag(act)) {
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }

        if (AppUtils.hasAccountId(act)) {
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }

        // The new instance starts with null tasks, so the cancel step in loginAuto or
        // loginWithToken finds nothing to cancel on this call.
        instance = new LoginManager(act);

        if (AppUtils.isAboxDevice(act)) {
            instance.loginWithToken(token, callback);
        } else {
            instance.loginAuto(callback);
        }
    }

    public static StringQuad getUserInfo(Context ctx) {
        if (userInfo == null) {
            loadUserInfo(ctx);
        }
        return userInfo;
    }

    /**
     * Resets the cache to an empty StringQuad before querying, so callers get that empty object,
     * not null, when the query fails; a null cursor makes getCount throw, and the empty catch
     * swallows it.
     */
    public static StringQuad loadUserInfo(Context ctx) {
        userInfo = new StringQuad();

        if (loginEnabled) {
            Cursor c = null;
            try {
                c = ctx.getContentResolver().query(loginInfoUri, loginColumns, null, null, null);
                int count = c.getCount();
                if (count != 0) {
                    c.moveToFirst();
                    // Every row overwrites the same four fields, so the last row wins: with two
                    // rows the second row's values remain, and with zero rows the quad stays
                    // empty.
                    for (int i = 0; i < count; i++) {
                        userInfo.setFirst(c.getString(0));
                        userInfo.setSecond(c.getString(1));
                        userInfo.setThird(c.getString(2));
                        userInfo.setFourth(c.getString(3));
                        c.moveToNext();
                    }
                }
            } catch (Exception ex) {
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return userInfo;
    }

    /**
     * Cancels this instance's earlier SSO task, keeps the callback for ssoCallback to report to,
     * and runs an AUTO LoginThread on a new thread, seeded with freshly loaded user info.
     */
    private void loginAuto(LoginCallback callback) {
        if (ssoTask != null) {
            ssoTask.cancel();
        }
        loginCallback = callback;
        ssoTask = new LoginThread(LoginThread.LoginType.AUTO,
                loadUserInfo(activity), ssoCallback, activity);
        new Thread(ssoTask).start();
    }

    /**
     * Works like loginAuto, but seeds the thread with the given token instead of stored user info;
     * the type is still AUTO.
     */
    private void loginWithToken(String token, LoginCallback callback) {
        if (ssoTask != null) {
            ssoTask.cancel();
        }
        loginCallback = callback;
        ssoTask = new LoginThread(LoginThread.LoginType.AUTO, token, ssoCallback, activity);
        new Thread(ssoTask).start();
    }

    /**
     * Built along with the instance, so it already exists when loginAuto or loginWithToken hands
     * it to LoginThread. Exceptions and errors end the flow, while AUTO and FLNET results go on to
     * handleSsoResult.
     */
    LoginThread.LoginCallback ssoCallback = new LoginThread.LoginCallback() {
        @Override
        public void onReturnException(LoginThread.LoginType type, returnException ex) {
            if (loginCallback != null) {
                loginCallback.onFinished();
            }
        }

        @Override
        public void onError(LoginThread.LoginType type, Exception ex) {
            if (loginCallback != null) {
                loginCallback.onFinished();
            }
        }

        @Override
        public void onResult(LoginThread.LoginType type, Object data) {
            switch (type) {
                case AUTO:
                case FLNET:
                    // For AUTO and FLNET the data must be an AccountInfo or null; anything else
                    // fails the cast.
                    AccountInfo info = (AccountInfo) data;
                    handleSsoResult(info);
                    break;
                default:
                    if (loginCallback != null) {
                        loginCallback.onFinished();
                    }
                    break;
            }
        }
    };

    /**
     * A null info ends the flow, and so does a uid of "0", which counts as no account and saves
     * nothing.
     */
    private void handleSsoResult(AccountInfo info) {
        if (info != null) {
            if (info.getUId().equalsIgnoreCase("0")) {
                if (loginCallback != null) {
                    loginCallback.onFinished();
                }
                return;
            }

            ((TwmApplication) activity.getApplication()).setCalendar(Calendar.getInstance());
            // Saved before the request because requestSsoLogin reads the uid and sub id back
            // through AppUtils.
            AppUtils.saveSsoCredentials(activity, info.getUId(), info.getSubId(),
                    info.getSsoToken());

            // Defaults to "SSO". A user group that starts with "flnet" or "facebook", in any case,
            // gives "FLNET" or "FB", and flnet is checked first: "Facebook_VIP" gives "FB".
            ssoTypeName = "SSO";
            if (info.getUserGroup().toLowerCase().startsWith("flnet")) {
                ssoTypeName = "FLNET";
            } else if (info.getUserGroup().toLowerCase().startsWith("facebook")) {
                ssoTypeName = "FB";
            }

            requestSsoLogin(ssoTypeName);
        } else {
            if (loginCallback != null) {
                loginCallback.onFinished();
            }
        }
    }

    /**
     * Without a network connection it ends the flow at once; otherwise it cancels any earlier
     * request task and starts a LoginRequestTask that reports back to handler.
     */
    private void requestSsoLogin(String type) {
        if (AppUtils.isNetworkAvailable(activity)) {
            if (requestTask != null) {
                requestTask.cancel();
            }
            String ssoUid = AppUtils.getSsoUid(activity);
            String ssoSubId = AppUtils.getSsoSubId(activity);
            String deviceId = AppUtils.getDeviceId(activity);
            String ssoSession = AppUtils.getSsoSession(activity);
            requestTask = new LoginRequestTask(handler, ssoUid, type, ssoSubId, "", deviceId, "android", ssoSession);
            new Thread(requestTask).start();
        } else {
            if (loginCallback != null) {
                loginCallback.onFinished();
            }
        }
    }

    /**
     * Bound to the main looper, so replies from the request thread are handled on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 5000: the login request succeeded
            if (msg.what == 5000) {
                LoginResponse data = (LoginResponse) msg.obj;
                // Saves the result under the type name chosen in handleSsoResult, then re-reads
                // the provider so the cached userInfo is refreshed before it is stored as the
                // FLNET user.
                AppUtils.saveLoginResult(activity, data, ssoTypeName);
                AppUtils.saveFlNetUser(activity, LoginManager.loadUserInfo(activity));

                // A failure to report the session is swallowed, so it cannot stop the callback and
                // broadcast below.
                try {
                    AppUtils.reportSession(activity);
                } catch (Exception ex) {
                }

                AppUtils.trackScreenView(activity, "登入成功");
                AppUtils.syncLoginState(activity);
                AppUtils.syncAccount(activity);

                // The callback runs before the start broadcast is sent.
                if (loginCallback != null) {
                    loginCallback.onFinished();
                }

                // The broadcast action depends on the device kind, and setPackage limits delivery
                // to receivers in this app's package.
                if (!AppUtils.isAboxDevice(activity)) {
                    Intent intent = new Intent("myvideo.androidtv.start");
                    intent.putExtra(AppUtils.fromKey, "the BroadcastReceiver is from BroadcastReceiver_Boot");
                    intent.setPackage(activity.getPackageName());
                    activity.sendBroadcast(intent);
                } else {
                    Intent intent = new Intent("myvideo.androidtv.kbro");
                    intent.putExtra(AppUtils.fromKey, "the BroadcastReceiver is from BroadcastReceiver_Boot");
                    intent.setPackage(activity.getPackageName());
                    activity.sendBroadcast(intent);
                }
            } else {
                Object obj = msg.obj;
                // Only a returnException carries a code. Code 433 clears the stored SSO and login
                // data, while other codes and other objects just end the flow.
                if (obj != null && (obj instanceof returnException)) {
                    int iCode = Integer.valueOf(((returnException) msg.obj).getCode());
                    ((returnException) msg.obj).getMessage();
                    if (iCode == 433) {
                        AppUtils.clearSsoData(activity);
                        AppUtils.clearLoginData(activity);
                    }
                }
                if (loginCallback != null) {
                    loginCallback.onFinished();
                }
            }
            // Both branches hand the message on to the base Handler.
            super.handleMessage(msg);
        }
    };
}
