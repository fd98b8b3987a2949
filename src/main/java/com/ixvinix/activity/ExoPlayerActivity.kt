/*
 * Hosts the video player screen: intent extras are copied into one PlaybackInfo, which is handed
 * to a new ExoPlayerFragment on create and on every new intent. For live programs, a background
 * thread waits the configured number of minutes and then posts message 5000 to a main-looper
 * handler. That handler opens LoginAlertActivity and closes the player. Remote keys are routed by
 * group: media keys and color keys can go to the fragment, and D-pad keys are gated by readiness
 * and the lock state. The window stays FLAG_SECURE while shown, and onStop finishes the activity.
 */
package com.ixvinix.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.util.UnstableApi
import app.errors.ErrorDialogManager
import app.model.SeriesDetail
import app.model.ContentDetail
import app.model.VideoItem
import app.model.CodedText
import app.playback.PlaybackInfo
import com.ixvinix.application.TwmApplication
import com.ixvinix.fragment.ExoPlayerFragment
import com.ixvinix.myVideotv.R
import java.lang.ref.WeakReference
import app.util.AppUtils
import app.util.GaTracker

@UnstableApi
class ExoPlayerActivity : FragmentActivity() {

    /**
     * Replaced with a fresh fragment on every new intent, so it always points at the one currently
     * in the container.
     */
    private var playerFragment: ExoPlayerFragment? = null

    /**
     * The same instance is reused across intents, so values from an earlier intent stay until a
     * later intent overwrites them.
     */
    private var playbackState = PlaybackInfo()
    private var loginTimer: LiveLoginTimer? = null

    private val self = this
    /**
     * Bound to the main looper, so the login redirect runs on the UI thread even though the timer
     * posts from its own thread.
     */
    private val handler = ActivityHandler(this)

    var selectedIndex = 0

    /**
     * Interprets the setting's number as follows: below zero means never ask, zero means ask at
     * once, and above zero means ask after that many minutes.
     */
    inner class LiveLoginTimer(private val liveLoginSetting: CodedText) : Thread() {
        private var cancelled = false

        fun setCancelled(c: Boolean) {
            cancelled = c
        }

        override fun run() {
            // The message starts as 5001, which the handler ignores, so only paths that set 5000
            // lead to the login screen.
            val msg = Message()

            msg.what = 5001

            // Checked before any waiting: nothing is sent if the timer was cancelled, the activity
            // is finishing, or an account id is already stored.
            if (cancelled || self.isFinishing || AppUtils.hasAccountId(self)) {
                return
            } else {

                when {
                    liveLoginSetting.number < 0 -> {
                        // no need to force login
                    }

                    liveLoginSetting.number == 0 -> {
                        msg.obj = liveLoginSetting

                        msg.what = 5000

                        getHandler(self).sendMessage(msg)
                    }
                    else -> {
                        // With number 3 the sleep lasts 3 * 60 * 1000 = 180000 ms.
                        try {
                            // 等待設定的分鐘數後再要求登入
                            Thread.sleep(liveLoginSetting.number * 60 * 1000L)

                            // The state is checked again after the wait, because the user may have
                            // logged in or left the screen meanwhile.
                            if (cancelled || self.isFinishing || AppUtils.hasAccountId(self)) {
                                return
                            } else {
                                msg.obj = liveLoginSetting

                                msg.what = 5000
                            }
                        } catch (e: InterruptedException) {
                            // An interrupt from onDestroy lands here and sends a 5001 message
                            // carrying the exception text, so no redirect happens.
                            e.printStackTrace()

                            msg.obj = e.message
                        }

                        getHandler(self).sendMessage(msg)
                    }
                }
            }
        }
    }

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * destroyed activity reachable.
     */
    private class ActivityHandler(activity: ExoPlayerActivity) :
        Handler(Looper.getMainLooper()) {

        private val self = WeakReference(activity)

        override fun handleMessage(message: Message) {
            val mainActivity = self.get()

            if (mainActivity == null) {
                return
            } else {

                // Messages that arrive after the activity began finishing are dropped.
                if (mainActivity.isFinishing) {
                    return
                } else {
                    when (message.what) {
                        5000 -> {
                            val intent = Intent(mainActivity, LoginAlertActivity::class.java)
                            // Opens the login alert with request code 1 and closes the player in
                            // the same step.
                            mainActivity.startActivityForResult(intent, 1)
                            mainActivity.finish()
                        }
                    }

                    super.handleMessage(message)
                }
            }
        }
    }

    private fun startLoginTimer(liveLoginSetting: CodedText) {
        // Any earlier timer is flagged and queued messages are cleared first, so reloading on a
        // new intent does not leave two live redirects.
        cancelLoginTimer()

        if (!self.isFinishing && !AppUtils.hasAccountId(self)) {
            loginTimer = LiveLoginTimer(liveLoginSetting)
            loginTimer!!.start()
        }
    }

    private fun cancelLoginTimer() {
        // cancel the timer
        if (loginTimer != null) {
            // This only sets a flag; a sleeping timer keeps sleeping and stops at its next check.
            loginTimer!!.setCancelled(true)
        }

        // A null token removes every pending message and callback on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    private fun loadArguments(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("newVideoData")) {
                playbackState.program = savedInstanceState.getSerializable("newVideoData") as? ContentDetail
                // The CNPL device report is sent at most once per load, either here or in the
                // non-preview branch when this key is absent.
                AppUtils.sendDeviceReport(this, "CNPL", playbackState.program?.id)
            }

            if (savedInstanceState.containsKey("seriesList")) {
                playbackState.schedule = savedInstanceState.getSerializable("seriesList") as? SeriesDetail
            }

            if (savedInstanceState.containsKey("isPreview")) {
                if (savedInstanceState.getBoolean("isPreview", false)) {
                    // Preview playback is unencrypted and restricted; non-preview playback uses
                    // DRM without restriction.
                    playbackState.drmType = PlaybackInfo.DrmType.NO_DRM_ONLINE
                    playbackState.isRestricted = true
                } else {
                    playbackState.drmType = PlaybackInfo.DrmType.DRM_ONLINE
                    playbackState.isRestricted = false
                    if (!savedInstanceState.containsKey("newVideoData")) {
                        AppUtils.sendDeviceReport(this, "CNPL", playbackState.program?.id)
                    }
                }
            }

            if (savedInstanceState.containsKey("is5Min")) {
                playbackState.isDownloadable = savedInstanceState.getBoolean("is5Min", false)
            }

            if (savedInstanceState.containsKey("newVideoSource")) {
                // Runs after the isPreview branch, so a video source always forces DRM_ONLINE.
                playbackState.drmType = PlaybackInfo.DrmType.DRM_ONLINE
                playbackState.channel = savedInstanceState.getSerializable("newVideoSource") as? VideoItem
            }

            // start live login timer
            if (playbackState.program == null || !playbackState.program?.isLive.equals("Y", ignoreCase = true) || TwmApplication.getDataManager() == null) {
                // The login timer applies only to programs whose isLive is "Y" (any case) and only
                // when a data manager exists.
                return
            }

            val liveLoginSetting = TwmApplication.getDataManager()!!.liveLoginSetting
            // A negative setting never starts a timer, which matches the timer's own "no forced
            // login" case.
            if (liveLoginSetting != null && liveLoginSetting.number >= 0 && !this@ExoPlayerActivity.isFinishing) {
                startLoginTimer(liveLoginSetting)
            }
        } else {
            // An intent with no extras gives nothing to play, so the screen closes.
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.g)

        loadArguments(intent.extras)

        val transaction = supportFragmentManager.beginTransaction()
        // The fragment receives the same PlaybackInfo instance that loadArguments just filled.
        playerFragment = ExoPlayerFragment(self, playbackState)
        transaction.add(R.id.g6, playerFragment!!)
        transaction.commit()

        // FLAG_SECURE blocks screenshots and screen recording of this window.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onDestroy() {
        cancelLoginTimer()
        // Wakes a timer that is still sleeping so its thread ends instead of waiting out the full
        // delay.
        loginTimer?.interrupt()
        super.onDestroy()
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Reads the new extras into the existing playbackState and then swaps in a fresh fragment
        // built from it.
        loadArguments(getIntent().extras)

        val transaction = supportFragmentManager.beginTransaction()
        playerFragment = ExoPlayerFragment(self, playbackState)
        transaction.replace(R.id.g6, playerFragment!!)
        transaction.commit()
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode

        // Covers headset hook plus play/pause through fast forward. Key-down is consumed, and the
        // fragment acts on key-up; keys the fragment does not handle fall through to normal
        // dispatch.
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode in KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE..KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            return when (event.action) {
                KeyEvent.ACTION_DOWN -> true

                else -> {
                    if (playerFragment?.handleMediaKey(event.keyCode) != true) super.dispatchKeyEvent(event) else true
                }
            }
        }

        if (keyCode == KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK || keyCode in KeyEvent.KEYCODE_PROG_GREEN..KeyEvent.KEYCODE_PROG_BLUE) {
            when (event.action) {
                KeyEvent.ACTION_DOWN -> return true

                else -> if (AppUtils.isAboxDevice(self)) {
                    playerFragment?.handleMediaKey(event.keyCode)
                }
            }

            return super.dispatchKeyEvent(event)
        }

        if (keyCode in (KeyEvent.KEYCODE_DPAD_UP..KeyEvent.KEYCODE_DPAD_CENTER)) {

            // Covers D-pad up, down, left, right and center; with no program loaded these keys are
            // reported as unhandled.
            val program = playbackState.program ?: return false

            // D-pad keys act only once playback is ready or the program is live; otherwise they
            // are swallowed.
            if ((playerFragment != null && playerFragment!!.isPlaybackReady) || "Y".equals(program.isLive, ignoreCase = true)) {

                if (playerFragment != null && playerFragment!!.isControlsLocked) {

                    // While controls are locked every D-pad key is swallowed, and center alone
                    // records an analytics event and seeks to the end.
                    if (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        val category = "AndroidTV-" + program.mainCategoryDesc + "-" + program.videoTitle

                        GaTracker.trackEvent(getString(R.string.u1), getString(R.string.p0), category)

                        playerFragment?.seekToEnd()

                    }

                    return true

                } else {
                    // Refreshes the controls overlay before normal focus handling sees the key.
                    playerFragment?.refreshControlsOverlay()
                    return super.dispatchKeyEvent(event)
                }

            } else {
                return true
            }

        } else {
            return super.dispatchKeyEvent(event)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only this exact request and result code pair closes the player.
        if (requestCode == 18818 && resultCode == -18818) {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        ErrorDialogManager.getInstance().dismissAlertDialog()
        ErrorDialogManager.getInstance().dismissProgressDialog()
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen ends playback for good instead of keeping the player in the back
        // stack.
        finish()
    }

    companion object {

        /**
         * Lets the timer thread reach the activity's private handler.
         */
        private fun getHandler(activity: ExoPlayerActivity): ActivityHandler {
            return activity.handler
        }
    }

}
