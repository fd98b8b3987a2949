/*
 * Keeps the app's shared state in one private preferences file and a few static fields, and offers
 * helpers over it. Login and sign-on credentials, device identity and playback settings are
 * written and read there under fixed keys. saveLoginResult, saveAccount and saveSsoCredentials
 * write login data straight to preferences. syncLoginState instead fetches service properties and
 * promo data on a background thread into the static loginInfo and accountFlag, so getPlanType,
 * getPrimaryId and the reminder getters give null or default answers until that fetch finishes.
 * Capability checks probe MediaDrm, the codec list, audio outputs and the display for 4K, HDCP,
 * Dolby Vision and E-AC3. Several helpers cast their Context to Activity and must be given one.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaDrm;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.C;
import androidx.media3.common.util.Util;

import com.ixvinix.activity.CollationMetaPageActivity;
import com.ixvinix.activity.MovieDetailViewActivity;
import com.ixvinix.application.TwmApplication;
import com.ixvinix.myVideotv.R;
import com.ixvinix.runnable.DeviceReportRunnable;
import com.ixvinix.runnable.MultiSeasonVideoThread;

import account2.AccountInfo;
import app.analytics.EventType;
import api2.DefaultServiceApi;
import api2.ServiceApi;
import app.model2.Account;
import app.model2.BookMark;
import app.model2.ServiceModel;
import app.model2.Status;
import app.playback.StringQuad;
import app.analytics2.AnalyticsLogFactory;
import model.LoginResponse;
import app.model.KbroPromoData;
import app.model.ReminderData;
import app.model.ReminderDialogInfo;
import app.model.ServerKeyResponse;
import app.model.ServiceStatus;
import app.model.ContentDetail;
import network.ExceptionUtils;
import logging.AppLog;
import app.playback2.PlaybackManager;
import tracker.AnalyticsEvent;
import tracker.EventBuilder;
import app.ux.PanelModel;
import app.api2.VideoApiService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public abstract class AppUtils {
    public static int screenState;
    public static boolean enabled = true;
    /**
     * When this or networkBlocked is true, isNetworkAvailable reports true without asking the
     * system.
     */
    public static boolean offlineMode;
    public static boolean networkBlocked;
    public static boolean debugMode;
    public static boolean flagHomeRedirect;
    public static boolean pendingRefresh;
    public static boolean detailOpened;
    public static boolean guideShown;
    public static boolean homeShown;
    public static boolean welcomeShown;
    /** Set by the list pages when the server has more pages to load. */
    public static boolean canLoadMore;
    /** The parental PIN was entered (PinDialog). */
    public static boolean pinVerified;
    /** The age-rating notice was accepted (MoviePGActivity). */
    public static boolean pgConfirmed;
    /** The detail page already started its automatic play. */
    public static boolean autoPlayTriggered;
    /** The user chose the code login on the login chooser. */
    public static boolean codeLoginChosen;
    /** The device check refused this device. */
    public static boolean deviceBlocked;
    /** The login page was asked for from the member screens. */
    public static boolean isLogin;
    public static boolean isMainScreenActive;
    /** A screen sent the user to log in (live channel, deep link). */
    public static boolean loginRequested;
    public static boolean welcomeRunning;
    /** Set by the player once program info is known, so playback does not fetch it again. */
    public static boolean infoFlag;
    public static String recommendTitle = "推薦";
    public static String youtubeIdKey = "youtubeId";
    public static String customContentIdKey = "CustomContentId";
    public static String contentIdKey = "ContentId";
    public static String nameSetKey = "NameSet";
    public static String descKey = "Desc";
    public static String vodTypeKey = "VodType";
    public static String cateDataKey = "CateData";
    public static String showLiveKey = "ShowLive";
    public static String searchNameKey = "SearchName";
    public static String searchFieldKey = "SearchField";
    public static String fromKey = "FROM";
    /** Result codes (and button ids) of the login chooser: code login, partner login, back. */
    public static int RESULT_PRIMARY_LOGIN = 1000000000;
    public static int RESULT_SECONDARY_LOGIN = 2000000000;
    public static int RESULT_LOGIN_CANCELED = 2100000000;
    /** Result of the YouTube and redeem screens when left with back. */
    public static int RESULT_BACK_PRESSED;
    /** Ids of the two actions of the confirm dialog (DialogFragment), also its result codes. */
    public static long positiveActionId = 1;
    public static long negativeActionId = 2;
    /** Index of the start menu item MainScreen picked, -1 for none. */
    public static int startMenuIndex = -1;
    /**
     * Last service properties result. syncLoginState writes it through setLoginInfoDirect, and
     * every getter that reads it returns null, "N" or 0 while it is null.
     */
    private static ServiceStatus loginInfo;
    /**
     * The MultiSeasonVideoThread most recently started by startBackgroundTask. It is kept so the
     * next start can cancel it.
     */
    private static MultiSeasonVideoThread backgroundTask;
    public static String defaultBandwidth = "100";
    public static int bandwidthIndex = -1;
    /**
     * Promo data set by syncLoginState. getPlanType reads it before any other source, so a "Y"
     * promo flag wins over both service rights.
     */
    private static KbroPromoData accountFlag;
    /**
     * Filled by loadAccountId and loadAccountToken. The clear and reset methods do not touch these
     * fields, so they keep old values until loadAccount runs again.
     */
    private static String cachedAccountId;
    private static String cachedAccountToken;
    /**
     * Set through setDd4kFlag; isDd4kAllowed returns it unless the device id is listed under
     * "noDD4K".
     */
    private static boolean dd4kAllowed;

    /**
     * Every preference in this class lives in the private file "service". The writers use apply(),
     * so the change is visible to reads in this process at once and reaches disk later.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("service", Context.MODE_PRIVATE);
    }

    /**
     * Stores the four StringQuad parts under separate keys: first as user id, second as token,
     * third as device code, fourth as phone. loadFlNetUser reads them back in the same order.
     */
    public static void saveFlNetUser(Context context, StringQuad flNetUser) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putString("FLNetUser.UserID", flNetUser.getFirst());
        editor.putString("FLNetUser.Token", flNetUser.getSecond());
        editor.putString("FLNetUser.DeviceCode", flNetUser.getThird());
        editor.putString("FLNetUser.Phone", flNetUser.getFourth());
        editor.apply();
    }

    /**
     * Code 0 gives "". Codes from 10001 to 10005 map to fixed string resources, and any other code
     * of 10000 or more maps to one shared resource. Smaller non-zero codes return the server
     * message from status, which must then be non-null.
     */
    private static String resolveStatusText(Context context, Status status, int statusCode) {
        if (statusCode == 0) {
            return "";
        }

        if (statusCode >= 10000) {
            if (statusCode == 10001) {
                return context.getString(R.string.W);
            }
            if (statusCode == 10002) {
                return context.getString(R.string.b0);
            }
            if (statusCode == 10003) {
                return context.getString(R.string.X);
            }
            if (statusCode == 10004) {
                return context.getString(R.string.Y);
            }
            if (statusCode == 10005) {
                return context.getString(R.string.a0);
            }
            return context.getString(R.string.x7);
        }

        // The server may send the two-character sequences backslash-r and backslash-n. This turns
        // them into real line breaks and writes the result back into status, so a second call
        // finds nothing left to replace.
        if (status.getMessage() != null && status.getMessage().length() > 0) {
            status.setMessage(status.getMessage().replace("\\r", "\r").replace("\\n", "\n"));
        }

        return status.getMessage();
    }

    /**
     * describeStatus and describeError differ only in where they take the status and code from;
     * both rely on resolveStatusText.
     */
    public static String describeStatus(Context context, ServiceModel serviceModel) {
        return resolveStatusText(context, serviceModel.getStatus(), serviceModel.getStatusCode());
    }

    public static String describeError(Context context, BookMark bookMark) {
        return resolveStatusText(context, bookMark.getStatus(), bookMark.getStatusCode());
    }

    /**
     * A null account wipes the stored login through clearLoginData instead of writing empty
     * values.
     */
    public static void saveAccount(Context context, Account account) {
        if (account == null) {
            clearLoginData(context);
        }
        else {
            SharedPreferences sp = getPrefs(context);
            Editor editor = sp.edit();
            editor.putString("accountId", account.getAccountId());
            editor.putString("accountToken", account.getToken());
            editor.apply();
        }
    }

    /**
     * A null response clears the login as saveAccount does. Otherwise it stores the account id, a
     * member account name, the login method, and marks the device as registered.
     */
    public static void saveLoginResult(Context context, LoginResponse loginResponse, String loginMethod) {
        if (loginResponse == null) {
            clearLoginData(context);
        }
        else {
            savePref(context, "accountId", loginResponse.getAccountId());
            // Picks the member account name: the response's own account if non-empty, else its sub
            // account when an SSO sub id is already stored, else its plain account. saveSsoSubId
            // or saveSsoCredentials must run first for the middle choice to apply.
            if (!TextUtils.isEmpty(loginResponse.getTwmAccount())) {
                savePref(context, "memberTWMAccount", loginResponse.getTwmAccount());
            }
            else if (!TextUtils.isEmpty(getSsoSubId(context))) {
                savePref(context, "memberTWMAccount", loginResponse.getSubAccount());
            }
            else {
                savePref(context, "memberTWMAccount", loginResponse.getAccount());
            }

            savePref(context, "loginMethod", loginMethod);
            // The key is spelled "deviceRegisted" and readers must use that exact spelling.
            saveBooleanPref(context, "deviceRegisted", true);
        }
    }

    /**
     * Refreshes both cached static fields from preferences, then copies them into a new Account. A
     * cleared login gives "" for both, never null.
     */
    public static Account loadAccount(Context context) {
        Account account = new Account();
        loadAccountId(context);
        loadAccountToken(context);
        account.setAccountId(getCachedAccountId());
        account.setToken(getCachedAccountToken());
        return account;
    }

    public static Account buildLoginParams(Context context) {
        return loadAccount(context);
    }

    /**
     * Any caller of getCachedAccountId sees the value this method last loaded, so call it or
     * loadAccount after login data changes.
     */
    public static void loadAccountId(Context context) {
        SharedPreferences sp = getPrefs(context);
        cachedAccountId = sp.getString("accountId", "");
    }

    public static void loadAccountToken(Context context) {
        SharedPreferences sp = getPrefs(context);
        cachedAccountToken = sp.getString("accountToken", "");
    }

    public static String getCachedAccountId() {
        return cachedAccountId;
    }

    public static String getCachedAccountToken() {
        return cachedAccountToken;
    }

    public static String getMemberAccount(Context context) {
        SharedPreferences sp = getPrefs(context);
        return sp.getString("memberTWMAccount", "");
    }

    /**
     * Missing parts come back as "", so isLoggedInMember can test the token with TextUtils.isEmpty
     * alone.
     */
    public static StringQuad loadFlNetUser(Context context) {
        SharedPreferences sp = getPrefs(context);
        StringQuad fn = new StringQuad();
        fn.setFirst(sp.getString("FLNetUser.UserID", ""));
        fn.setSecond(sp.getString("FLNetUser.Token", ""));
        fn.setThird(sp.getString("FLNetUser.DeviceCode", ""));
        fn.setFourth(sp.getString("FLNetUser.Phone", ""));
        return fn;
    }

    /**
     * The plain preference helpers below all use the shared "service" file. String and boolean
     * reads default to "" and false unless a default is passed.
     */
    public static void savePref(Context context, String key, String value) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getStringPref(Context context, String key) {
        SharedPreferences sp = getPrefs(context);
        return sp.getString(key, "");
    }

    public static void saveBooleanPref(Context context, String key, boolean value) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void removePref(Context context, String key) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    public static boolean getBooleanPref(Context context, String key) {
        return getBooleanPrefWithDefault(context, key, Boolean.FALSE);
    }

    public static boolean getBooleanPrefWithDefault(Context context, String key, Boolean defaultValue) {
        SharedPreferences sp = getPrefs(context);
        return sp.getBoolean(key, defaultValue);
    }

    public static String getStringPrefWithDefault(Context context, String key, String defaultValue) {
        SharedPreferences sp = getPrefs(context);
        return sp.getString(key, defaultValue);
    }

    /**
     * Defaults to true, so auto login is on until something stores "autologin" as false.
     */
    public static boolean isAutoLogin(Context context) {
        return getPrefs(context).getBoolean("autologin", true);
    }

    /**
     * Under the SharedPreferences contract the returned set must not be modified; copy it before
     * changing it and save the copy with saveKbroChannelList.
     */
    public static Set getKbroChannelList(Context context) {
        return getPrefs(context).getStringSet("Kbrochannellist", new HashSet<>());
    }

    public static void saveKbroChannelList(Context context, Set channelList) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putStringSet("Kbrochannellist", channelList);
        editor.apply();
    }

    /**
     * On any exception it returns a fresh response whose message holds the exception text, so
     * callers get an object either way and must check message to tell failure apart.
     */
    public static ServerKeyResponse queryChannelInfo(String channel) {
        ServerKeyResponse query;
        try {
            query = VideoApiService.getInstance().getEncryptionInfo(channel);
        }
        catch (Exception ee) {
            ee.printStackTrace();
            query = new ServerKeyResponse();
            query.message = ee.toString();
        }
        return query;
    }

    /**
     * Gives "" for null. If printing the trace fails, it also gives "", because error still holds
     * its initial value.
     */
    public static synchronized String getStackTraceText(Exception exception) {
        String error = "";
        try {
            if (exception == null) {
                return "";
            }
            StringWriter errors = new StringWriter();
            exception.printStackTrace(new PrintWriter(errors));
            error = errors.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return error;
    }

    /**
     * Returns 0 when the package lookup fails; getVersionName returns null in that case.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        }
        catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        }
        catch (NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same lookup as getVersionName, but the failure is also written to AppLog. The report threads
     * below use this variant.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        }
        catch (NameNotFoundException e) {
            AppLog.error(AppUtils.class.getSimpleName(), ExceptionUtils.stackTraceToString(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scales the bitmap to cover the whole screen and crops the overflow, keeping the horizontal
     * center and the top edge. It returns null on any exception or out-of-memory error. A bitmap
     * already at screen size is copied with no matrix.
     */
    public static Bitmap cropBitmapToScreen(Context context, Bitmap bitmap) {
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        try {
            Matrix scaledMatrix = null;
            int x = 0;
            int outWidth = bitmap.getWidth();
            int outHeight = bitmap.getHeight();
            if (!(bitmap.getWidth() == screenWidth && bitmap.getHeight() == screenHeight)) {
                int inWidth = bitmap.getWidth();
                int inHeight = bitmap.getHeight();
                float scaleRatio;

                // Compares aspect ratios without division. A relatively wider source is scaled by
                // height and overflows sideways; otherwise it is scaled by width and overflows
                // downward. For a 1920x1080 screen and a 2560x1080 bitmap, 2560*1080 > 1920*1080,
                // so scaleRatio is 1080/1080 = 1.0.
                if (inWidth * screenHeight > screenWidth * inHeight)
                {
                    scaleRatio = (float)screenHeight / (float)inHeight;
                }
                else
                {
                    scaleRatio = (float)screenWidth / (float)inWidth;
                }

                // The source region that will fill the screen after scaling, capped at the bitmap
                // size. For a 1280x1080 bitmap on a 1920x1080 screen the scale is 1.5, so the
                // region is 1280x720 and becomes 1920x1080 after scaling.
                outWidth = Math.min((int)(screenWidth / scaleRatio), inWidth);
                outHeight = Math.min((int)(screenHeight / scaleRatio), inHeight);

                // Centers the region horizontally. In the 2560-wide case, outWidth is 1920, so x =
                // (2560-1920)/2 = 320. The y offset stays 0, so vertical overflow is cut from the
                // bottom.
                x = Math.max(0, (inWidth - outWidth) / 2);
                scaledMatrix = new Matrix();
                scaledMatrix.setScale(scaleRatio, scaleRatio);
            }

            return Bitmap.createBitmap(bitmap, x, 0, outWidth, outHeight, scaledMatrix, true);
        }
        catch (Exception ee) {
        }
        catch (OutOfMemoryError oome) {
        }
        return null;
    }

    public static void setLoginInfo(ServiceStatus info) {
        loginInfo = info;
    }

    /**
     * Null until syncLoginState or setLoginInfo provides properties carrying a service reminder.
     */
    public static ReminderDialogInfo getRemindDialogInfo() {
        if (loginInfo != null && loginInfo.valueSvcRemind != null) {
            return loginInfo.valueSvcRemind;
        }
        return null;
    }

    // Only allows the stored login data class to be deserialized
    static class SafeObjectInputStream extends ObjectInputStream {
        public SafeObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            // Accepts only the exact AccountInfo class name in the stream. Any other class name in
            // the stored data raises ClassNotFoundException, and readLoginData turns that into
            // null.
            if (!desc.getName().equals(AccountInfo.class.getName())) {
                throw new ClassNotFoundException("Unsupported Class: " + desc.getName());
            }
            return super.resolveClass(desc);
        }
    }

    /**
     * Returns null when "loginData" is missing, holds characters outside the Base64 alphabet,
     * fails to decode, or holds a serialized null, which is what resetAll stores.
     */
    public static AccountInfo readLoginData(Context context) {
        SharedPreferences checkSp;
        checkSp = getPrefs(context);
        try {
            String objectText = checkSp.getString("loginData", "");
            if (objectText.isEmpty()) {
                return null;
            }
            // Line breaks are allowed because Base64.DEFAULT, used by saveLoginData, wraps its
            // output with newlines.
            Pattern patt = Pattern.compile("[A-Za-z0-9+/=\n]+");
            boolean result = patt.matcher(objectText).matches();
            if (!result) {
                return null;
            }
            byte[] byteData = Base64.decode(objectText.getBytes(), 0);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(byteData);
            ObjectInputStream objectInputStream = new SafeObjectInputStream(inputStream);
            AccountInfo accountInfo = (AccountInfo) objectInputStream.readObject();
            inputStream.close();
            objectInputStream.close();
            return accountInfo;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Serializes the AccountInfo, or a null reference, with Java serialization and stores it as
     * Base64 text under "loginData". readLoginData reverses both steps.
     */
    public static void saveLoginData(Context context, AccountInfo accountInfo) {

        SharedPreferences sp = getPrefs(context);
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(byteOut);
            out.writeObject(accountInfo);
        }
        catch (IOException e1) {
            e1.printStackTrace();
        }
        byte[] data = byteOut.toByteArray();
        String cipherData = new String(Base64.encode(data, 0));
        try {
            byteOut.close();
            out.close();
        }
        catch (IOException ee) {
            ee.printStackTrace();
        }

        Editor editor = sp.edit();
        editor.putString("loginData", cipherData);
        editor.apply();
    }

    /**
     * A stored account counts as active only when its active flag is "Y" in any letter case. The
     * flag must be non-null here, since equalsIgnoreCase is called on it.
     */
    public static boolean isAccountActive(Context context) {
        AccountInfo accountInfo = readLoginData(context);
        if (accountInfo != null && accountInfo.getActiveFlag().equalsIgnoreCase("Y")) {
            return true;
        }
        return false;
    }

    public static boolean isVipAccount(Context context) {
        AccountInfo accountInfo = readLoginData(context);
        // Here the flag is the argument of equalsIgnoreCase, so a null VIP flag simply counts as
        // not VIP.
        if (accountInfo != null && "Y".equalsIgnoreCase(accountInfo.getVipFlag())) {
            return true;
        }
        return false;
    }

    /**
     * True when the stored member type equals "1". Like isAccountActive, it calls equalsIgnoreCase
     * on the member type itself.
     */
    public static boolean isMemberFlagOne(Context context) {
        AccountInfo accountInfo = readLoginData(context);
        if (accountInfo != null && accountInfo.getMemberType().equalsIgnoreCase("1")) {
            return true;
        }
        return false;
    }

    public static ReminderData getRemindInfo() {
        if (loginInfo != null && loginInfo.remindInfo2 != null) {
            return loginInfo.remindInfo2;
        }
        return null;
    }

    /**
     * Prefers the title of the value service rights and falls back to the luxury rights; null when
     * neither has a non-empty title.
     */
    public static String getPrimaryId() {
        if (loginInfo != null && loginInfo.valueSvcRights != null && !TextUtils.isEmpty(loginInfo.valueSvcRights.getTitle())) {
            return loginInfo.valueSvcRights.getTitle();
        }
        if (loginInfo != null && loginInfo.luxurySvcRights != null && !TextUtils.isEmpty(loginInfo.luxurySvcRights.getTitle())) {
            return loginInfo.luxurySvcRights.getTitle();
        }
        return null;
    }

    /**
     * Same preference order as getPrimaryId, applied to the subscription text.
     */
    public static String getPrimaryToken() {
        if (loginInfo != null && loginInfo.valueSvcRights != null && !TextUtils.isEmpty(loginInfo.valueSvcRights.getSubscrText())) {
            return loginInfo.valueSvcRights.getSubscrText();
        }
        if (loginInfo != null && loginInfo.luxurySvcRights != null && !TextUtils.isEmpty(loginInfo.luxurySvcRights.getSubscrText())) {
            return loginInfo.luxurySvcRights.getSubscrText();
        }
        return null;
    }

    /**
     * Returns 3 for a "Y" promo flag, else 1 if value rights are shown, else 2 if luxury rights
     * are shown, else 0. Checks run in that order: an account with a promo and shown value rights
     * gets 3.
     */
    public static int getPlanType() {
        if (accountFlag != null && "Y".equalsIgnoreCase(accountFlag.getKbroPromo())) {
            return 3;
        }
        if (loginInfo != null && loginInfo.valueSvcRights != null && loginInfo.valueSvcRights.isShow()) {
            return 1;
        }
        if (loginInfo != null && loginInfo.luxurySvcRights != null && loginInfo.luxurySvcRights.isShow()) {
            return 2;
        }
        return 0;
    }

    public static void setAccountFlag(KbroPromoData obj) {
        accountFlag = obj;
    }

    /**
     * Cancels only the last task started here; tasks started elsewhere are not tracked.
     */
    private static void cancelBackgroundTask() {
        if (backgroundTask != null) {
            backgroundTask.cancel();
        }
    }

    /**
     * Cancels the previous task first, so at most one MultiSeasonVideoThread started here runs at a
     * time.
     */
    private static void startBackgroundTask(Activity activity, String contentId) {
        cancelBackgroundTask();
        backgroundTask = new MultiSeasonVideoThread(activity, contentId, null);
        backgroundTask.start();
    }

    /**
     * Skips the call when context is null or a finishing Activity, or when no account id is
     * stored. Any non-null context is cast to Activity, so it must be one. The rental list request
     * runs on a new thread, and its result is not used here.
     */
    public static void syncAccount(final Context context) {
        if (context == null) {
            return;
        }
        if (((Activity) context).isFinishing()) {
            return;
        }
        if (!hasAccountId(context)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String token = getSsoSession(context);
                    String deviceCode = getDeviceId(context);
                    String ssoUid = getSsoUid(context);
                    VideoApiService.getInstance().findRentalVideoList2(ssoUid, token, deviceCode);
                }
                catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Null data sends nothing. Otherwise the text goes through AnalyticsLogFactory into an event
     * map, sent as a VIEW event with priority 1 on the shared AnalyticsEvent instance.
     */
    public static void trackViewEvent(Context context, String data) {
        if (data != null) {
            AnalyticsEvent event = AnalyticsEvent.getInstance(context);
            Map map = EventBuilder.of(AnalyticsLogFactory.logInput(data)).build();
            event.setEventType(EventType.VIEW);
            event.setPriority(1);
            event.send(map);
        }
    }

    /**
     * Reports that a page or screen (its name) was shown, as trackViewEvent does.
     */
    public static void trackScreenView(Context context, String screenName) {
        trackViewEvent(context, screenName);
    }

    /**
     * Formats with the application context's string. The passed context is used only if that
     * lookup gives null.
     */
    public static String formatString(Context context, int resId, Object... args) {
        String format = TwmApplication.getAppContext().getString(resId);
        if (format != null) {
            return String.format(format, args);
        }
        return context.getString(resId, args);
    }

    /**
     * Stores one int per SSO user by appending the filtered SSO uid to the name, so name "x" and
     * uid "123" give key "x123". With no valid uid the key is just the name, shared by everyone.
     * getIntForUser builds the same key.
     */
    public static void saveIntForUser(Context context, String name, int value) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putInt(name + getSsoUid(context), value);
        editor.apply();
    }

    public static int getIntForUser(Context context, String name, int defaultValue) {
        SharedPreferences sp = getPrefs(context);
        return sp.getInt(name + getSsoUid(context), defaultValue);
    }

    /**
     * Sends two device reports through sendAppLog, which only hands them to a
     * DeviceReportRunnable thread; nothing is shown on screen. The context must be an Activity
     * because of the cast there.
     */
    private static void reportDrmInfo(Context context) {
        try {
            MediaDrm mediaDrm = new MediaDrm(C.WIDEVINE_UUID);
            // HDCP levels are only available from API 28 on; older devices send just the security
            // level report.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                sendAppLog(context, "HDCPLevel", "MaxHdcpLevel=" + mediaDrm.getMaxHdcpLevel() + "&ConnectedHdcpLevel=" + mediaDrm.getConnectedHdcpLevel() + "");
            }

            if (!TextUtils.isEmpty(mediaDrm.getPropertyString("securityLevel"))) {
                sendAppLog(context, "Widevine", "Model=" + android.os.Build.MODEL + "&Brand=" + android.os.Build.BRAND + "&securityLevel=" + mediaDrm.getPropertyString("securityLevel") + "");
            }
            mediaDrm.release();
        }
        catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * True only when the Widevine securityLevel property contains "L1" and hdcpLevel contains
     * "HDCP" or "Disconnected". A missing property or any MediaDrm error gives false.
     */
    public static boolean isWidevineL1() {
        try {
            MediaDrm mediaDrm = new MediaDrm(C.WIDEVINE_UUID);
            boolean widevineL1 = mediaDrm.getPropertyString("securityLevel").contains("L1") && (mediaDrm.getPropertyString("hdcpLevel").contains("HDCP") || mediaDrm.getPropertyString("hdcpLevel").contains("Disconnected"));
            mediaDrm.release();
            return widevineL1;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Below API 28 this always returns false. From API 28 it needs both the maximum and the
     * connected HDCP level at 2.2 or above, or both equal to the no-digital-output constant.
     */
    public static boolean isHdcpCapable() {
        try {
            MediaDrm mediaDrm = new MediaDrm(C.WIDEVINE_UUID);
            boolean capable = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if ((mediaDrm.getMaxHdcpLevel() >= MediaDrm.HDCP_V2_2 && mediaDrm.getConnectedHdcpLevel() >= MediaDrm.HDCP_V2_2)) {
                    capable = true;
                }
                if (mediaDrm.getMaxHdcpLevel() == MediaDrm.HDCP_NO_DIGITAL_OUTPUT && mediaDrm.getConnectedHdcpLevel() == MediaDrm.HDCP_NO_DIGITAL_OUTPUT) {
                    capable = true;
                }
            }
            mediaDrm.release();
            return capable;
        }
        catch (Exception ignored) {
        }

        return false;
    }

    /**
     * Support is judged only by whether a MediaDrm can be created for the scheme; creation fails
     * with an exception when the scheme is unsupported.
     */
    public static boolean isPlayReadySupported() {
        // PlayReady DRM scheme UUID
        UUID uuid = new UUID(-7348484286925749626L, -6083546864340672619L);
        try {
            MediaDrm mediaDrm = new MediaDrm(uuid);
            mediaDrm.release();
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Kept as a second name for supports4k.
     */
    public static boolean isUhd4kSupported(Context context) {
        return supports4k(context);
    }

    /**
     * Checks in order: API 29 or higher, isHdcpCapable, isWidevineL1, not listed in
     * "blacklist_4K", "4kPlayStatus" not "N", then a display of more than 3000 by 2000 pixels. The
     * first failed check returns false, and the size check is skipped for the one exempted panel.
     */
    public static boolean supports4k(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 29) {
            return false;
        }
        if (!isHdcpCapable()) {
            return false;
        }
        if (!isWidevineL1()) {
            return false;
        }
        // Looks for the device's "dmsId" joined to the SDK level with a dash, so dmsId X on API 30
        // is blocked when the list text contains "X-30".
        if (getStringPref(context, "blacklist_4K").contains(getStringPref(context, "dmsId") + "-" + sdkInt)) {
            return false;
        }
        if ("N".equals(get4kPlayStatus(context))) {
            return false;
        }
        // Sony BRAVIA panels with the 4K feature flag are accepted without checking the display size
        if (!"Sony".equals(Util.MANUFACTURER) || !Util.MODEL.startsWith("BRAVIA")
                || !context.getPackageManager().hasSystemFeature("com.sony.dtv.hardware.panel.qfhd")) {
            String displaySize = null;
            try {
                // Reads the size through the hidden SystemProperties.get by reflection, trying
                // "sys.display-size" and then "vendor.display-size". Any reflection failure leaves
                // displaySize null and leads to the display-mode check below.
                Class systemProperties = Class.forName("android.os.SystemProperties");
                Method getMethod = systemProperties.getMethod("get", String.class);
                displaySize = (String) getMethod.invoke(systemProperties, "sys.display-size");
                if (TextUtils.isEmpty(displaySize)) {
                    displaySize = (String) getMethod.invoke(systemProperties, "vendor.display-size");
                }
            }
            catch (Exception ignored) {
            }
            if (!TextUtils.isEmpty(displaySize)) {
                try {
                    // Expects "WIDTHxHEIGHT": "3840x2160" passes, "1920x1080" fails the size test,
                    // and text without exactly one "x" or with non-numbers gives false.
                    String[] sizes = displaySize.trim().split("x");
                    if (sizes.length != 2) {
                        return false;
                    }
                    int width = Integer.parseInt(sizes[0]);
                    int height = Integer.parseInt(sizes[1]);
                    if (width <= 3000 || height <= 2000) {
                        return false;
                    }
                }
                catch (NumberFormatException e) {
                    return false;
                }
            }
            else {
                if (Util.SDK_INT < Build.VERSION_CODES.M) {
                    return false;
                }
                // With no size property, the physical size of the default display's current mode
                // must pass the same 3000 by 2000 limit.
                Display.Mode mode = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMode();
                int physicalWidth = mode.getPhysicalWidth();
                int physicalHeight = mode.getPhysicalHeight();
                if (physicalWidth <= 3000 || physicalHeight <= 2000) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Counts as a logged-in member when the stored token (the quad's second part) is non-empty and
     * the login was not through the SSO path.
     */
    public static boolean isLoggedInMember(Context context) {
        StringQuad fn = loadFlNetUser(context);
        return !TextUtils.isEmpty(fn.getSecond()) && !AppUtils.isTwmSsoLogin(context);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one. The zero delay still queues the DRM report after the current message.
     */
    public static void postDrmCheck(final Context context) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportDrmInfo(context);
            }
        }, 0);
    }

    /**
     * Returns the stored uid only when it consists solely of digits, dashes and the letters K or S
     * in either case, so "K123" passes and "A123" gives "". Missing values also give "".
     * getSsoUidOriginal returns the same saved value without this filter.
     */
    public static String getSsoUid(Context context) {
        String sso;
        SharedPreferences sp = getPrefs(context);
        sso = sp.getString("twmSsoUid", "");
        Pattern patt = Pattern.compile("[-KSks0-9]+");
        boolean result = patt.matcher(sso).matches();
        if (result) {
            return sso;
        }
        return "";
    }

    public static String getSsoUidOriginal(Context context) {
        String origin;
        SharedPreferences sp = getPrefs(context);
        origin = sp.getString("twmSsoUidOriginal", "");
        return origin;
    }

    public static String getSsoSession(Context context) {
        String origin;
        SharedPreferences sp = getPrefs(context);
        origin = sp.getString("twmSsoSession", "");
        return origin;
    }

    public static String getSsoSubId(Context context) {
        String origin;
        SharedPreferences sp = getPrefs(context);
        origin = sp.getString("twmSsoSubId", "");
        return origin;
    }

    /**
     * Returns the id saved under "deviceId". If none is saved, it generates one and saves it, so
     * later calls and the report methods reuse the same value. The clear and reset methods leave
     * this key alone. Returns null if generation fails or yields an empty id.
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }

        String deviceId = null;
        SharedPreferences sp = getPrefs(context);
        deviceId = sp.getString("deviceId", null);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        try {
            deviceId = generateDeviceId(context);
        }
        catch (Exception e) {
            e.printStackTrace();
            // The cast means a context reaching this failure path must be an Activity.
            if (!((Activity)context).isFinishing()) {
                Toast.makeText(context, "getDeviceId()==>" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return null;
        }
        if (!TextUtils.isEmpty(deviceId)) {
            Editor editor = sp.edit();
            editor.putString("deviceId", deviceId);
            editor.apply();
        }
        else {
            deviceId = null;
        }
        return deviceId;
    }

    /**
     * Builds a 32-character id from the Android ID. For example, a 15-character ID is padded to
     * 16, giving d = 8, so the result is its first 8 characters plus the first 24 hex characters
     * of its MD5. Without an Android ID, or on a digest error, it uses 32 hex digits from a random
     * UUID, giving a new value on each call.
     */
    public static String generateDeviceId(Context context) {
        String deviceId = "";
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            try {
                // Removes dashes and pads odd lengths with a leading zero. The digest is taken of
                // the padded text.
                androidId = androidId.replaceAll("-", "");
                if (androidId.length() % 2 != 0) {
                    androidId = "0" + androidId;
                }
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(androidId.getBytes());
                byte[] bArr = messageDigest.digest();
                StringBuilder sb = new StringBuilder();
                for (byte b : bArr) {
                    sb.append(String.format("%02x", new Object[]{b}));
                }
                String md5 = sb.toString();
                // Takes at most 8 characters of the ID, and the MD5 part fills the rest up to 32,
                // so an ID shorter than 8 gets more hash characters.
                int d = Math.min(androidId.length(), 8);
                deviceId = androidId.substring(0, d) + md5.substring(0, 32 - d);
            }
            catch (Exception e) {
                e.printStackTrace();
                deviceId = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 32);
            }
        }
        else {
            deviceId = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 32);
        }

        return deviceId;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * True only for an ABI of exactly "armeabi" in any case, or one containing "v6"; "armeabi-v7a"
     * gives false.
     */
    public static boolean isArmDevice() {
        return Build.CPU_ABI != null && (Build.CPU_ABI.equalsIgnoreCase("armeabi") || Build.CPU_ABI.contains("v6"));
    }

    /**
     * Shows a full-screen, untitled dialog whose image view holds a QR bitmap built from
     * qrContent, with 285 passed as the size argument.
     */
    public static void showQrDialog(Context context, String qrContent) {
        Dialog dialog = new Dialog(context, R.style.a);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wlp;
        Window window;
        window = dialog.getWindow();
        if (window != null) {
            wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
        }
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = inflater.inflate(R.layout.G, null);
        ImageView imageView = convertView.findViewById(R.id.E1);

        Bitmap bitmap = QrCodeGenerator.generateQrCode(qrContent, 285);
        imageView.setImageBitmap(bitmap);
        dialog.setContentView(convertView);
        dialog.show();
    }

    /**
     * Returns "" when nothing is stored; supports4k treats only "N" as a refusal.
     */
    public static String get4kPlayStatus(Context context) {
        String flag;
        SharedPreferences sp = getPrefs(context);
        flag = sp.getString("4kPlayStatus", "");
        return flag;
    }

    public static void save4kPlayStatus(Context context, String enableOrDisable) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putString("4kPlayStatus", enableOrDisable);
        editor.apply();
    }

    /**
     * Throws SecurityException when the build tags contain "test-keys" or
     * "/system/app/Superuser.apk" exists, so callers must catch it or stop there. It returns
     * normally otherwise.
     */
    public static void verifyDeviceSecurity() {
        String tags = android.os.Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            throw new SecurityException("The device is built with test keys");
        }

        File superUserApk = new File("/system/app/Superuser.apk");
        if (superUserApk.exists()) {
            throw new SecurityException("A superuser app is detected");
        }
    }

    /**
     * When networkBlocked or offlineMode is set, returns true without asking the system. Otherwise
     * it gives the same answer as isNetworkConnected.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (networkBlocked) {
            return true;
        }
        if (offlineMode) {
            return true;
        }

        ConnectivityManager cnMngr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cnMngr.getActiveNetworkInfo();
        boolean isAvailable = netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
        return isAvailable;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cnMngr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cnMngr.getActiveNetworkInfo();
        return netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
    }

    /**
     * Reads the developer option that destroys activities as soon as the user leaves them;
     * reportSession sends this flag to the server.
     */
    public static boolean isAlwaysFinishActivities(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) != 0;
    }

    /**
     * With the data manager's random-address flag at "Y", the address always comes from
     * SyncWorkScheduler. Otherwise the eth0 address is used, falling back to the generated address
     * when it is empty or equals the fixed placeholder the platform reports.
     */
    public static String getDeviceAddress() {
        String deviceId = "";
        if (TwmApplication.getDataManager() != null && "Y".equalsIgnoreCase(TwmApplication.getDataManager().getRandomMacFlag())) {
            deviceId = SyncWorkScheduler.Companion.createDeviceAddress();
            return deviceId;
        }
        deviceId = getMacAddress();
        if (TextUtils.isEmpty(deviceId) || "02:00:00:00:00:00".equalsIgnoreCase(deviceId)) {
            deviceId = SyncWorkScheduler.Companion.createDeviceAddress();
        }
        return deviceId;
    }

    /**
     * Only the interface named "eth0" is read. If none exists, or its hardware address is null,
     * the result is "". Bytes are written as upper-case hex pairs joined by colons, so bytes 0x0a
     * and 0x1b give "0A:1B".
     */
    public static String getMacAddress() {
        String macAddress = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!nif.getName().equalsIgnoreCase("eth0")) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return macAddress;
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                macAddress = res1.toString();
            }

        }
        catch (Exception ee) {
            ee.printStackTrace();
        }
        return macAddress;
    }

    /**
     * Sends the device report on a new thread. Uid, device id, saved user agent and version are
     * gathered there, and any exception is silently dropped.
     */
    public static void sendDeviceReport(final Context context, final String name, final String description) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    ServiceApi dsApi = DefaultServiceApi.getInstance();
                    dsApi.reportDevice(getSsoUid(context), getDeviceId(context), getStringPref(context, "ua"), "AndroidTV", getAppVersionName(context), name, description);
                }
                catch (Exception ee) {
                }
            }
        }.start();
    }

    /**
     * Does nothing when isNetworkAvailable says false. Otherwise it sends the OS release, SDK
     * level, user agent, device id, "dmsId" and the always-finish flag from a new thread, printing
     * any failure.
     */
    public static void reportSession(final Context context) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    if (!isNetworkAvailable(context)) {
                        return;
                    }
                    String debug = android.os.Build.VERSION.RELEASE;
                    String debugSdk = String.valueOf(android.os.Build.VERSION.SDK_INT);
                    boolean alwaysFinish = isAlwaysFinishActivities(context);

                    ServiceApi defaultApi = DefaultServiceApi.getInstance();
                    defaultApi.reportSession(getSsoUid(context), "AndroidTV", getAppVersionName(context), getStringPref(context, "ua"), debug, debugSdk, "0", "", getDeviceId(context), getStringPref(context, "dmsId"), alwaysFinish);

                }
                catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Flag under "SubAccountReFreshAPP", false when never saved; saveSubAccountRefresh writes the
     * same key.
     */
    public static boolean isSubAccountRefresh(Context context) {
        SharedPreferences sp = getPrefs(context);
        return sp.getBoolean("SubAccountReFreshAPP", false);

    }

    public static void saveSubAccountRefresh(Context context, boolean reFresh) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putBoolean("SubAccountReFreshAPP", reFresh);

        editor.apply();

    }

    /**
     * Prefers the live operator code from TelephonyManager and falls back to the copy saved by
     * saveNetworkOperator. Returns "" when neither exists and null for a null context.
     */
    public static String getNetworkOperator(Context context) {
        if (context == null)
            return null;

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null && !TextUtils.isEmpty(manager.getNetworkOperator())) {
            return manager.getNetworkOperator();
        }

        SharedPreferences sp = getPrefs(context);
        return sp.getString("networkOperator", "");
    }

    public static void saveNetworkOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putString("networkOperator", manager.getNetworkOperator());
        editor.apply();
    }

    public static void saveAutoContinuePlay(Context context, boolean bool) {
        saveBooleanPref(context, "autoContinuePlay", bool);
    }

    /**
     * Defaults to true, as do getAutoPlay and the two pass flags below; only getAutoPass defaults
     * to false.
     */
    public static Boolean getAutoContinuePlay(Context context) {
        return getBooleanPrefWithDefault(context, "autoContinuePlay", Boolean.TRUE);
    }

    public static void saveLockNumber(Context context, String lockNumber) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putString("lockNumber", lockNumber);
        editor.apply();
    }

    public static String getLockNumber(Context context) {
        SharedPreferences sp = getPrefs(context);
        return sp.getString("lockNumber", "");
    }

    public static void saveBandwidth(Context context, int bandwidth) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putInt("CURRENT_PLAYING_BANDWIDTH", bandwidth);
        editor.apply();
    }

    public static int getCurrentBandwidth(Context context) {
        SharedPreferences sp = getPrefs(context);
        return sp.getInt("CURRENT_PLAYING_BANDWIDTH", 0);
    }

    /**
     * Returns 4 when no picture type was saved.
     */
    public static int getPicType(Context context) {
        SharedPreferences sp = getPrefs(context);
        return sp.getInt("pic_type", 4);
    }

    /**
     * Lower-cases the text and looks for script, insert, select, update or a space anywhere in it,
     * so "Select" and "a b" both match. Null input would throw, and validatePassword only calls it
     * after its empty check.
     */
    public static boolean containsSqlKeyword(String text) {

        boolean result = false;
        String[] sqlKey = {"script", "insert", "select", "update", " "};
        text = text.toLowerCase();
        for (int i = 0; i < sqlKey.length; i++) {
            if (text.contains(sqlKey[i])) {
                result = true;
            }
        }
        return result;

    }

    /**
     * Checks run in order: empty, shorter than 8, any character outside letters and digits, then a
     * keyword. "abc" gives LENGTH_LESS_8, "abcdefg!" gives NOTONLY_NUM_ENGLISH, "update99" gives
     * HAS_DB_INSTRUCTION and "abcd1234" gives OK. The space keyword cannot be reached here because
     * the character check rejects spaces first.
     */
    public static PasswordStatus validatePassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return PasswordStatus.IS_EMPTY;
        }
        if (password.length() < 8) {
            return PasswordStatus.LENGTH_LESS_8;
        }
        if (!password.matches("^[A-Za-z0-9]+")) {
            return PasswordStatus.NOTONLY_NUM_ENGLISH;
        }
        if (containsSqlKeyword(password)) {
            return PasswordStatus.HAS_DB_INSTRUCTION;
        }
        return PasswordStatus.OK;
    }

    public enum PasswordStatus {
        IS_EMPTY, LENGTH_LESS_8, NOTONLY_NUM_ENGLISH, HAS_DB_INSTRUCTION, OK
    }

    /**
     * Applies the replacements in the order written. Angle brackets, parentheses and single quotes
     * first become entity-like text with a space after the ampersand. Then the listed patterns,
     * the upper-case keywords, "script", "=" and "-" are removed. So "a<b" gives "a& lt;b" and
     * "x=1-2" gives "x12". Empty or null input gives "".
     */
    public static String sanitizeInput(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        return input.replaceAll("<", "& lt;").replaceAll(">", "& gt;").replaceAll("\\(", "& #40;")
                .replaceAll("\\)", "& #41;").replaceAll("'", "& #39;").replaceAll("eval\\((.*)\\)", "")
                .replaceAll("[\\\"\\'][\\s]*javascript:(.*)[\\\"\\']", "\"\"").replaceAll("script", "")
                .replaceAll("INSERT", "").replaceAll("SELECT", "")
                .replaceAll("UPDATE", "").replaceAll("=", "").replaceAll("-", "").replaceAll("'", "");

    }

    public static void saveSsoUid(Context context, String uid) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putString("twmSsoUid", uid);
        editor.apply();
    }

    public static void saveSsoSession(Context context, String session) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putString("twmSsoSession", session);
        editor.apply();
    }

    public static void saveSsoSubId(Context context, String subId) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putString("twmSsoSubId", subId);
        editor.apply();
    }

    /**
     * Stores the uid twice: as "twmSsoUid", which getSsoUid filters on read, and as
     * "twmSsoUidOriginal", which is read back unfiltered. A uid starting with k or K also sets
     * "iskbro". Other uids leave "iskbro" as it was, and only clearSsoData or saveKbro reset it.
     * ssoUid must be non-null.
     */
    public static void saveSsoCredentials(Context context, String ssoUid, String ssoSubId, String ssoSession) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putString("twmSsoUid", ssoUid);
        editor.putString("twmSsoUidOriginal", ssoUid);
        editor.putString("twmSsoSubId", ssoSubId);
        editor.putString("twmSsoSession", ssoSession);
        if (ssoUid.toLowerCase().startsWith("k")) {
            editor.putBoolean("iskbro", true);
        }

        editor.apply();
    }

    /**
     * False when "accountId" is missing or empty, which is the state clearLoginState leaves.
     */
    public static boolean hasAccountId(Context context) {
        if (TextUtils.isEmpty(getPrefs(context).getString("accountId", ""))) {
            return false;
        }
        return true;
    }

    public static void saveKbro(Context context, boolean isKbro) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putBoolean("iskbro", isKbro);
        editor.apply();
    }

    public static void saveTwmSsoLogin(Context context, boolean isTwmSsoLogin) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putBoolean("TwmSsoLogin", isTwmSsoLogin);
        editor.apply();
    }

    public static boolean isTwmSsoLogin(Context context) {
        return getPrefs(context).getBoolean("TwmSsoLogin", false);
    }

    /**
     * Returns the same constant for any context.
     */
    public static String getKbroPrefix(Context context) {
        return "kbro";
    }

    public static boolean isKbroLogin(Context context) {
        return getPrefs(context).getBoolean("iskbro", false);
    }

    /**
     * Shows a short toast built from a custom layout, stretched across the bottom of the screen; a
     * null context shows nothing.
     */
    public static void showToast(Context context, String message) {
        if (context == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.W0, null);

        TextView textView = customView.findViewById(R.id.z5);
        textView.setText(message);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(customView);
        toast.show();
    }

    public static void saveScreenSize(Context context, int width, int height) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putInt("screenWidth", width);
        editor.putInt("screenHeight", height);
        editor.apply();
    }

    public static void saveDeviceType(Context context, String deviceType) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putString("deviceType", deviceType);
        editor.apply();
    }

    public static void saveDolbyFailStatus(Context context, boolean dolbyFailStatus) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putBoolean("dolbyFailStatus", dolbyFailStatus);
        editor.apply();
    }

    public static boolean getDolbyFailStatus(Context context) {
        SharedPreferences sp = getPrefs(context);
        return sp.getBoolean("dolbyFailStatus", false);
    }

    public static Boolean getAutoPlay(Context context) {
        return getBooleanPrefWithDefault(context, "autoPlay", Boolean.TRUE);
    }

    public static void setAutoPlay(Context context, boolean bool) {
        saveBooleanPref(context, "autoPlay", bool);
    }

    public static Boolean getAutoPass(Context context) {
        return getBooleanPrefWithDefault(context, "autoPass", Boolean.FALSE);
    }

    /**
     * Turning auto pass on also sets both the end and opening pass flags to true. Turning it off
     * leaves them unchanged.
     */
    public static void setAutoPass(Context context, boolean bool) {
        if (bool) {
            saveHasPassEnd(context, true);
            saveHasPassOpen(context, true);
        }
        saveBooleanPref(context, "autoPass", bool);
    }

    public static void saveHasPassEnd(Context context, boolean bool) {
        saveBooleanPref(context, "hasPassEnd", bool);
    }

    public static Boolean getHasPassEnd(Context context) {
        return getBooleanPrefWithDefault(context, "hasPassEnd", Boolean.TRUE);
    }

    public static void saveHasPassOpen(Context context, boolean bool) {
        saveBooleanPref(context, "hasPassOpen", bool);
    }

    public static Boolean getHasPassOpen(Context context) {
        return getBooleanPrefWithDefault(context, "hasPassOpen", Boolean.TRUE);
    }

    /**
     * True only when the "abox" preference is exactly the text "true".
     */
    public static boolean isAboxDevice(Context context) {
        String abox = AppUtils.getStringPref(context, "abox");
        if (!TextUtils.isEmpty(abox) && abox.equals("true")) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isPortalOpenAppPlayer(Context context) {
        return getPrefs(context).getBoolean("portalOpenAppPlayer", false);
    }

    public static void saveAboxAutoLogin(Context context, boolean bool) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putBoolean("abox_auto_login", bool);
        editor.apply();
    }

    public static boolean isAboxAutoLogin(Context context) {
        return getPrefs(context).getBoolean("abox_auto_login", false);
    }

    public static void saveWebLaunch(Context context, boolean bool) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putBoolean("web_launch", bool);
        editor.apply();
    }

    /**
     * False only when the application's calendar is no more than 15 minutes old. A null calendar,
     * an older one, or any failure (including a context that is not an Activity of the app's
     * application class) gives true.
     */
    public static boolean isSessionExpired(Context context) {
        boolean result = true;
        try {
            Calendar lastCall = ((TwmApplication) ((Activity) context).getApplication()).getCalendar();
            if (lastCall == null) {
                return true;
            }

            if (lastCall != null) {
                Calendar now = Calendar.getInstance();

                now.add(Calendar.MINUTE, -15);
                // Calendar.compareTo returns -1 only when lastCall is earlier. With a last call at
                // 10:00, a check at 10:10 compares against 9:55 and gets 1, so the session is not
                // expired. A check at 10:20 compares against 10:05, gets -1, and falls through to
                // true.
                if (lastCall.compareTo(now) != -1) {
                    return false;
                }

            }
        }
        catch (Exception ee) {
        }

        return result;
    }

    public static boolean isLogoutFlag(Context context) {
        SharedPreferences sp = getPrefs(context);
        return sp.getBoolean("isLogout", false);
    }

    /**
     * Clears the account id, token and login method with "isLogout" stored as false. resetAll
     * passes its own value instead.
     */
    public static void clearLoginData(Context context) {
        clearLoginState(context, false);
    }

    /**
     * Clears SSO data and login state, removes the lock number, and puts playback options back to
     * their defaults. Auto pass is turned on, which also sets both pass flags. Static fields such
     * as loginInfo and the cached account id are not touched.
     */
    public static void resetAll(Context context, boolean isLogout) {
        clearSsoData(context);
        clearLoginState(context, isLogout);
        saveLockNumber(context, null);
        setAutoPass(context, true);
        setAutoPlay(context, false);
        saveAutoContinuePlay(context, true);
        // Stores a serialized null, so readLoginData and the account flag checks afterwards see no
        // account.
        saveLoginData(context, null);
        // saveSubAccountLoginDate ignores null, so the stored sub account date survives the reset.
        saveSubAccountLoginDate(context, null);
    }

    /**
     * Needs both a decoder listing the Dolby Vision MIME type and a default display reporting the
     * Dolby Vision HDR type. Any exception while probing leaves the flags found so far, and API
     * levels below 24 give false.
     */
    public static boolean supportsDolbyVision(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        boolean support = false;
        boolean supportDVHMedia = false;
        try {
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            MediaCodecInfo[] mediaCodecInfos = mediaCodecList.getCodecInfos();
            for (MediaCodecInfo codecInfo : mediaCodecInfos) {
                if (!codecInfo.isEncoder()) {
                    String[] types = codecInfo.getSupportedTypes();
                    if (types != null && types.length > 0) {
                        for (int i = 0; i < types.length; i++) {
                            if (types[i].equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION)) {
                                support = true;
                            }
                        }
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Support HDR
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    Display.HdrCapabilities capabilities = windowManager.getDefaultDisplay().getHdrCapabilities();
                    int[] hdrTypes;
                    if (capabilities != null && (hdrTypes = capabilities.getSupportedHdrTypes()) != null && hdrTypes.length > 0) {
                        for (int i = 0; i < hdrTypes.length; i++) {
                            if (hdrTypes[i] == Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION) {
                                supportDVHMedia = true;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if (support && supportDVHMedia) {
            return true;
        }
        return false;
    }

    /**
     * Refuses below API 24, when the device's "dmsId" appears in the "noDD4K" list, or when a
     * Dolby failure was recorded. Otherwise it is true if any output device reports E-AC3 among
     * its encodings.
     */
    public static boolean supportsEac3Audio(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }

        boolean support = false;
        if(getStringPref(context, "noDD4K")!= null && getStringPref(context, "noDD4K").contains(getStringPref(context, "dmsId"))){
            return false;
        }

        if (AppUtils.getDolbyFailStatus(context)) {
            return false;
        }

        try {
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            AudioDeviceInfo[] devices = null;
            int[] supportEncodings = null;
            devices = mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo deviceInfo : devices) {
                supportEncodings = deviceInfo.getEncodings();
                for (int i : supportEncodings) {
                    if (i == AudioFormat.ENCODING_E_AC3) {
                        support = true;
                    }
                }
            }
        }
        catch (Exception e) {
        }
        return support;
   }

    public static void saveLastPaymentMethod(Context context, String method) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putString("lastPaymentMethod", method);

        editor.apply();
    }

    /**
     * Support comes from either a decoder listing "audio/eac3-joc" or an output device reporting
     * the JOC encoding. The "noDD4K" list is checked after probing and overrides both, as does a
     * recorded Dolby failure.
     */
    public static boolean supportsEac3Joc(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }

        if (getDolbyFailStatus(context)) {
            return false;
        }

        boolean support = false;

        try {
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            MediaCodecInfo[] mediaCodecInfos = mediaCodecList.getCodecInfos();
            for (MediaCodecInfo codecInfo : mediaCodecInfos) {
                if (!codecInfo.isEncoder()) {
                    String[] types = codecInfo.getSupportedTypes();
                    if (types != null && types.length > 0) {
                        for (int i = 0; i < types.length; i++) {
                            if (types[i].equalsIgnoreCase("audio/eac3-joc")) {
                                support = true;
                            }
                        }
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                AudioDeviceInfo[] devices = null;
                int[] supportEncodings = null;
                devices = mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
                for (AudioDeviceInfo deviceInfo : devices) {
                    supportEncodings = deviceInfo.getEncodings();
                    for (int i : supportEncodings) {
                        if (i == AudioFormat.ENCODING_E_AC3_JOC) {
                            support = true;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if(getStringPref(context, "noDD4K")!= null && getStringPref(context, "noDD4K").contains(getStringPref(context, "dmsId"))){
            return false;
        }

        return support;
    }

    public static void setDd4kFlag(boolean flag) {
        dd4kAllowed = flag;
    }

    /**
     * The "noDD4K" list overrides the flag set by setDd4kFlag, which starts as false.
     */
    public static boolean isDd4kAllowed(Context context) {
        if(getStringPref(context, "noDD4K")!= null && getStringPref(context, "noDD4K").contains(getStringPref(context, "dmsId"))){
            return false;
        }
        return dd4kAllowed;
    }

    /**
     * Returns 0 when no home channel was saved.
     */
    public static Long getHomeChannelId(Context context) {
        SharedPreferences sp = getPrefs(context);
        return sp.getLong("homeChannelId", 0L);
    }

    public static void saveHomeChannelId(Context context, Long channelId) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putLong("homeChannelId", channelId);
        editor.apply();
    }

    public static void setInfoFlag(boolean flag) {
        infoFlag = flag;
    }

    /**
     * Starts the app again from its launcher entry in a new task and closes this activity.
     */
    public static void restartApp(Activity activity) {
        Intent intent = AppIntents.getLaunchIntent(activity);
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, and the
        // pair removes the old task's activities before the launcher entry starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Gives "N" only when no properties are loaded. Once loaded, it returns the field as is, which
     * may be null. getAccountCodeAlt does the same with the luxury service field.
     */
    public static String getAccountCode() {
        if (loginInfo != null) {
            return loginInfo.valueService;
        }
        return "N";
    }

    public static String getAccountCodeAlt() {
        if (loginInfo != null) {
            return loginInfo.luxuryService;
        }
        return "N";
    }

    /**
     * Deletes every file in the tree under path but leaves the directories themselves, the root
     * included. A path naming a plain file is left alone, since listFiles returns null for it.
     */
    public static void deleteRecursive(String path) {
        File file = new File(path);
        if (file.exists()) {
            File[] childList = file.listFiles();
            if (childList != null && childList.length > 0) {
                for (File childFile : childList) {
                    if (childFile.isDirectory()) {
                        deleteRecursive(childFile.getPath());
                    }
                    else {
                        childFile.delete();
                    }
                }
            }
        }
    }

    public static void saveMemberAccount(Context context, String memberAccount) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putString("memberTWMAccount", memberAccount);
        editor.apply();
    }

    /**
     * The launch type is stored on PlaybackManager before branching. Type 1 plays the program,
     * type 2 plays the video's trial source with its trial right type, and type 3 opens a preview.
     * Any other value only stores the type.
     */
    public static void playByType(Activity context, String programId, ContentDetail video, int launchType) {
        PlaybackManager.getInstance().setLaunchType(launchType);
        if (launchType == 1) {
            PlaybackManager.getInstance().startPlayback(context, video, programId);
        }
        else if (launchType == 2) {
            String proID;
            String streamType;
            proID = video.trialSourceId;
            streamType = video.trialRightType;
            PlaybackManager.getInstance().startPlaybackWithSession(context, video, proID, streamType, programId);
        }
        else if (launchType == 3) {
            VideoLauncher.playPreview(context, video);
        }
    }

    /**
     * Type "2" opens the collation page, type "4" starts a background season task with the
     * request's user id as content id, and every other type opens the movie detail page.
     */
    public static void openByType(Activity context, String videoType, ImageView imageView, app.playback.DetailRequest detailRequest) {
        if ("2".equals(videoType)) {
            CollationMetaPageActivity.openDetail(context, imageView, detailRequest);
        }
        else if ("4".equals(videoType)) {
            startBackgroundTask(context, detailRequest.getUserId());
        }
        else {
            MovieDetailViewActivity.openDetail(context, imageView, detailRequest);
        }

    }

    /**
     * Same routing as openByType, except the movie detail page also receives the play flag.
     */
    public static void openByTypeWithPlay(Activity context, String videoType, ImageView imageProgram, app.playback.DetailRequest detailRequest, boolean bool) {
        if ("2".equals(videoType)) {
            CollationMetaPageActivity.openDetail(context, imageProgram, detailRequest);
        }
        else if ("4".equals(videoType)) {
            startBackgroundTask(context, detailRequest.getUserId());

        }
        else {
            MovieDetailViewActivity.openDetailWithPlay(context, imageProgram, detailRequest, bool);
        }

    }

    /**
     * Packs the title, id and type into a DetailRequest as user name, user id and session token,
     * then routes by type. An empty type returns before anything opens.
     */
    public static void openDetail(final Activity context, String videoTitle, String videoId, String videoType) {
        app.playback.DetailRequest detailRequest = new app.playback.DetailRequest();
        detailRequest.setUserId(videoId);
        detailRequest.setUserName(videoTitle);
        detailRequest.setSessionToken(videoType);
        if (TextUtils.isEmpty(videoType)) {
            return;
        }
        AppUtils.openByType(context, videoType, null, detailRequest);

    }

    /**
     * Formats the current time in the default locale and time zone as "yyyy-MM-dd HH:mm:ss". The
     * appended ".000" means the milliseconds always read as zero.
     */
    public static String currentTimestamp() {
        String timeStampPattern = "yyyy-MM-dd HH:mm:ss";

        SimpleDateFormat sdf = new SimpleDateFormat(timeStampPattern, Locale.getDefault());
        Date currentTime = new Date(System.currentTimeMillis());
        String timeString = sdf.format(currentTime);
        return timeString + ".000";

    }

    /**
     * Logs a "start" entry through DeviceReportRunnable before looking for a handler, so the entry
     * is sent even when nothing can open the payment URI.
     */
    public static void openPaymentToken(final Activity context) {
        if (context == null) {
            return;
        }
        if (context.isFinishing()) {
            return;
        }
        new Thread(new DeviceReportRunnable(context, null, context.getString(R.string.n3), "start")).start();
        try {
            Intent changePasswordIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("kbro://stb.payment.token"));
            // Starts the handler only when one resolves. Its result comes back to this activity's
            // onActivityResult with request code 1010, and any exception is swallowed.
            if (changePasswordIntent.resolveActivity(context.getPackageManager()) != null) {
                changePasswordIntent.putExtra("APP", "myVideo");
                context.startActivityForResult(changePasswordIntent, 1010);
            }
        }
        catch (Exception e) {
        }
    }

    public static void setConfig(PanelModel config) {
    }

    /**
     * Keeps "isLogout" so a later start can tell a logout from a plain clear. The login method is
     * set to "" rather than removed.
     */
    public static void clearLoginState(Context context, boolean isLogout) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        // Under the SharedPreferences contract, putString with null removes the key, so later
        // reads fall back to their defaults; getCachedAccountId still needs loadAccount to see
        // that.
        editor.putString("accountId", null);
        editor.putString("accountToken", null);
        editor.putBoolean("isLogout", isLogout);
        editor.putString("loginMethod", "");
        editor.apply();
    }

    /**
     * Removes the four SSO strings, resets "iskbro" to false, and sets the sub account login count
     * to "0".
     */
    public static void clearSsoData(Context context) {
        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putString("twmSsoUid", null);
        editor.putString("twmSsoUidOriginal", null);
        editor.putString("twmSsoSubId", null);
        editor.putString("twmSsoSession", null);
        editor.putBoolean("iskbro", false);
        editor.putString("twmSubAccountLoginCount", "0");
        editor.apply();
    }

    /**
     * Saves the date as epoch milliseconds; a null calendar leaves the stored value unchanged.
     */
    public static void saveSubAccountLoginDate(Context context, Calendar calendar) {
        if (calendar == null) {
            return;
        }
        long date = calendar.getTimeInMillis();

        SharedPreferences sp = getPrefs(context);
        Editor editor = sp.edit();
        editor.putLong("SubAccountLoginDate", date);

        editor.apply();
    }

    /**
     * Starts a DeviceReportRunnable that sends the log. The call is skipped for a null or
     * finishing Activity or an empty message.
     */
    public static synchronized void sendAppLog(final Context context, final String logCategory, final String logDetail) {
        try {
            if (context == null) {
                return;
            }
            if (((Activity) context).isFinishing()) {
                return;
            }

            if (TextUtils.isEmpty(logDetail)) {
                return;
            }

            new Thread(new DeviceReportRunnable(context, null, logCategory, logDetail)).start();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" with no active network, "WIFI" for Wi-Fi, "4G" for an LTE subtype and "3G" for
     * every other connection. Returns null for a null context.
     */
    public static String getNetworkType(Context context) {
        if (context == null) {
            return null;
        }
        String networkType;
        ConnectivityManager cnMngr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cnMngr.getActiveNetworkInfo();
        if (netInfo == null) {
            return "";
        }
        int type = netInfo.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            networkType = "WIFI";
        }
        else if (netInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
            networkType = "4G";
        }
        else {
            networkType = "3G";
        }
        return networkType;
    }

    /**
     * On a new thread, first fetches promo data, then the service properties. A failure in the
     * first step is swallowed so the second still runs. The properties result replaces loginInfo
     * even when it is null, which changes what getPlanType and the other getters return.
     */
    public static void syncLoginState(final Context context) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String token = getSsoUid(context);
                    String session = getSsoSession(context);

                    // The promo call is made only when "iskbro" is set and the filtered uid starts
                    // with k in either case. Otherwise accountFlag keeps its earlier value.
                    if (isKbroLogin(context)) {
                        if (token.toLowerCase().startsWith("k")) {
                            KbroPromoData kbroResponse = null;
                            kbroResponse = VideoApiService.getInstance().fetchKbroPromo(token, session);

                            AppUtils.setAccountFlag(kbroResponse);
                        }
                    }
                }
                catch (Exception ee) {
                }

                try {
                    String token = AppUtils.getSsoUid(context);
                    // Passes the filtered uid, "N", the stored session and the platform name
                    // "AndroidTV".
                    ServiceStatus result = VideoApiService.getInstance().findMyVideoProperties2(token, "N", AppUtils.getStringPref(context, "twmSsoSession"), "AndroidTV");
                    setLoginInfoDirect(result);

                }
                catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Run at app start with an Activity, because of the window-manager cast below.
     */
    public static void initAppSettings(final Context context) {
        //remove last playbackcontent id when app started.
        removePref(context, "currentPlayContentId");

        // Reads the user agent from a throwaway WebView only once and stores it as "ua" for the
        // report calls. A failure stores "", and since that counts as empty, the next start tries
        // again.
        if (TextUtils.isEmpty(AppUtils.getStringPref(context, "ua"))) {
            try {
                WebView webView = new WebView(context);

                String userAgent = webView.getSettings().getUserAgentString();
                AppUtils.savePref(context, "ua", userAgent);
            }
            catch (Exception ee) {
                AppUtils.savePref(context, "ua", "");
            }
        }

        // Called for its side effect of generating and saving the device id before any report
        // needs it.
        AppUtils.getDeviceId(context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The screen size is saved on every start, so a display change is picked up at the next
        // launch.
        AppUtils.saveScreenSize(context, displayMetrics.widthPixels, displayMetrics.heightPixels);

        if (TextUtils.isEmpty(AppUtils.getNetworkOperator(context))) {
            AppUtils.saveNetworkOperator(context);
        }
    }

    /**
     * Same effect as setLoginInfo, but package-private; syncLoginState uses it to store the
     * fetched properties.
     */
    static void setLoginInfoDirect(ServiceStatus info) {
        loginInfo = info;
    }
}
