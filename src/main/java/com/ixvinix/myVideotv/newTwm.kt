/*
 * Acts as the launching screen of a TV app. onCreate caches a WebView user agent and starts
 * device-info reports. It turns away touchscreen devices that lack leanback unless their model is
 * listed, checks for ARM devices and integrity findings, then reads the intent and opens
 * WelcomePageActivity with request 1001. That result drives startup, which may connect billing and
 * verify the account before fetching Firebase Remote Config. Success, failure and cancellation
 * each lead to showMenu, which shows a Compose MainScreen aimed at redirectUrl. The companion
 * fields carry what handleIntent, onActivityResult and onNewIntent extract from intents.
 */
package com.ixvinix.myVideotv

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import android.widget.LinearLayout

import androidx.compose.ui.platform.ComposeView

import monitor.ConfigWatcher
import monitor.NetworkMonitor
import monitor.SessionTracker
import monitor.StateListener

import com.android.billingclient.api.BillingResult
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.ixvinix.activity.WelcomePageActivity
import com.ixvinix.application.TwmApplication
import com.ixvinix.pt.adp.idgraph.IDGraphTracker
import com.ixvinix.runnable.DeviceInfoRunnable

import dagger.hilt.android.AndroidEntryPoint

import app.category.MainScreen
import app.util.AppUtils
import app.util.VideoLauncher
import app.player.AnalyticsTracker
import app.errors.ErrorDialogManager
import app.deeplink.DeepLinkHelper
import app.session.IapManager
import app.session.SetupListener
import app.playback.CrashHandler
import app.playback.FeedbackSender
import web.urls.ApiUrls
import app.analytics.AppPaths

import java.io.File
import java.util.Locale

@AndroidEntryPoint
class newTwm : Hilt_newTwm() {
    companion object {
        /**
         * handleIntent clears this on every call, so it only ever holds the value from the latest
         * intent it read.
         */
        @JvmField var intentData: String = ""
        @JvmField var redirectUrl: String = ""
        /**
         * Points at the most recently created instance and is assigned at the start of onCreate.
         */
        @JvmField var current: newTwm? = null
    }
    /**
     * The values assigned in this class are "init" and "searchlink".
     */
    private var launchState: String = "init"
    /**
     * The three monitors are kept in fields so that onDestroy can stop them.
     */
    private var controller: ConfigWatcher? = null
    private var helper: SessionTracker? = null
    private var notifier: NetworkMonitor? = null

    /**
     * Handles two kinds of intent. With GcmDataKey or channelId extras, a GcmDataKey of "x" plus a
     * searchlink key sets redirectUrl to "x". Without searchlink, "x" goes to setDeviceId and the
     * application is marked initialized. For ACTION_VIEW, the last path segment must start with
     * "content:" and the host must match R.string.m5, both ignoring case, before that segment
     * fills both fields.
     */
    private fun handleIntent(intent: Intent?) {
        // Both fields are reset first, so a value from an earlier intent cannot carry over into
        // this one.
        intentData = ""
        redirectUrl = ""
        if (intent?.extras?.containsKey("GcmDataKey") == true ||
            intent?.extras?.containsKey("channelId") == true){
            val extras = intent.extras
            if(extras != null){
                intentData = extras.getString("GcmDataKey") ?: ""
                if(extras.containsKey("searchlink")){
                    launchState = "searchlink"
                    redirectUrl = intentData
                }else{
                    val app = applicationContext as TwmApplication
                    app.isInitialized = true
                    app.setDeviceId(intentData)
                }
                // An empty or missing GcmDataKey puts launchState back to "init", even when
                // searchlink was present.
                if (TextUtils.isEmpty(intentData)) {
                    launchState = "init"
                }
            }
        } else if (intent != null &&
            intent.action == Intent.ACTION_VIEW) {
            // A missing data URI becomes Uri.EMPTY, whose lastPathSegment is null, so the branch
            // ends without setting anything.
            val uri = intent.data ?: Uri.EMPTY
            val uriString = uri.lastPathSegment
            if (uriString != null) {
                if (uriString.lowercase(Locale.getDefault()).startsWith("content:")) {
                    val customSchema = resources.getString(R.string.m5)
                    if (customSchema.equals(uri.host?.lowercase(Locale.getDefault()),true)) {
                        intentData = uri.lastPathSegment.toString()
                        redirectUrl = intentData
                    }
                }
            }
        }
    }



    /**
     * The signature matches the dialog click callback, and both arguments are ignored.
     */
    private fun closeActivity(di: DialogInterface, which: Int) {
        finish()
    }

    /**
     * Each call replaces the whole content view, and redirectUrl is read when the composable is
     * first set up.
     */
    private fun showMenu() {
        AppUtils.sendAppLog(this, "leftMenuAB", "config=" + AppUtils.enabled)
        val linearLayout = LinearLayout(this)
        val composeView = ComposeView(linearLayout.context).apply {
            setContent {
                MainScreen(activity = this@newTwm, targetScreen = redirectUrl)
            }
        }
        linearLayout.addView(composeView)
        setContentView(linearLayout)
    }

    /**
     * The fetch times out after 5 seconds. Only the completion listener is tied to this activity's
     * lifecycle, while the failure and cancel listeners are registered without it.
     */
    private fun fetchRemoteConfig() {
        val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            fetchTimeoutInSeconds = 5
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, { task ->
            onRemoteConfigFetched(remoteConfig, task)
        }).addOnFailureListener({ e ->
            onRemoteConfigFailed(e)
        }).addOnCanceledListener({
            onRemoteConfigCanceled()
        })
    }

    /**
     * When a successful task returns "Y" for NewMenu_Style_Enable, AppUtils.enabled becomes false
     * before showMenu logs and builds the screen. An unsuccessful task does nothing here, because
     * a failed or cancelled task also reaches the failure or cancel listener, and that listener
     * shows the menu.
     */
    private fun onRemoteConfigFetched(remoteConfig: FirebaseRemoteConfig, task: Task<Boolean>) {
        if (task.isSuccessful && remoteConfig.getString("NewMenu_Style_Enable") == "Y") {
            AppUtils.enabled = false
        }
        if (task.isSuccessful) {
            showMenu()
        }
    }

    private fun onRemoteConfigFailed(e: Exception) {
        showMenu()
    }

    private fun onRemoteConfigCanceled() {
        showMenu()
    }

    /**
     * Without an account id, it only fetches config. With one, it reports the advertising id on a
     * background thread, sets the analytics user and opens billing. When isKbroLogin is false and
     * the stored token is empty, config is fetched from the verification result handler. Otherwise
     * the server state is reset and config is fetched at once.
     */
    private fun startup(context: Context, setupBillClient: Boolean) {
        if (AppUtils.hasAccountId(context)) {
            Thread {
                saveAdvertisingId(context)
            }.start()
            if (!TextUtils.isEmpty(AppUtils.getSsoUidOriginal(context))) {
                AnalyticsTracker.setUserId(AppUtils.getSsoUidOriginal(context))
            }

            IapManager.getInstance().startBillingConnection(this, BillingResultListener())
            if (!AppUtils.isKbroLogin(context) && TextUtils.isEmpty(AppUtils.loadAccount(context).token)) {
                IapManager.getInstance().startVerify(AppUtils.getSsoUid(context), AppUtils.getSsoSession(context), IapManager.ResultHandler {
                    retryRemoteConfig()
                })
            } else {
                IapManager.getInstance().resetServerState()
                fetchRemoteConfig()
            }
        } else {
            fetchRemoteConfig()
        }
    }

    /**
     * Has to run off the main thread, because getAdvertisingIdInfo blocks. Any exception drops the
     * report silently. The query has the form OrgUid=a&SubAccountId=b&AAID=c.
     */
    private fun saveAdvertisingId(context: Context) {
        try {
            val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            if (!TextUtils.isEmpty(advertisingIdInfo.id)) {
                var queryString = "OrgUid=" + AppUtils.getSsoUidOriginal(context)
                queryString += "&SubAccountId=" + AppUtils.getSsoUid(context)
                queryString += "&AAID=" + advertisingIdInfo.id
                AppUtils.sendDeviceReport(context, "ADID", queryString)
            }
        } catch (ignored: Exception) {
        }
    }

    private fun retryRemoteConfig() {
        fetchRemoteConfig()
    }

    /**
     * resultCode 17 is tested before any requestCode, so 17 from any request refetches config. The
     * result 11 branch is reached only when no earlier branch matched. For example, request 1001
     * with result 11 falls into the else case of the when below and finishes the activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 17) {
            fetchRemoteConfig()
        } else if (requestCode == 1001) {
            AppUtils.reportSession(this)
            // For the welcome page, 1 starts up, 2 or any unlisted code finishes, and 0 opens the
            // welcome page again.
            when (resultCode) {
                1 -> {
                    if (data != null) {
                        val extras = data.extras
                        if (extras != null &&
                            extras.containsKey("welpage")) {
                            launchState = "init"
                            // Runs only when the welpage key is present. A missing mRedirectAdUrl
                            // then sets redirectUrl to an empty string.
                            extras.getString("mRedirectAdUrl", "").also { redirectUrl = it }
                        }
                    }
                    // If startup or postDrmCheck throws, the activity finishes instead of staying
                    // open with no content.
                    try {
                        startup(this, false)
                        AppUtils.postDrmCheck(this)
                    } catch (e: Exception) {
                        finish()
                    }
                }
                2 -> finish()
                0 -> startActivityForResult(Intent(this, WelcomePageActivity::class.java), 1001)
                else -> finish()
            }
        } else if (requestCode == 18818 && resultCode == -18818) {
            finish()
        } else if (requestCode == 1003 && resultCode == 1004) {
            val info = AppUtils.getRemindDialogInfo()
            if (info != null && info.linkUrl != null && info.linkUrl.length > 0) {
                DeepLinkHelper.handleDeepLink(this, info.linkUrl)
            }
        } else if (resultCode == 11) {
            fetchRemoteConfig()
        }
    }

    /**
     * Both callbacks are empty, so the billing setup outcome has no effect on startup.
     */
    class BillingResultListener : SetupListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
        }

        override fun onBillingServiceDisconnected() {
        }
    }

    /**
     * The order of steps matters. The device gate, the ARM check and the integrity check can each
     * return before the welcome page, the broadcasts or the monitors are started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        current = this
        try {
            // The user agent is read from a throwaway WebView only when none is cached under "ua".
            // Later launches reuse the stored value.
            var ua = AppUtils.getStringPref(this, "ua")
            if (ua == null || ua.isEmpty()) {
                val wv = WebView(this)
                ua = wv.settings.userAgentString
                AppUtils.savePref(this, "ua", ua)
            }
            Thread(DeviceInfoRunnable(this, null, getString(R.string.n4), "")).start()
        } catch (ignored: Exception) {
        }
        // Repeats the cache check, then starts a report with a different string resource, then
        // runs the device gate. Exceptions anywhere in this block are ignored.
        try {
            var ua = AppUtils.getStringPref(this, "ua")
            if (ua == null || ua.isEmpty()) {
                val wv = WebView(this)
                ua = wv.settings.userAgentString
                AppUtils.savePref(this, "ua", ua)
            }
            Thread(DeviceInfoRunnable(this, null, getString(R.string.o4), "")).start()
            // Touchscreen devices without leanback are blocked, except for the listed TV boxes
            if (packageManager.hasSystemFeature("android.hardware.touchscreen")) {
                if (!packageManager.hasSystemFeature("android.software.leanback")) {
                    val model = Build.MODEL
                    // Models are compared ignoring case. Any other model gets a dialog that cannot
                    // be cancelled, and its button finishes the activity. onCreate then returns
                    // before anything below runs.
                    if (!(model.equals("MX Mini",ignoreCase = true) ||
                                model.equals("KOD+ Pro",ignoreCase = true) ||
                                model.equals("KOD+Pro",ignoreCase = true) ||
                                model.equals("RT_X5",ignoreCase = true) ||
                                model.equals("rk3399-all",ignoreCase = true) ||
                                model.equals("ovo_720p",ignoreCase = true) ||
                                model.equals("TV658DVBAOC",ignoreCase = true))) {
                        val builder = AlertDialog.Builder(this)
                        builder.setMessage(R.string.b4)
                        builder.setCancelable(false)
                        builder.setPositiveButton(R.string.l4) { di, which ->
                            closeActivity(
                                di,
                                which
                            )
                        }
                        builder.create().show()
                        return
                    }
                }
            }
        } catch (e: Exception) {
        }
        try {
            // Sets "abox" to "true" when some installed activity handles this URI. A failed lookup
            // counts as "false".
            val p = Uri.parse("kbro://stb.payment.token")
            if (Intent(Intent.ACTION_VIEW, p).resolveActivity(packageManager) != null) {
                AppUtils.savePref(this, "abox", "true")
            } else {
                AppUtils.savePref(this, "abox", "false")
            }
        } catch (e: Exception) {
            AppUtils.savePref(this, "abox", "false")
        }
        AppUtils.recommendTitle = "推薦"
        ApiUrls.baseUrl = AppPaths.rootDir+File.separator+"http_error_log"
        // The crash handler is installed only at this point, so an exception thrown earlier in
        // onCreate goes to whatever handler was set before.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(baseContext))
        try {
            IDGraphTracker.getInstance().init(this, "YOUR_IDGRAPH_APP_KEY", false)
            IDGraphTracker.getInstance().reportTrackLog()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // On ARM devices it sends feedback, shows a generic error and stops, so no welcome page or
        // monitor starts.
        if (AppUtils.isArmDevice()) {
            FeedbackSender(this, "armV6")
            ErrorDialogManager.getInstance().showGenericError(this)
            return
        }
        // Clears config, registry id, DRM state and launch flags left from an earlier run, before
        // the new intent is read.
        AppUtils.setConfig(null)
        AppUtils.removePref(this, "devRegistryId")
        VideoLauncher.resetDrmState()
        AppUtils.saveWebLaunch(this, false)
        AppUtils.savePref(this, "direct_data", "")
        val rootFinding = VideoLauncher.checkDeviceIntegrity(this)
        // A root finding blocks startup only for users with an account id. Without one, feedback
        // is sent and onCreate continues.
        if (!TextUtils.isEmpty(rootFinding)) {
            FeedbackSender(this, "root")
            if (AppUtils.hasAccountId(this)) {
                ErrorDialogManager.getInstance().showRootDetectedError(this, rootFinding, true)
                return
            }
        }
        // Runs before the welcome page opens, so redirectUrl is set before onActivityResult can
        // replace it and before showMenu reads it.
        handleIntent(intent)
        // When offline, a system error replaces the welcome page, so no request 1001 result
        // arrives to start the config fetch. The broadcast and the monitors below are still set
        // up.
        if (AppUtils.isNetworkConnected(this)) {
            startActivityForResult(Intent(this, WelcomePageActivity::class.java), 1001)
        } else {
            ErrorDialogManager.getInstance()
                .showSystemError(this, getString(R.string.Z), true)
        }
        // The broadcast is limited to this app's package, and isAboxDevice chooses its action.
        if (!AppUtils.isAboxDevice(this)) {
            val intent = Intent("myvideo.androidtv.start")
            intent.putExtra(AppUtils.fromKey, "the BroadcastReceiver is from BroadcastReceiver_Boot")
            intent.setPackage(applicationContext.packageName)
            sendBroadcast(intent)
        } else {
            val intent = Intent("myvideo.androidtv.kbro")
            intent.putExtra(
                AppUtils.fromKey, "the BroadcastReceiver is from BroadcastReceiver_Boot"
            )
            intent.setPackage(applicationContext.packageName)
            sendBroadcast(intent)
        }
        // ConfigWatcher is started right away. The other two monitors only receive listeners here.
        controller = ConfigWatcher(this).apply {
            setListener(NoOpListener())
        }.also {
            it.start()
        }
        helper = SessionTracker(this).apply {
            setListener(NoOpCallback())
            //開始Session偵測
        }
        notifier = NetworkMonitor(this).apply {
            setListener(NoOpStatusListener())
            //開始網路監測
        }
        if (AppUtils.isAlwaysFinishActivities(this)) {
            AppUtils.reportSession(this)
        }
    }

    /**
     * Both callbacks are empty, so state changes are received and nothing is done with them.
     */
    class NoOpListener : StateListener {
        override fun onActive() {}

        override fun onInactive() {}
    }

    class NoOpCallback : SessionTracker.SessionListener {
        override fun onSessionValid() {}

        override fun onSessionExpired() {}

    }

    class NoOpStatusListener : NetworkMonitor.NetworkListener {
        override fun onConnected() {}

        override fun onDisconnected() {}

    }

    /**
     * Safe calls cover an onCreate that returned before the monitors were created. An exception
     * from stop is swallowed, so it cannot stop the remaining monitors.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            AppUtils.debugMode = false
            helper?.stop()
            controller?.stop()
            notifier?.stop()
        } catch (ignored: Exception) {
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
        // A deep_link_url extra replaces whatever handleIntent put in redirectUrl, and the config
        // fetch that follows rebuilds the menu with that target. Without that extra, a non-empty
        // intentData, including a searchlink value, goes straight to DeepLinkHelper.
        if(intent != null && intent.extras != null && intent.extras!!.containsKey("deep_link_url")){
            redirectUrl = intent.extras?.getString("deep_link_url")?:""
            fetchRemoteConfig()
        } else if (newTwm.intentData.isNotEmpty()) {
            DeepLinkHelper.handleDeepLink(this, newTwm.intentData)
        }
    }
}
