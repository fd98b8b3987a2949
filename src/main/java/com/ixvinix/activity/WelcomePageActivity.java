package com.ixvinix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.google.android.youtube.player.YouTubeIntents;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.ixvinix.application.TwmApplication;
import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.StringUtils;
import com.ixvinix.myVideotv.newTwm;
import com.ixvinix.runnable.DeviceReportRunnable;
import com.ixvinix.runnable.LogoutThread;
import com.solnonia.MLB_lib.domain.returnException;
import com.solnonia.andromedo.core.application.LibApplication;

import account2.AccountInfo;
import app.player.AnalyticsTracker;
import app.api2.VideoApiService;
import app.model2.DeviceAppDetail;
import remote.ApiClient;
import model.DeviceCheckResult;
import app.errors.ErrorDialogManager;
import net.dalsalio.ApiGatewayImpl;
import app.login.LoginManager;
import app.ux.MenuList;
import app.menu.api.MenuApiClient;
import model.ConfigData;
import app.model.LiveSwitchData;
import app.model.ServiceStatus;
import app.analytics.AppPaths;
import app.util.AppUtils;
import app.util.PasscodeStore;
import app.util.SyncWorkScheduler;
import app.util.VideoLauncher;
import webapi.AccountApi;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Welcome page that runs startup as a chain of worker threads. Each thread replies to a
 * main-looper handler with what 5000 on success or 5001 on failure. The flags deviceInfoDone,
 * updateChecked and menuLoaded record which of the device check, update check and menu steps
 * have finished, and routeNextScreen resumes at the first one still false.
 */
public class WelcomePageActivity extends SearchBaseActivity {
    // Hash of the class name, passed on to ExChangePageActivity
    public static final int PAGE_CODE = WelcomePageActivity.class.getSimpleName().hashCode();

    /**
     * Holds this activity once onCreate runs; handlers test it for null and cast it to Activity to
     * check isFinishing before acting on a reply.
     */
    private Context context = null;
    private ImageView splashImage = null;
    /**
     * Taken from splashImage's drawable in showSplashImage; stopSplashAnimation swallows any
     * exception from stopping it, including one raised when it was never assigned.
     */
    private AnimationDrawable splashAnimation;
    /**
     * Last configuration delivered by ConfigThread; stays null until configHandler receives a
     * success reply, and applyConfig and routeNextScreen both read it.
     */
    private ConfigData configData = null;
    /**
     * Written on AppDetailThread's worker thread and read on the main thread by updateHandler,
     * including its failure branch.
     */
    private DeviceAppDetail deviceApp = null;

    /**
     * Set by any child result 1001 that an earlier branch of onActivityResult did not claim;
     * routeNextScreen then also opens ExChangePageActivity with PAGE_CODE.
     */
    private boolean subAccountFlag = false;

    /**
     * Image URL for whichever banner is being loaded; the live-switch reply, applyConfig and
     * configHandler overwrite it in turn, and it is passed on to the banner activities.
     */
    private String groupUrl = "";
    /**
     * Video id for the banner; when it is non-empty fetchPromoImage posts to livePngHandler
     * instead of pngHandler, and finishWithResult or routeNextScreen pass it on or play it while
     * redirectPending is set.
     */
    private String youtubeId = "";
    /**
     * Set by a child result 5000; finishWithResult consumes it once by returning the video id in
     * its result extras, and routeNextScreen uses it to choose video playback.
     */
    private boolean redirectPending = false;
    /**
     * Once true, routeNextScreen stops requesting configuration and moves to the device, update
     * and menu steps.
     */
    private boolean configLoaded = false;
    /**
     * These three flags are set only on success replies; onStop clears updateChecked again while
     * menuLoaded is still false, so the update check can run a second time.
     */
    private boolean deviceInfoDone = false;
    private boolean updateChecked = false;
    private boolean menuLoaded = false;
    /**
     * Becomes 1 after checkLoginState opens the payment-token screen on a box device and is never
     * reset; onTokenReady then stores auto-login for that box.
     */
    private int tokenStep = 0;
    /**
     * Set by ActivityHandler for a purchase link when the account lacks the service; the next
     * non-empty token from request 1010 opens the purchase page instead of logging in.
     */
    private boolean buyPending = false;
    /**
     * True once a banner activity has been started; routeNextScreen finishes with a result only
     * when all three steps are done and this flag is set.
     */
    private boolean pngShown = false;
    /**
     * Label passed to the banner activities; applyConfig sets it per device, and it keeps
     * "General" when no branch assigns it.
     */
    private String brand = "General";
    /**
     * Token returned by the child for request 1010; openBuyAboxPage URL-encodes it into the
     * purchase address.
     */
    private String token = "";
    /**
     * liveName, videoName, maxBitrate and cdn come from the live-switch reply and are forwarded
     * unchanged to ShowLiveBroadcastActivity, except that cdn is stored after Base64 decoding.
     */
    private String liveName;
    private String videoName;
    private String maxBitrate;
    private String cdn;

    /**
     * Request codes 1002, 18818 and 5002 are tested first; after them the chain tests result codes
     * alone, with request 1010 placed between the 5000 and 1 checks, so a result such as 1 from
     * any other request still restarts the account fetch. For example, ShowLiveBroadcastActivity
     * started with request 6000 and returning 6001 reaches the 6001 branch and resumes routing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            // Results 1 and 2 finish through finishWithResult; result 3 returns 2 to the caller
            // directly, skipping finishWithResult's resets of welcomeRunning and the sub-account
            // refresh flag.
            if (resultCode == 1 || resultCode == 2) {
                stopSplashAnimation();
                finishWithResult();
            } else if (resultCode == 3) {
                setResult(2);
                stopSplashAnimation();
                finish();
            }
        } else if (requestCode == 18818 && resultCode == -18818) {
            finish();
        } else if (requestCode == 5002) {
            // Result 18 closes the main activity held in newTwm.current while this page stays
            // open.
            if (resultCode == 18) {
                if (newTwm.current != null) {
                    newTwm.current.finish();
                }
            } else if (resultCode == 4) {
                // Result 4 marks the version step done; because onStart skips routing in debug
                // mode, this branch resumes routing itself, and the started guard keeps it to a
                // single call.
                updateChecked = true;
                if (AppUtils.debugMode && !started) {
                    started = true;
                    routeNextScreen();
                }
            }
        } else if (resultCode == 1001) {
            subAccountFlag = true;
        } else if (resultCode == 5000) {
            redirectPending = true;
        } else if (requestCode == 1010) {
            // Without reply data the failure is reported on a background thread and nothing else
            // is started from here.
            if (data == null) {
                new Thread(new DeviceReportRunnable(this, null, getString(R.string.n3), "fail")).start();
                return;
            }
            token = data.getStringExtra("token");
            // An empty token is reported as a failure and startup continues with the banner
            // decision in applyConfig.
            if (TextUtils.isEmpty(token)) {
                new Thread(new DeviceReportRunnable(this, null, getString(R.string.n3), "fail")).start();
                applyConfig(configData);
            } else {
                // A pending purchase takes priority over login: the flag is consumed, the shared
                // redirect URL is cleared and the purchase page opens.
                if (buyPending) {
                    buyPending = false;
                    newTwm.redirectUrl = "";
                    openBuyAboxPage();
                    return;
                }
                new Thread(new DeviceReportRunnable(this, null, getString(R.string.n3), "success:" + token)).start();
                // Login runs with the returned token and calls back into onTokenReady, which
                // chooses between the SSO lookup and the account fetch.
                LoginManager.login(this, token, () -> WelcomePageActivity.this.onTokenReady());
            }
        } else if (resultCode == 1) {
            startAccountThread();
        } else if (resultCode == 3) {
            // Re-evaluates the stored login data, which may open the sub-account screen or go on
            // to applyConfig.
            handleSsoResult(AppUtils.readLoginData(context));
        } else if (resultCode == 11) {
            applyConfig(configData);
        } else if (resultCode == 22) {
            finishWithResult();
        } else if (resultCode == 99) {
            finishWithResult();
        } else if (resultCode == 6000) {
            // Results 6000 and 6002 both hand 6000 back to the caller and close this page without
            // finishWithResult.
            setResult(6000);
            finish();
        } else if (resultCode == 6001) {
            routeNextScreen();
        } else if (resultCode == 6002) {
            setResult(6000);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The splash animation starts before the local resets so the screen is animated while they
        // run: DRM state, app settings, the stored passcode, the saved-object directory and
        // expired premium data are cleared or reinitialised, then the account is synced and a load
        // event is tracked with a label that depends on the auto-pass setting.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.y);
        context = this;
        splashImage = findViewById(R.id.g);
        showSplashImage(R.anim.a);
        VideoLauncher.resetDrmState();
        AppUtils.initAppSettings(this);
        PasscodeStore.clearPasscode(this);
        AppUtils.deleteRecursive(AppPaths.saveObjectDir);
        LibApplication.clearExpiredPremium();
        AppUtils.syncAccount(this);
        if (AppUtils.getAutoPass(this))
            AnalyticsTracker.INSTANCE.trackEvent("Load", this.context.getString(R.string.a2), null);
        else
            AnalyticsTracker.INSTANCE.trackEvent("Load", this.context.getString(R.string.Z1), null);
    }

    private void showSplashImage(int resId) {
        // The resource must inflate to an animation-list drawable; any other drawable type makes
        // the cast below throw ClassCastException.
        splashImage.setImageResource(resId);
        splashAnimation = (AnimationDrawable) splashImage.getDrawable();
        splashAnimation.start();
    }

    private void stopSplashAnimation() {
        try {
            splashAnimation.stop();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        // The promo, update, menu, config and device-check threads are flagged and their queued
        // replies dropped before the activity is torn down, so no reply is handled after
        // destruction.
        cancelPromoThread();
        cancelUpdateCheck();
        cancelTopMenuThread();
        cancelConfigThread();
        if (loginThread != null)
            loginThread.cancelled = true;
        loginHandler.removeCallbacksAndMessages(null);
        stopSplashAnimation();
        ErrorDialogManager.getInstance().dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it never closes the welcome page, and only stops the animation;
        // every other key returns false without reaching the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopSplashAnimation();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Alternates on each onStart: the first start requests the live switch, the next one, after a
     * child activity has stopped this page, resumes routing, the third requests the live switch
     * again, and so on.
     */
    private boolean started = false;

    @Override
    public void onStart() {
        super.onStart();
        if (!started) {
            // Resets the show-live preference that applyConfig and configHandler test before
            // loading a brand banner.
            AppUtils.saveBooleanPref(this, AppUtils.showLiveKey, false);
            startPromoThread();
            started = true;
        } else {
            started = false;
            if (!AppUtils.debugMode)
                routeNextScreen();
        }
    }

    @Override
    public void onStop() {
        // Clearing updateChecked while the menu is still missing makes the next routeNextScreen
        // run the version check again.
        if (!menuLoaded && updateChecked) {
            updateChecked = false;
        }
        super.onStop();
    }

    private LiveSwitchThread liveSwitchThread;

    private void startPromoThread() {
        // Any earlier run is flagged and its queued reply dropped first, so the handler acts on at
        // most one live-switch reply.
        cancelPromoThread();
        liveSwitchThread = new LiveSwitchThread();
        liveSwitchThread.start();
    }

    private void cancelPromoThread() {
        if (liveSwitchThread != null)
            liveSwitchThread.cancelled = true;
        promoHandler.removeCallbacksAndMessages(null);
    }

    private class LiveSwitchThread extends Thread {
        boolean cancelled = false;

        @Override
        public void run() {
            // The reply defaults to the failure code; it becomes 5000 only for a non-null result
            // on a run that was not cancelled, and an exception leaves its message string as the
            // payload.
            Message message = new Message();
            message.what = 5001;
            try {
                LiveSwitchData result = VideoApiService.getInstance().getLiveSwitch();
                if (!cancelled && result != null) {
                    message.obj = result;
                    message.what = 5000;
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.obj = e.getMessage();
            }
            // A cancelled run skips the handler, which cancelPromoThread has already cleared.
            if (!cancelled) {
                promoHandler.sendMessage(message);
            }
        }
    }

    private final Handler promoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Replies are told apart by payload type, not by what: a LiveSwitchData result decides
            // on the live banner, and a String carries an error message.
            if (context == null) return;
            if (((Activity) context).isFinishing()) return;
            if (msg.obj instanceof LiveSwitchData) {
                LiveSwitchData result = (LiveSwitchData) msg.obj;
                // Both switches compare case-insensitively against "Y". Example: switch1 "y",
                // switch2 "N" and kid mode enabled skips the banner and routes on; switch1 "Y"
                // with switch2 "Y" loads the banner whatever the kid mode.
                if ("Y".equalsIgnoreCase(result.getSwitch1())) {
                    if (!"Y".equalsIgnoreCase(result.getSwitch2()) && ApiClient.isKidModeEnabled()) {
                        routeNextScreen();
                    } else {
                        groupUrl = result.getPicUrl04();
                        liveName = result.getBottonLiveName();
                        videoName = result.getBottonVideoName();
                        maxBitrate = result.getTVMaxBitrate();
                        try {
                            // A cdn value that fails to decode leaves cdn as it was, null on the
                            // first run, and the banner still loads.
                            byte[] data = Base64.decode(result.getCdn(), Base64.DEFAULT);
                            cdn = new String(data, StandardCharsets.UTF_8);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The image is fetched on a separate thread because Picasso's get() loads
                        // synchronously and may not be called on the main thread.
                        loadBitmapAsync(groupUrl);
                    }
                } else {
                    routeNextScreen();
                }
            } else if (msg.obj instanceof String) {
                // The error message is logged under the live broadcast screen name and startup
                // continues as if there were no live banner.
                AppUtils.sendAppLog(context, "ShowLiveBroadcastActivity", (String) msg.obj);
                routeNextScreen();
            }
            super.handleMessage(msg);
        }
    };

    private void loadBitmapAsync(String url) {
        new Thread(() -> fetchLiveBanner(url)).start();
    }

    private final Handler liveBroadcastHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A loaded banner sets the global AppUtils.debugMode, which afterwards stops onStart
            // from routing and makes applyConfig finish straight away; the activity starts with
            // request 6000, whose results 6000, 6001 and 6002 are handled in onActivityResult.
            Bitmap bitmap = (Bitmap) msg.obj;
            if (bitmap != null) {
                AppUtils.debugMode = true;
                Intent intent = new Intent(WelcomePageActivity.this.context, ShowLiveBroadcastActivity.class);
                Bundle args = new Bundle();
                args.putString("GroupURL", groupUrl);
                args.putString("BottonLiveName", liveName);
                args.putString("BottonVideoName", videoName);
                args.putString("cdn", cdn);
                args.putString("tVMaxBitrate", maxBitrate);
                intent.putExtras(args);
                WelcomePageActivity.this.startActivityForResult(intent, 6000);
            } else {
                routeNextScreen();
            }
        }
    };

    private void resumeAfterToken() {
        // Callback for a login started with an empty token: an existing account id leads to the
        // SSO lookup, otherwise straight to the account-properties fetch.
        if (AppUtils.hasAccountId(context))
            startSsoThread();
        else
            startAccountThread();
    }

    private void onTokenReady() {
        // tokenStep is 1 only after checkLoginState opened the token screen on a box device, so
        // only that path stores box auto-login before continuing like resumeAfterToken.
        if (tokenStep == 1)
            AppUtils.saveAboxAutoLogin(context, true);
        if (AppUtils.hasAccountId(context))
            startSsoThread();
        else
            startAccountThread();
    }

    private void logoutAccount() {
        // The logout request runs in the background with the current session, while the local
        // login state is cleared at once without waiting for it.
        if (AppUtils.hasAccountId(context)) {
            LogoutThread logoutRunnable = new LogoutThread(AppUtils.getSsoSession(context));
            new Thread(logoutRunnable).start();
            AppUtils.clearLoginState(context, true);
        }
    }

    private void applyConfig(ConfigData config) {
        // Decides the last banner before finishing. A null config, kid mode in the stored login
        // data or debug mode finish at once; otherwise the brand branch or the video-banner branch
        // runs.
        if (config == null) {
            finishWithResult();
        } else {
            if (AppUtils.readLoginData(context) != null &&
                    "1".equalsIgnoreCase(AppUtils.readLoginData(context).getKidMode())) {
                finishWithResult();
                return;
            }
            if (AppUtils.debugMode) {
                finishWithResult();
                return;
            }
            // Because && binds tighter than ||, the brand branch is taken when the group URL is
            // empty, or both video ids are empty, or the cached id equals a non-empty id. Example:
            // cached "abc" and config id "abc" take the brand branch; an empty cache with a group
            // URL and any id takes the video branch.
            String cachedYouTube = AppUtils.getStringPrefWithDefault(context, AppUtils.youtubeIdKey, "");
            if (TextUtils.isEmpty(config.getGroupUrl()) ||
                    TextUtils.isEmpty(config.getYoutubeId()) && TextUtils.isEmpty(config.getYoutubeIdFallback()) ||
                    !TextUtils.isEmpty(cachedYouTube) &&
                            (cachedYouTube.equals(TextUtils.isEmpty(config.getYoutubeId()) ? "" : config.getYoutubeId()) ||
                                    cachedYouTube.equals(TextUtils.isEmpty(config.getYoutubeIdFallback()) ? "" : config.getYoutubeIdFallback()))) {
                // Device checks run in a fixed order and the first match wins, so a device
                // matching both a model test and a later brand test gets the earlier URL. The
                // branch with only a comment assigns nothing, leaving groupUrl and brand as they
                // were.
                String model = android.os.Build.MODEL;
                if (model.equalsIgnoreCase("LC_40FOC466T")) {
                    groupUrl = config.getLcGroupUrl();
                    brand = "Sharp";
                } else if (model.equalsIgnoreCase("TV638_DVB") || model.equalsIgnoreCase("50PUH6002/96") || model.equalsIgnoreCase("55PUH6052/96") || model.equalsIgnoreCase("65PUH6002/96")) {
                    groupUrl = config.getPhilipsGroupUrl();
                    brand = "Philips";
                } else if (android.os.Build.BRAND.equalsIgnoreCase("SONY")) {
                    groupUrl = config.getSonyGroupUrl();
                    brand = "Sony";
                } else if (android.os.Build.BRAND.equalsIgnoreCase("SAMPO") && model.equalsIgnoreCase("ATV R2")) {
                    groupUrl = config.getSampoGroupUrl();
                    brand = "Sampo";
                } else if (android.os.Build.BRAND.equalsIgnoreCase("TCL")) {
                    groupUrl = config.getTclGroupUrl();
                    brand = "TCL";
                } else if (model.equalsIgnoreCase("BENQANDROIDTV") || android.os.Build.BRAND.equalsIgnoreCase("BenQ")) {
                    groupUrl = config.getBenqGroupUrl();
                    brand = "BenQ";
                } else if (android.os.Build.BRAND.equalsIgnoreCase("kolin") && model.equalsIgnoreCase("AI PONT")) {
                    groupUrl = config.getKolinGroupUrl();
                    brand = "Kolin";
                } else if (model.equalsIgnoreCase("RT-G1")) {
                    groupUrl = config.getRtG1GroupUrl();
                    brand = "RockTek";
                } else if (android.os.Build.BRAND.equalsIgnoreCase("Xiaomi") || model.equalsIgnoreCase("MiTV-MSSP3")) {
                    groupUrl = config.getXiaomiGroupUrl();
                    // This is the only device branch that also sets youtubeId, which can send the
                    // later banner through livePngHandler.
                    youtubeId = config.getXiaomiYoutubeId();
                    brand = "Xiaomi";
                } else if (SyncWorkScheduler.Companion.isDmgProject()) {
                    groupUrl = config.getDmgoGroupUrl();
                    brand = "Dmgo";
                } else if (AppUtils.isAboxDevice(context) || model.equalsIgnoreCase("TATV-8000") || android.os.Build.BRAND.equalsIgnoreCase("FLNET")) {
                    //上面都沒中就是antvbox
                } else {
                    groupUrl = config.getGeneralGroupUrl();
                    brand = "General";
                }
                configLoaded = true;
                // A video id equal to the cached custom content id is cleared, so the brand banner
                // is skipped below.
                String cachedCustomId = AppUtils.getStringPrefWithDefault(context, AppUtils.customContentIdKey, "");
                // A video that was already shown is cleared and suppresses the banner
                boolean alreadySeen = false;
                if (!TextUtils.isEmpty(youtubeId) && cachedCustomId.equals(youtubeId)) {
                    youtubeId = "";
                    alreadySeen = true;
                }
                // The banner loads only when a URL is set, neither the category-data nor the
                // show-live preference is true, and the video has not been seen; every other case
                // finishes at once.
                if (!TextUtils.isEmpty(groupUrl) && !AppUtils.getBooleanPref(context, AppUtils.cateDataKey) && !AppUtils.getBooleanPref(context, AppUtils.showLiveKey) && !alreadySeen) {
                    new Thread(() -> fetchPromoImage()).start();
                } else {
                    finishWithResult();
                }
            } else {
                // The fallback id is used only when the primary id is empty; fetchPngBanner then
                // shows ShowNewPNGActivity with that id.
                groupUrl = config.getGroupUrl();
                youtubeId = config.getYoutubeId();
                if (TextUtils.isEmpty(youtubeId)) {
                    youtubeId = config.getYoutubeIdFallback();
                }
                configLoaded = true;
                new Thread(() -> fetchPngBanner()).start();
            }
        }
    }

    private final Handler splashHandler = new Handler(Looper.getMainLooper()) {
        // Only a non-null arrival matters: the bitmap is not displayed, and a successful splash
        // load simply starts the device check.
        @Override
        public void handleMessage(Message msg) {
            if ((Bitmap) msg.obj != null)
                startLoginThread();
        }
    };

    private final Handler configHandler = new Handler(Looper.getMainLooper()) {
        // loadPromoSplash and loadBrandSplash have the same body and run on worker threads: a null
        // image or any exception resumes the first unfinished step, and a loaded image goes to
        // splashHandler.
        private void loadPromoSplash() {
            try {
                String sanitized = StringUtils.nullIfBlank(groupUrl);
                // Both memory policies make the image load fresh each time instead of from or into
                // Picasso's memory cache; RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4,
                // so a 1920x1080 image takes about 4.1 MB rather than 8.3 MB.
                Bitmap bitmap = Picasso.get()
                        .load(sanitized)
                        .placeholder(R.color.c)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .config(Bitmap.Config.RGB_565).noFade().tag("PICASSO").get();
                if (bitmap == null) {
                    // Continue with the first startup step that has not completed yet
                    if (!deviceInfoDone) {
                        startLoginThread();
                    } else if (!updateChecked) {
                        startUpdateCheck();
                    } else if (!menuLoaded) {
                        startTopMenuThread();
                    }
                    return;
                }
                Message msg = new Message();
                msg.obj = bitmap;
                splashHandler.sendMessage(msg);
            } catch (Exception e) {
                if (!deviceInfoDone) {
                    startLoginThread();
                } else if (!updateChecked) {
                    startUpdateCheck();
                } else if (!menuLoaded) {
                    startTopMenuThread();
                }
            }
        }

        private void loadBrandSplash() {
            try {
                String sanitized = StringUtils.nullIfBlank(groupUrl);
                Bitmap bitmap = Picasso.get()
                        .load(sanitized)
                        .placeholder(R.color.c)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .config(Bitmap.Config.RGB_565).noFade().tag("PICASSO").get();
                if (bitmap == null) {
                    if (!deviceInfoDone) {
                        startLoginThread();
                    } else if (!updateChecked) {
                        startUpdateCheck();
                    } else if (!menuLoaded) {
                        startTopMenuThread();
                    }
                    return;
                }
                Message msg = new Message();
                msg.obj = bitmap;
                splashHandler.sendMessage(msg);
            } catch (Exception e) {
                // The same fallback order as the null-image case applies when loading throws.
                if (!deviceInfoDone) {
                    startLoginThread();
                } else if (!updateChecked) {
                    startUpdateCheck();
                } else if (!menuLoaded) {
                    startTopMenuThread();
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // A success reply stores the configuration and copies its flags into preferences; a
            // null payload is dropped with no further step started.
            if (msg.what == 5000) {
                configData = (ConfigData) msg.obj;
                if (configData == null) return;
                AppUtils.savePref(context, "widevineDeviceList", configData.getWidevineDeviceList());
                AppUtils.savePref(context, "useStartBitrateUid", configData.getUseStartBitrateUid());
                TwmApplication.setDataManager(configData);
                if (!TextUtils.isEmpty(configData.getApiVersion()))
                    LibApplication.setApiVersion(configData.getApiVersion());
                AppUtils.savePref(context, "FLNetPurchase", configData.getFlNetPurchase());
                // The delay replaces AppUtils.defaultBandwidth only when non-empty, yet is always
                // saved, so an empty value stores the current default.
                if (!TextUtils.isEmpty(configData.getTvDelay()))
                    AppUtils.defaultBandwidth = configData.getTvDelay();
                AppUtils.savePref(context, "tv_delay", AppUtils.defaultBandwidth);
                AppUtils.savePref(context, "support_ad", configData.getSupportAd());
                AppUtils.savePref(context, "support_preview", configData.getSupportPreview());
                AppUtils.savePref(context, "blacklist_4K", configData.getBlacklist4K());
                AppUtils.savePref(context, "noDD4K", configData.getNoDd4K());

                // This is the same Philips model list used in applyConfig and
                // AppDetailThread.
                boolean isPhilips = false;
                // The model is read once and reused by the preference choice below and the brand
                // URL choice further down.
                String model = android.os.Build.MODEL;
                if (model.equalsIgnoreCase("TV638_DVB") || model.equalsIgnoreCase("50PUH6002/96") || model.equalsIgnoreCase("55PUH6052/96") || model.equalsIgnoreCase("65PUH6002/96")) {
                    isPhilips = true;
                }

                if (configData.getAndroidTvValueServiceUrl() != null) {
                    AppUtils.savePref(context, "androidTv_valueService_url", configData.getAndroidTvValueServiceUrl());
                }

                // The three SharpWD values are chosen by the same device order as the URLs; the
                // branch with only a comment writes nothing, so those devices keep the empty
                // strings ConfigThread stored first.
                if (model.equalsIgnoreCase("LC_40FOC466T")) {
                    AppUtils.savePref(context, "SharpWD1", configData.getLcSharpWd1());
                    AppUtils.savePref(context, "SharpWD2", configData.getLcSharpWd2());
                    AppUtils.savePref(context, "SharpWD3", configData.getLcSharpWd3());
                } else if (isPhilips) {
                    AppUtils.savePref(context, "SharpWD1", configData.getDefaultSharpWd1());
                    AppUtils.savePref(context, "SharpWD2", configData.getDefaultSharpWd2());
                    AppUtils.savePref(context, "SharpWD3", configData.getDefaultSharpWd3());
                } else {
                    if (android.os.Build.BRAND.equalsIgnoreCase("SONY")) {
                        AppUtils.savePref(context, "SharpWD1", configData.getSonySharpWd1());
                        AppUtils.savePref(context, "SharpWD2", configData.getSonySharpWd2());
                        AppUtils.savePref(context, "SharpWD3", configData.getSonySharpWd3());
                    } else if (android.os.Build.BRAND.equalsIgnoreCase("SAMPO") && model.equalsIgnoreCase("ATV R2")) {
                        AppUtils.savePref(context, "SharpWD1", configData.getSampoSharpWd1());
                        AppUtils.savePref(context, "SharpWD2", configData.getSampoSharpWd2());
                        AppUtils.savePref(context, "SharpWD3", configData.getSampoSharpWd3());
                    } else if (android.os.Build.BRAND.equalsIgnoreCase("TCL")) {
                        AppUtils.savePref(context, "SharpWD1", configData.getTclSharpWd1());
                        AppUtils.savePref(context, "SharpWD2", configData.getTclSharpWd2());
                        AppUtils.savePref(context, "SharpWD3", configData.getTclSharpWd3());
                    } else if (model.equalsIgnoreCase("BENQANDROIDTV") || android.os.Build.BRAND.equalsIgnoreCase("BenQ")) {
                        AppUtils.savePref(context, "SharpWD1", configData.getBenqSharpWd1());
                        AppUtils.savePref(context, "SharpWD2", configData.getBenqSharpWd2());
                        AppUtils.savePref(context, "SharpWD3", configData.getBenqSharpWd3());
                    } else if (android.os.Build.BRAND.equalsIgnoreCase("kolin") && model.equalsIgnoreCase("AI PONT")) {
                        AppUtils.savePref(context, "SharpWD1", configData.getKolinSharpWd1());
                        AppUtils.savePref(context, "SharpWD2", configData.getKolinSharpWd2());
                        AppUtils.savePref(context, "SharpWD3", configData.getKolinSharpWd3());
                    } else if (model.equalsIgnoreCase("RT-G1")) {
                        AppUtils.savePref(context, "SharpWD1", configData.getRtG1SharpWd1());
                        AppUtils.savePref(context, "SharpWD2", configData.getRtG1SharpWd2());
                        AppUtils.savePref(context, "SharpWD3", configData.getRtG1SharpWd3());
                    } else if (android.os.Build.BRAND.equalsIgnoreCase("Xiaomi") || model.equalsIgnoreCase("MiTV-MSSP3")) {
                        AppUtils.savePref(context, "SharpWD1", configData.getXiaomiSharpWd1());
                        AppUtils.savePref(context, "SharpWD2", configData.getXiaomiSharpWd2());
                        AppUtils.savePref(context, "SharpWD3", configData.getXiaomiSharpWd3());
                    } else if (SyncWorkScheduler.Companion.isDmgProject()) {
                        AppUtils.savePref(context, "SharpWD1", configData.getDmgoSharpWd1());
                        AppUtils.savePref(context, "SharpWD2", configData.getDmgoSharpWd2());
                        AppUtils.savePref(context, "SharpWD3", configData.getDmgoSharpWd3());
                    } else if (AppUtils.isAboxDevice(context) || model.equalsIgnoreCase("TATV-8000") || android.os.Build.BRAND.equalsIgnoreCase("FLNET")) {
                        //上面都沒中就是antvbox
                    } else {
                        AppUtils.savePref(context, "SharpWD1", configData.getGeneralSharpWd1());
                        AppUtils.savePref(context, "SharpWD2", configData.getGeneralSharpWd2());
                        AppUtils.savePref(context, "SharpWD3", configData.getGeneralSharpWd3());
                    }
                }

                // Any non-empty notice title or body stops startup with result 2 and a system
                // error dialog instead of continuing.
                if (!TextUtils.isEmpty(configData.getNoticeTitle()) || !TextUtils.isEmpty(configData.getNoticeBody())) {
                    String title = context.getString(R.string.H);
                    String body = context.getString(R.string.G);
                    // The config values replace the resource defaults even when one of them is
                    // empty; the defaults survive only if a getter throws.
                    try {
                        title = configData.getNoticeTitle();
                        body = configData.getNoticeBody();
                    } catch (Exception ignored) {
                    }
                    setResult(2);
                    ErrorDialogManager.getInstance().showSystemError(WelcomePageActivity.this, title + "\n" + body, true);
                    return;
                }
                String cachedYouTubeId = AppUtils.getStringPref(context, AppUtils.youtubeIdKey);
                // Takes the video banner when a group URL exists, some video id exists, and the
                // cached id is empty or equals neither id. Example: cached "abc" with ids "xyz"
                // and "" qualifies; cached "xyz" does not.
                if (!TextUtils.isEmpty(configData.getGroupUrl()) &&
                        (!TextUtils.isEmpty(configData.getYoutubeId()) || !TextUtils.isEmpty(configData.getYoutubeIdFallback())) &&
                        (TextUtils.isEmpty(cachedYouTubeId) || !cachedYouTubeId.equals(TextUtils.isEmpty(configData.getYoutubeId()) ? "" : configData.getYoutubeId()) && !cachedYouTubeId.equals(TextUtils.isEmpty(configData.getYoutubeIdFallback()) ? "" : configData.getYoutubeIdFallback()))) {
                    groupUrl = configData.getGroupUrl();
                    youtubeId = configData.getYoutubeId();
                    if (TextUtils.isEmpty(youtubeId)) {
                        youtubeId = configData.getYoutubeIdFallback();
                    }
                    configLoaded = true;
                    // Loaded on a worker thread because Picasso's get() blocks and may not run on
                    // the main thread.
                    new Thread(() -> loadPromoSplash()).start();
                } else {
                    // Same device order as applyConfig, but only the URL is chosen here and brand
                    // keeps its value.
                    if (model.equalsIgnoreCase("LC_40FOC466T")) {
                        groupUrl = configData.getLcGroupUrl();
                    } else if (isPhilips) {
                        groupUrl = configData.getPhilipsGroupUrl();
                    } else if (android.os.Build.BRAND.equalsIgnoreCase("SONY")) {
                        groupUrl = configData.getSonyGroupUrl();
                    } else if (android.os.Build.BRAND.equalsIgnoreCase("SAMPO") && model.equalsIgnoreCase("ATV R2")) {
                        groupUrl = configData.getSampoGroupUrl();
                    } else if (android.os.Build.BRAND.equalsIgnoreCase("TCL")) {
                        groupUrl = configData.getTclGroupUrl();
                    } else if (model.equalsIgnoreCase("BENQANDROIDTV") || android.os.Build.BRAND.equalsIgnoreCase("BenQ")) {
                        groupUrl = configData.getBenqGroupUrl();
                    } else if (android.os.Build.BRAND.equalsIgnoreCase("kolin") && model.equalsIgnoreCase("AI PONT")) {
                        groupUrl = configData.getKolinGroupUrl();
                    } else if (model.equalsIgnoreCase("RT-G1")) {
                        groupUrl = configData.getRtG1GroupUrl();
                    } else if (android.os.Build.BRAND.equalsIgnoreCase("Xiaomi") || model.equalsIgnoreCase("MiTV-MSSP3")) {
                        groupUrl = configData.getXiaomiGroupUrl();
                    } else if (SyncWorkScheduler.Companion.isDmgProject()) {
                        groupUrl = configData.getDmgoGroupUrl();
                    } else if (AppUtils.isAboxDevice(context) || model.equalsIgnoreCase("TATV-8000") || android.os.Build.BRAND.equalsIgnoreCase("FLNET")) {
                        //上面都沒中就是antvbox
                    } else {
                        groupUrl = configData.getGeneralGroupUrl();
                    }
                    configLoaded = true;
                    // A brand splash loads only under the same preference conditions as in
                    // applyConfig; otherwise the first unfinished step runs, and when all three
                    // are done nothing is started here.
                    if (!TextUtils.isEmpty(groupUrl) && !AppUtils.getBooleanPref(context, AppUtils.cateDataKey) && !AppUtils.getBooleanPref(context, AppUtils.showLiveKey)) {
                        new Thread(() -> loadBrandSplash()).start();
                    } else if (!deviceInfoDone) {
                        startLoginThread();
                    } else if (!updateChecked) {
                        startUpdateCheck();
                    } else if (!menuLoaded) {
                        startTopMenuThread();
                    }
                }
            } else {
                // Any failure, whether an exception or a cancelled or null fetch, ends startup
                // with result 2 and a generic error dialog.
                setResult(2);
                String title = context.getString(R.string.H);
                String body = context.getString(R.string.G);
                ErrorDialogManager.getInstance().showSystemError(WelcomePageActivity.this, title + "\n" + body, true);
            }
            super.handleMessage(msg);
        }
    };

    class ConfigThread extends Thread {
        boolean cancelled = false;

        ConfigThread() {
        }

        @Override
        public void run() {
            // Blanks the three SharpWD preferences before fetching, so values from an earlier
            // configuration do not survive a device that configHandler leaves unassigned.
            AppUtils.savePref(context, "SharpWD1", "");
            AppUtils.savePref(context, "SharpWD2", "");
            AppUtils.savePref(context, "SharpWD3", "");

            Message message = new Message();
            message.what = 5001;
            try {
                PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                // The configuration is requested with the installed package's versionName, so the
                // server reply can differ per app version.
                ConfigData config = VideoApiService.getInstance().findGroupWording("AndroidTVConfigs", "Android", "AndroidTV", pi.versionName);
                if (!cancelled && config != null) {
                    message.what = 5000;
                    message.obj = config;
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.obj = e.getMessage();
            }
            if (!cancelled) {
                configHandler.sendMessage(message);
            }
        }
    }

    private void startConfigThread() {
        // Without a network the request is not started: a server error dialog shows and the result
        // becomes 2; startLoginThread, startUpdateCheck and startTopMenuThread follow the same
        // rule.
        if (!AppUtils.isNetworkAvailable(context)) {
            ErrorDialogManager.getInstance().showServerError(this, true);
            setResult(2);
        } else {
            cancelConfigThread();
            configThread = new ConfigThread();
            configThread.start();
        }
    }

    private void cancelConfigThread() {
        if (configThread != null)
            configThread.cancelled = true;
        configHandler.removeCallbacksAndMessages(null);
    }

    private ConfigThread configThread;

    /**
     * A running DeviceCheckThread is flagged as cancelled and its queued replies dropped before a
     * new one starts.
     */
    private void startLoginThread() {
        // Uses the same network precondition as startConfigThread; the null test on loginHandler
        // is always true because the field is initialised at construction.
        if (!AppUtils.isNetworkAvailable(context)) {
            ErrorDialogManager.getInstance().showServerError(this, true);
            setResult(2);
        } else {
            if (loginThread != null)
                loginThread.cancelled = true;
            if (loginHandler != null)
                loginHandler.removeCallbacksAndMessages(null);
            loginThread = new DeviceCheckThread(context);
            loginThread.start();
        }
    }

    private DeviceCheckThread loginThread = null;

    private final Handler loginHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5000:
                    DeviceCheckResult json = (DeviceCheckResult) msg.obj;
                    // Startup continues unless the status is "N" while an account id is stored.
                    // Example: status "N" with no account id continues; status "N" with an account
                    // id logs out, marks the device blocked and shows a security dialog.
                    if (!json.getStatus().equalsIgnoreCase("N") || !AppUtils.hasAccountId(context)) {
                        deviceInfoDone = true;
                        if (SyncWorkScheduler.Companion.isDmgProject()) {
                            // On a DMG project box, a fixed dmsId is stored instead of
                            // the server's.
                            AppUtils.savePref(context, "dmsId", "999959");
                        } else {
                            AppUtils.savePref(context, "dmsId", json.getDmsId());
                        }
                        AppUtils.savePref(context, "devName", json.getDevName());
                        AppUtils.saveDeviceType(getApplicationContext(), json.getDeviceType());
                        // Ad support is decided by a substring search for "<dmsId>-<SDK level>" in
                        // the saved support_ad list. Example: dmsId "123" on SDK 30 searches for
                        // "123-30", which a list entry "9123-301" would also contain.
                        if (!AppUtils.getStringPref(context, "support_ad").contains(AppUtils.getStringPref(context, "dmsId") + "-" + Build.VERSION.SDK_INT)) {
                            LibApplication.setSupportAVOD("N");
                        } else {
                            LibApplication.setSupportAVOD("Y");
                        }
                        startUpdateCheck();
                        return;
                    }
                    logoutAccount();
                    AppUtils.deviceBlocked = true;
                    ErrorDialogManager.getInstance().showSecurityError(WelcomePageActivity.this, WelcomePageActivity.this.getString(R.string.D7), false);
                    return;
                case 5001:
                    // Failure only sets result 2; no dialog is shown and no further step starts.
                    setResult(2);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Holds its own reference to the activity so it can stop before any network call when the
     * activity is already finishing.
     */
    private class DeviceCheckThread extends Thread {
        boolean cancelled = false;
        private final Context context;

        public DeviceCheckThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            super.run();
            Message message = new Message();
            message.what = 5001;
            try {
                // Returning here skips the send below, so the handler gets no reply at all for a
                // finishing activity.
                if (context == null || ((Activity) context).isFinishing()) return;
                String lastSavedUa = AppUtils.getStringPref(context, "ua");
                String deviceId = AppUtils.getDeviceId(context);
                String pushToken = AppUtils.getStringPref(context, "c2dmToken");
                // A missing push token is sent as an empty string rather than null.
                if (pushToken == null) pushToken = "";
                DeviceCheckResult json = AccountApi.getInstance().checkTwipAndDevice("AndroidTV", lastSavedUa, "", deviceId, pushToken, "android", "N");
                if (json != null) {
                    message.what = 5000;
                    message.obj = json;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Unlike the other threads, the failure payload here is the Exception itself;
                // loginHandler ignores it and only sets result 2.
                message.obj = e;
            }
            if (!cancelled)
                loginHandler.sendMessage(message);
        }
    }

    private final Handler livePngHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = (Bitmap) msg.obj;
            // Starts ShowNewPNGActivity with request 1; a result 1 from it re-runs the account
            // fetch through onActivityResult, and pngShown lets routeNextScreen finish once all
            // steps are done.
            if (bitmap != null) {
                Intent intent = new Intent(WelcomePageActivity.this.context, ShowNewPNGActivity.class);
                Bundle args = new Bundle();
                args.putString("GroupURL", WelcomePageActivity.this.groupUrl);
                args.putString(AppUtils.youtubeIdKey, WelcomePageActivity.this.youtubeId);
                args.putString("brand", WelcomePageActivity.this.brand);
                intent.putExtras(args);
                WelcomePageActivity.this.startActivityForResult(intent, 1);
                pngShown = true;
            }
        }
    };

    private final Handler pngHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = (Bitmap) msg.obj;
            // Same as livePngHandler but starts ShowPNGActivity and sends no video id.
            if (bitmap != null) {
                Intent intent = new Intent(WelcomePageActivity.this.context, ShowPNGActivity.class);
                Bundle args = new Bundle();
                args.putString("GroupURL", WelcomePageActivity.this.groupUrl);
                args.putString("brand", WelcomePageActivity.this.brand);
                intent.putExtras(args);
                WelcomePageActivity.this.startActivityForResult(intent, 1);
                pngShown = true;
            }
        }
    };

    private void startAccountThread() {
        // The progress dialog shown here is dismissed by ActivityHandler on every reply it
        // handles.
        cancelAccountThread();
        accountThread = new AccountThread();
        accountThread.start();
        ErrorDialogManager.getInstance().showProgressDialog(context);
    }

    private void cancelAccountThread() {
        if (accountThread != null) accountThread.cancelled = true;
        accountHandler.removeCallbacksAndMessages(null);
    }

    private AccountThread accountThread;
    /**
     * Holds the activity only through a weak reference, so a queued reply does not keep a finished
     * activity reachable.
     */
    private ActivityHandler accountHandler = new ActivityHandler(this);

    class AccountThread extends Thread {
        boolean cancelled = false;

        @Override
        public void run() {
            Message reply = new Message();
            reply.what = 5001;
            try {
                String ssoUid = AppUtils.getSsoUid(context);
                String ssoSession = AppUtils.getSsoSession(context);
                // The promo lookup applies only to that login type with a uid starting with "k" in
                // any case; its failures, including a null uid, are ignored and the properties
                // fetch still runs.
                if (AppUtils.isKbroLogin(context) && ssoUid.toLowerCase().startsWith("k")) {
                    AppUtils.setAccountFlag(VideoApiService.getInstance().fetchKbroPromo(ssoUid, ssoSession));
                }
            } catch (Exception ignored) {
            }
            try {
                if (context == null) return;
                ServiceStatus json = VideoApiService.getInstance().findMyVideoProperties2(AppUtils.getSsoUid(context), "N", AppUtils.getSsoSession(context), "AndroidTV");
                if (json != null) {
                    reply.what = 5000;
                    reply.obj = json;
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply.obj = e.getMessage();
            }
            if (!cancelled) {
                accountHandler.sendMessage(reply);
            }
        }
    }

    static class ActivityHandler extends Handler {
        private WeakReference activityRef;

        ActivityHandler(WelcomePageActivity activityRef) {
            this.activityRef = new WeakReference(activityRef);
        }

        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is dismissed before the activity check, so it closes even when
            // the activity is gone.
            ErrorDialogManager.getInstance().dismissProgressDialog();
            if (this.activityRef != null && this.activityRef.get() != null) {
                WelcomePageActivity activity = (WelcomePageActivity) this.activityRef.get();
                if (activity == null) return;
                if (msg.what == 5000) {
                    ServiceStatus json = (ServiceStatus) msg.obj;
                    AppUtils.setLoginInfo(json);
                    try {
                        // A purchase link on that login type without the service sets buyPending
                        // and opens the token screen instead of continuing; any exception here,
                        // such as a null link, falls through to handleSsoResult.
                        if (newTwm.intentData.toLowerCase().startsWith("menuplans:svc") &&
                                AppUtils.isKbroLogin(activity.context) &&
                                json.luxuryService.equalsIgnoreCase("N")) {
                            activity.buyPending = true;
                            AppUtils.openPaymentToken(activity);
                            return;
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Failure replies also reach this call, so startup continues with whatever login
                // data is stored.
                activity.handleSsoResult(AppUtils.readLoginData(activity.context));
                super.handleMessage(msg);
            }
        }
    }

    public void handleSsoResult(final AccountInfo userData) {
        // When the main activity has been destroyed it is relaunched as a fresh task and this page
        // closes.
        if (newTwm.current != null && newTwm.current.isDestroyed()) {
            Intent intent = new Intent(context, newTwm.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            // The sub-account screen opens only when no refresh is running, login data exists, sub
            // accounts are not closed, and isSubAccount is "Y" or "N"; a null or other value goes
            // straight to applyConfig.
            if (!AppUtils.isSubAccountRefresh(context) && userData != null && "N".equalsIgnoreCase(userData.getSubAccountClosed())) {
                if ("Y".equalsIgnoreCase(userData.getIsSubAccount()) || "N".equalsIgnoreCase(userData.getIsSubAccount())) {
                    Intent intent = new Intent(this.context, SubAccountWelcomeActivity.class);
                    Bundle args = new Bundle();
                    args.putSerializable(AppUtils.fromKey, "welcome");
                    intent.putExtras(args);
                    startActivityForResult(intent, 1);
                } else {
                    applyConfig(configData);
                }
            } else {
                applyConfig(configData);
            }
        }
    }

    private SsoThread ssoThread;
    private final Handler ssoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (context == null) return;
            if (((Activity) context).isFinishing()) return;
            // A user record is stored along with its sub id and kid mode before the account fetch;
            // String payloads carry error markers set by SsoThread, and a null payload does
            // nothing.
            if (msg.obj instanceof AccountInfo) {
                AccountInfo userData = (AccountInfo) msg.obj;
                AppUtils.saveLoginData(context, userData);
                AppUtils.saveSsoSubId(context, userData.getSubId());
                LibApplication.setCurrentKidMode(userData.getKidMode());
                if ("Y".equalsIgnoreCase(userData.getIsKbro())) {
                    AppUtils.saveKbro(context, true);
                }
                startAccountThread();
            } else if (msg.obj instanceof String) {
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    // A token error clears the login state without logging out and reopens the
                    // token screen.
                    if (msg.obj.equals("TokenError")) {
                        AppUtils.clearLoginState(context, false);
                        AppUtils.openPaymentToken(WelcomePageActivity.this);
                    } else if (msg.obj.equals("subAccountError")) {
                        ErrorDialogManager.getInstance().showSubAccountError(context, context.getString(R.string.j7));
                        WelcomePageActivity.this.finishWithResult();
                    } else {
                        // Any other error message continues with placeholder login data whose sub
                        // accounts are open and which is not a sub account, so handleSsoResult can
                        // still show the sub-account screen.
                        AccountInfo userData = new AccountInfo();
                        userData.setSubAccountClosed("N");
                        userData.setIsBindingTWM("Y");
                        userData.setIsSubAccount("N");
                        AppUtils.saveLoginData(context, userData);
                        if ("Y".equalsIgnoreCase(userData.getIsKbro())) {
                            AppUtils.saveKbro(context, true);
                        }
                        AppUtils.saveSsoSubId(context, userData.getSubId());
                        startAccountThread();
                    }
                } else {
                    // An empty error message finishes startup with the normal result.
                    WelcomePageActivity.this.finishWithResult();
                }
            }
            super.handleMessage(msg);
        }
    };

    class SsoThread extends Thread {
        boolean cancelled = false;

        @Override
        public void run() {
            Message reply = new Message();
            reply.what = 5001;
            try {
                if (context == null) return;
                AccountInfo userData = ApiGatewayImpl.getInstance().fetchUserInfo(AppUtils.getSsoUid(context), AppUtils.getStringPref(context, "twmSsoSession"), "AndroidTV", "Android", AppUtils.getStringPref(context, "dmsId"));
                if (userData != null) {
                    reply.what = 5000;
                    reply.obj = userData;
                }
            } catch (returnException e) {
                // Server codes 801 and 802 map to the token marker and 901 and 906 to the
                // sub-account marker; other codes pass their message through to ssoHandler.
                if ("801".equalsIgnoreCase(e.getCode()) || "802".equalsIgnoreCase(e.getCode())) {
                    reply.obj = "TokenError";
                } else if ("901".equalsIgnoreCase(e.getCode()) || "906".equalsIgnoreCase(e.getCode())) {
                    reply.obj = "subAccountError";
                } else {
                    reply.obj = e.getMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply.obj = e.getMessage();
            }
            if (!cancelled) {
                ssoHandler.sendMessage(reply);
            }
        }
    }

    private void checkLoginState() {
        // A stored account id goes to the SSO lookup; a box device either fetches account data at
        // once when auto-login is on or opens the token screen; any other device starts login with
        // an empty token.
        if (AppUtils.hasAccountId(context))
            startSsoThread();
        else if (AppUtils.isAboxDevice(context)) {
            if (AppUtils.isAboxAutoLogin(context)) {
                startAccountThread();
                return;
            }
            AppUtils.openPaymentToken(this);
            tokenStep = 1;
        } else {
            LoginManager.login(this, "", () -> WelcomePageActivity.this.resumeAfterToken());
        }
    }

    private void startUpdateCheck() {
        if (!AppUtils.isNetworkAvailable(context)) {
            ErrorDialogManager.getInstance().showServerError(this, true);
            setResult(2);
        } else {
            cancelUpdateCheck();
            updateCheckThread = new AppDetailThread();
            updateCheckThread.start();
        }
    }

    private void cancelUpdateCheck() {
        if (updateCheckThread != null) updateCheckThread.cancelled = true;
        updateHandler.removeCallbacksAndMessages(null);
    }

    private AppDetailThread updateCheckThread = null;

    class AppDetailThread extends Thread {
        boolean cancelled = false;

        @Override
        public void run() {
            Message reply = new Message();
            reply.what = 5001;
            try {
                String deviceId = AppUtils.getStringPref(context, "dmsId");
                String appVersion = AppUtils.getAppVersionName(getBaseContext());
                String modelName = Build.MODEL;
                // The listed models, and one device and model pair below, skip the server lookup
                // with a bypass detail, which updateHandler treats as already checked.
                if (modelName.equals("TV638_DVB") || modelName.equalsIgnoreCase("50PUH6002/96")
                        || modelName.equalsIgnoreCase("55PUH6052/96") || modelName.equalsIgnoreCase("65PUH6002/96")
                        || modelName.equalsIgnoreCase("MX Mini") || modelName.equalsIgnoreCase("KOD+ Pro")
                        || modelName.equalsIgnoreCase("KOD+Pro") || modelName.equalsIgnoreCase("RT_X5")
                        || modelName.equalsIgnoreCase("TV658DVBTW") || modelName.equalsIgnoreCase("rk3399-all")
                        || modelName.equalsIgnoreCase("ovo_720p") || modelName.equalsIgnoreCase("TV658DVBAOC")) {
                    deviceApp = new DeviceAppDetail();
                    deviceApp.setByPass(true);
                } else if (Build.DEVICE.equals("kb01") && modelName.equals("VAS-100")) {
                    deviceApp = new DeviceAppDetail();
                    deviceApp.setByPass(true);
                } else {
                    deviceApp = VideoApiService.getInstance().findAppDetail("android", deviceId, "AndroidTV", appVersion, AppUtils.getStringPref(context, "dmsId"));
                }
                // Success is reported whenever the run was not cancelled, even when findAppDetail
                // returned null.
                if (!cancelled) {
                    reply.what = 5000;
                    reply.obj = deviceApp;
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply.obj = e.getMessage();
            }
            if (!cancelled) {
                updateHandler.sendMessage(reply);
            }
        }
    }

    private final Handler updateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 5000) {
                DeviceAppDetail dapp = (DeviceAppDetail) msg.obj;
                // A bypass detail goes straight to the menu; a non-zero status code ends startup
                // with a response error and result 2.
                if (dapp.isByPass()) {
                    WelcomePageActivity.this.updateChecked = true;
                    startTopMenuThread();
                } else if (dapp.getStatusCode() != 0) {
                    setResult(2);
                    ErrorDialogManager.getInstance().showResponseError(WelcomePageActivity.this, dapp, true);
                    return;
                } else {
                    WelcomePageActivity.this.updateChecked = true;
                    // Versions compare part by part, numerically where possible; for example,
                    // "1.9.0" sorts before "1.10.0". A null server version counts as up to date.
                    if (dapp.getVersion() == null || compareVersionNames(AppUtils.getAppVersionName(WelcomePageActivity.this.getBaseContext()), dapp.getVersion()) >= 0) {
                        startTopMenuThread();
                    } else if (Build.MODEL.equalsIgnoreCase("LC_40FOC466T")) {
                        if (TextUtils.isEmpty(dapp.getApkUrl()))
                            startTopMenuThread();
                        else {
                            Intent intent = new Intent(context, SharpUpdateActivity.class);
                            Bundle args = new Bundle();
                            args.putSerializable("deviceapp", dapp);
                            intent.putExtras(args);
                            // Request 5002 returns through onActivityResult, where result 4 marks
                            // the check done and result 18 closes the main activity.
                            WelcomePageActivity.this.startActivityForResult(intent, 5002);
                        }
                    } else {
                        Intent intent = new Intent(context, UpdateActivity.class);
                        Bundle args = new Bundle();
                        args.putSerializable("deviceapp", dapp);
                        intent.putExtras(args);
                        WelcomePageActivity.this.startActivityForResult(intent, 5002);
                    }
                }
            } else {
                // The failure branch reads the deviceApp field, which holds whatever the worker
                // last assigned; a null detail or non-zero status shows the error, otherwise the
                // same version test runs.
                if (deviceApp == null || deviceApp.getStatusCode() != 0) {
                    setResult(2);
                    ErrorDialogManager.getInstance().showResponseError(WelcomePageActivity.this, deviceApp, true);
                    return;
                } else {
                    WelcomePageActivity.this.updateChecked = true;
                    if (deviceApp.getVersion() != null && compareVersionNames(AppUtils.getAppVersionName(WelcomePageActivity.this.getBaseContext()), deviceApp.getVersion()) < 0) {
                        Intent intent = new Intent(context, UpdateActivity.class);
                        Bundle args = new Bundle();
                        args.putSerializable("deviceapp", deviceApp);
                        intent.putExtras(args);
                        WelcomePageActivity.this.startActivityForResult(intent, 5002);
                    } else {
                        startTopMenuThread();
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    private static int compareVersionNames(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Missing parts count as "0", so "1.2" equals "1.2.0". A part that does not parse as an
        // int, including one too large for int, is compared as text ignoring case: "1.2a" against
        // "1.10" compares "2a" with "10" and returns a positive value because '2' sorts after '1'.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Integer.compare(Integer.parseInt(x), Integer.parseInt(y));
            } catch (NumberFormatException e) {
                c = x.compareToIgnoreCase(y);
            }
            if (c != 0) return c;
        }
        return 0;
    }

    private void startSsoThread() {
        // Flags any earlier lookup and drops its queued reply before starting a new one, as the
        // other start methods do.
        cancelSsoThread();
        ssoThread = new SsoThread();
        ssoThread.start();
    }

    private void cancelSsoThread() {
        if (ssoThread != null) ssoThread.cancelled = true;
        ssoHandler.removeCallbacksAndMessages(null);
    }

    private TopMenuThread topMenuThread = null;
    private final Handler topMenuHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 5000) {
                // The menu is stored on the application object before login handling starts, so
                // later screens can read it.
                WelcomePageActivity.this.menuLoaded = true;
                MenuList topMenu = (MenuList) msg.obj;
                ((TwmApplication) WelcomePageActivity.this.getApplication()).setMenuList(topMenu);
                checkLoginState();
            } else {
                // Any failure ends startup with result 2 and a system error dialog with no message
                // text.
                setResult(2);
                ErrorDialogManager.getInstance().showSystemError(WelcomePageActivity.this, null, true);
            }
            super.handleMessage(msg);
        }
    };

    private void startTopMenuThread() {
        if (!AppUtils.isNetworkAvailable(context)) {
            ErrorDialogManager.getInstance().showServerError(this, true);
            setResult(2);
        } else {
            cancelTopMenuThread();
            topMenuThread = new TopMenuThread();
            topMenuThread.start();
        }
    }

    private void cancelTopMenuThread() {
        if (topMenuThread != null) topMenuThread.cancelled = true;
        topMenuHandler.removeCallbacksAndMessages(null);
    }

    class TopMenuThread extends Thread {
        boolean cancelled = false;

        @Override
        public void run() {
            Message reply = new Message();
            reply.what = 5001;
            try {
                // The menu request uses the dmsId stored by the device check, so it relies on that
                // step having completed first.
                MenuList topMenu = MenuApiClient.getInstance().getTopMenu("AndroidTV",
                        AppUtils.getSsoUid(context),
                        AppUtils.getStringPref(context, "dmsId"),
                        AppUtils.getStringPref(context, "twmSsoSession"));
                if (!cancelled && topMenu != null) {
                    reply.what = 5000;
                    reply.obj = topMenu;
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply.obj = e.getMessage();
            }
            if (!cancelled) {
                topMenuHandler.sendMessage(reply);
            }
        }
    }

    public void finishWithResult() {
        // Clears welcomeRunning and the sub-account refresh flag first, so these resets happen on
        // both exit paths.
        AppUtils.welcomeRunning = false;
        AppUtils.saveSubAccountRefresh(context, false);
        if (newTwm.current != null && newTwm.current.isDestroyed()) {
            Intent intent = new Intent(context, newTwm.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            // The redirect is consumed here, so only the first finish after a result 5000 returns
            // the open-page extras with the video id.
            if (redirectPending) {
                redirectPending = false;
                Intent result = new Intent();
                Bundle args = new Bundle();
                args.putString("welpage", "openpage");
                args.putString("mRedirectAdUrl", youtubeId);
                result.putExtras(args);
                setResult(1, result);
            } else {
                setResult(1);
            }
            finish();
        }
    }

    private void fetchPngBanner() {
        // Runs on a worker thread; a null image or any exception finishes startup, and a loaded
        // image opens ShowNewPNGActivity through livePngHandler.
        try {
            String sanitized = StringUtils.nullIfBlank(groupUrl);
            Bitmap bitmap = Picasso.get()
                    .load(sanitized)
                    .placeholder(R.color.c)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .config(Bitmap.Config.RGB_565).noFade().tag("PICASSO").get();
            if (bitmap == null) {
                finishWithResult();
            } else {
                Message msg = new Message();
                msg.obj = bitmap;
                livePngHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            finishWithResult();
        }
    }

    private void fetchLiveBanner(String url) {
        try {
            String sanitized = StringUtils.nullIfBlank(url);
            // This load sets no memory policy, so unlike the other banner loads it may be served
            // from or kept in Picasso's memory cache.
            Bitmap bitmap = Picasso.get()
                    .load(sanitized)
                    .placeholder(R.color.c)
                    .config(Bitmap.Config.RGB_565).noFade().tag("PICASSO").get();
            // A missing image or any exception continues routing without the live banner.
            if (bitmap == null) {
                routeNextScreen();
            } else {
                Message msg = new Message();
                msg.obj = bitmap;
                liveBroadcastHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            routeNextScreen();
        }
    }

    private void fetchPromoImage() {
        try {
            String sanitized = StringUtils.nullIfBlank(groupUrl);
            Bitmap bitmap = Picasso.get()
                    .load(sanitized)
                    .placeholder(R.color.c)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .config(Bitmap.Config.RGB_565).noFade().tag("PICASSO").get();
            if (bitmap == null) {
                finishWithResult();
            } else {
                Message msg = new Message();
                msg.obj = bitmap;
                // A non-empty video id chooses the banner that carries it; otherwise the plain
                // banner opens.
                if (!TextUtils.isEmpty(youtubeId))
                    livePngHandler.sendMessage(msg);
                else
                    pngHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            finishWithResult();
        }
    }

    private void openBuyAboxPage() {
        // The token is URL-encoded but the uid and session are appended as they are; UTF-8 is a
        // charset every Java platform must support.
        String urlPrefix = ApiGatewayImpl.getA1PurchaseV2Url();
        try {
            urlPrefix = urlPrefix + "&token=" + URLEncoder.encode(token, "UTF-8") + "&type=1" + "&uId=" + AppUtils.getSsoUid(context);
            String ssoSession = AppUtils.getStringPref(context, "twmSsoSession");
            if (!TextUtils.isEmpty(ssoSession)) {
                urlPrefix += "&ssoSession=" + ssoSession;
            }
            Intent intent = new Intent(this.context, BuyAboxPageActivity.class);
            Bundle args = new Bundle();
            args.putString("viewUrl", urlPrefix);
            intent.putExtras(args);
            startActivityForResult(intent, 1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void routeNextScreen() {
        // Relaunches a destroyed main activity first; then a pending redirect with a video id
        // plays the video; otherwise startup resumes at its first missing step.
        if (newTwm.current != null && newTwm.current.isDestroyed()) {
            Intent intent = new Intent(context, newTwm.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (redirectPending && !TextUtils.isEmpty(youtubeId)) {
            // This tests the config's primary id, not the youtubeId field, so a fallback-only id
            // finishes without playing.
            if (!TextUtils.isEmpty(configData.getYoutubeId())) {
                try {
                    // The player is chosen by model: an in-app player, the vnd.youtube scheme with
                    // an in-app fallback, or the YouTube TV package with an in-app fallback; all
                    // other devices use YouTubeIntents with forced fullscreen and without
                    // finish-on-end.
                    if (android.os.Build.MODEL.equalsIgnoreCase("LC_40FOC466T")) {
                        Intent intent = new Intent(context, SharpYouTubeActivity.class);
                        Bundle args = new Bundle();
                        args.putString("YouTubeID", youtubeId);
                        intent.putExtras(args);
                        context.startActivity(intent);
                    } else if (android.os.Build.MODEL.equalsIgnoreCase("TV638_DVB")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("vnd.youtube:" + youtubeId));
                            intent.putExtra("force_fullscreen", true);
                            intent.putExtra("finish_on_ended", true);
                            context.startActivity(intent);
                        } catch (Exception ex) {
                            try {
                                ex.printStackTrace();
                                Intent intent = new Intent(context, SharpYouTubeActivity.class);
                                Bundle args = new Bundle();
                                args.putString("YouTubeID", youtubeId);
                                intent.putExtras(args);
                                context.startActivity(intent);
                            } catch (Exception ignored) {
                            }
                        }
                    } else if (android.os.Build.MODEL.equalsIgnoreCase("KOD+ Pro")
                            || android.os.Build.MODEL.equalsIgnoreCase("KOD+Pro")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://www.youtube.com/watch?v=" + youtubeId));
                            intent.setPackage("com.google.android.youtube.tv");
                            intent.putExtra("force_fullscreen", true);
                            intent.putExtra("finish_on_ended", true);
                            context.startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Intent intent = new Intent(context, SharpYouTubeActivity.class);
                            Bundle args = new Bundle();
                            args.putString("YouTubeID", youtubeId);
                            intent.putExtras(args);
                            context.startActivity(intent);
                        }
                    } else {
                        Intent intent = YouTubeIntents.createPlayVideoIntentWithOptions(context, youtubeId,true,false);
                        context.startActivity(intent);
                    }
                } catch (Exception ignored) {
                }
                // The page closes even when starting the player failed, and without setResult, so
                // the caller receives the canceled result.
                this.finish();
            } else {
                finishWithResult();
            }
        } else {
            // Configuration must load before any later step. The exchange page opens in addition
            // to, not instead of, the next step, and when every step is done the page finishes
            // only if a banner was shown; otherwise nothing is started.
            if (!configLoaded)
                startConfigThread();
            else {
                if (subAccountFlag)
                    ExChangePageActivity.start(this, PAGE_CODE);
                if (!deviceInfoDone)
                    startLoginThread();
                else if (!updateChecked)
                    startUpdateCheck();
                else if (!menuLoaded)
                    startTopMenuThread();
                else if (pngShown)
                    finishWithResult();
            }
        }
    }
}
