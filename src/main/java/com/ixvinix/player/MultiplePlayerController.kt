/*
 * Builds a full-screen overlay of playback controls that adds itself to an anchor ViewGroup and
 * removes itself after a timeout. setAnchorView must run first: it inflates and binds the child
 * views, and show/hide do nothing without an anchor. setMediaPlayer supplies the PlayerControl
 * that key presses and setQuality drive; until it is set, keys are consumed and ignored. One icon
 * restores the multiple-view panel and hides the overlay. The other opens the quality guided step,
 * passing this controller and the current quality. Each show call restarts the shared hide timer.
 */
package com.ixvinix.player

import app.player.AnalyticsTracker
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.LayoutAnimationController
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.leanback.app.GuidedStepFragment
import androidx.leanback.widget.SeekBar
import com.ixvinix.fragment.ChangeQualityGuidedStepFragment
import com.ixvinix.myVideotv.R
import app.util.AppUtils
import app.util.GaTracker
import app.tv.components.ChannelButtonPanel
import app.tv.components.PosterGrid

class MultiplePlayerController(context: Context, private val enableQualityMenu: Boolean) : FrameLayout(context) {

    /**
     * Playback target this controller drives; setQuality maps 0 to selectDefaultQuality and any
     * other value to selectAlternateQuality.
     */
    interface PlayerControl {
        fun isPlaying(): Boolean
        fun start()
        fun pause()
        fun selectAlternateQuality()
        fun selectDefaultQuality()
    }

    /**
     * Timeout used by key and trackball input, so the overlay vanishes 3 s after the last
     * interaction.
     */
    private val hideDelayMillis: Long = 3000
    private var firstIcon: ImageView? = null
    private var secondIcon: ImageView? = null
    private var focusContainer: FrameLayout? = null
    private var overlayContainer: FrameLayout? = null
    private var qualityContainer: FrameLayout? = null
    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var captionView: TextView? = null
    private var firstLabel: TextView? = null
    private var secondLabel: TextView? = null
    private var anchorView: ViewGroup? = null
    private var rootView: View? = null
    /**
     * True between the addView in show and the removal in hide; stops show from adding the view
     * twice.
     */
    private var showing = false
    private var multipleView: ChannelButtonPanel? = null
    private var multiSignalPic: PosterGrid? = null
    /**
     * Last value given to setQuality; sent to the quality step as "multiQuality".
     */
    private var quality: Int = 0
    /**
     * Set true when the quality step is added; public and writable, and not cleared anywhere in
     * this class.
     */
    var guidedStepIsShowing: Boolean = false
    /**
     * The same fragment instance is reused for every opening of the quality step.
     */
    private val qualityFragment = ChangeQualityGuidedStepFragment()
    private val appContext: Context = context
    private var mediaPlayer: PlayerControl? = null

    // Opens the quality selection step and reports the click
    private val qualityClickListener = View.OnClickListener {
        // With the menu disabled the click does nothing, not even hide.
        if (!enableQualityMenu) return@OnClickListener
        try {
            qualityFragment.setController(this)

            val data = Bundle()
            data.putInt("multiQuality", quality)
            qualityFragment.setArguments(data)
            // Requires the context to be an Activity; a failed cast or add is caught below and
            // only logged.
            GuidedStepFragment.add((appContext as Activity).fragmentManager, qualityFragment, android.R.id.content)
            guidedStepIsShowing = true

            GaTracker.trackEvent(appContext.getString(R.string.k1), appContext.getString(R.string.l1),
                    appContext.getString(R.string.r2, appContext.getString(R.string.s2),
                            if (titleView != null) titleView!!.getText() else null))

            AnalyticsTracker.trackEvent("Click", appContext.getString(R.string.d1),
                    "\u983b\u9053_" + (if (titleView != null) titleView!!.getText() else null))
        } catch (e: Exception) {
            Log.e("MediaController", "could not open quality step", e)
        }

        // Runs whether or not the step opened, so the overlay always closes on a permitted click.
        this.hide()
    }

    // Returns to the multiple view panel and reports the click
    private val resetClickListener = View.OnClickListener {
        // Without a player the click is ignored and the overlay stays up.
        if (mediaPlayer == null) return@OnClickListener

        if (multipleView != null) {
            multipleView!!.setPanelVisibility(View.VISIBLE)
        }

        // With a poster grid, both views are made visible and the panel is told to restore its
        // previous focus; without one, the panel's selection resets to button 0.
        if (multiSignalPic != null) {
            if (multiSignalPic != null) multiSignalPic!!.setRootVisibility(View.VISIBLE)
            if (multipleView != null) multipleView!!.restoreFocus = true
        } else if (multipleView != null) {
            multipleView!!.selectedButton = 0
        }

        this.hide()

        GaTracker.trackEvent(appContext.getString(R.string.k1), appContext.getString(R.string.l1),
                appContext.getString(R.string.r2, appContext.getString(R.string.q2),
                        if (titleView != null) titleView!!.getText() else null))

        AnalyticsTracker.trackEvent("Click", appContext.getString(R.string.Y0),
                "\u983b\u9053_" + (if (titleView != null) titleView!!.getText() else null))
    }

    /**
     * Inflates without a parent; setAnchorView supplies MATCH_PARENT params when adding the
     * result. If no inflater is available, rootView stays null and the !! below throws.
     */
    private fun inflateView(): View {
        val systemService = appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        val inflater = if (systemService is LayoutInflater) systemService else null
        rootView = inflater?.inflate(R.layout.D0, null)

        bindViews(rootView!!)

        return rootView!!
    }

    /**
     * Caches the child views and wires both icons; each icon shows its label and a highlight
     * drawable only while focused, and clears the drawable on focus loss.
     */
    private fun bindViews(view: View) {
        titleView = view.findViewById(R.id.Z1)
        qualityContainer = view.findViewById(R.id.F)
        iconView = view.findViewById(R.id.E)
        captionView = view.findViewById(R.id.G)
        firstLabel = view.findViewById(R.id.x3)
        secondLabel = view.findViewById(R.id.D)

        val seekBar = view.findViewById<SeekBar>(R.id.e4)
        // Fixed at 100 of 100, so the bar is always drawn full and never tracks position.
        seekBar?.max = 100
        seekBar?.progress = 100
        seekBar?.setProgressColor(ContextCompat.getColor(appContext, R.color.o))

        focusContainer = view.findViewById(R.id.c5)
        firstIcon = view.findViewById<View>(R.id.d5) as ImageView
        firstIcon?.setOnClickListener(resetClickListener)
        firstIcon?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                firstLabel?.visibility = View.VISIBLE
                firstIcon?.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.l))
            } else {
                firstLabel?.visibility = View.GONE
                firstIcon?.setImageDrawable(null)
            }
        }

        overlayContainer = view.findViewById(R.id.C)
        secondIcon = view.findViewById(R.id.B)
        secondIcon?.setOnClickListener(qualityClickListener)
        secondIcon?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                secondLabel?.visibility = View.VISIBLE
                secondIcon?.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.l))
            } else {
                secondLabel?.visibility = View.GONE
                secondIcon?.setImageDrawable(null)
            }
        }
        // The first icon gets initial focus after every bind.
        firstIcon?.requestFocus()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // All keys are swallowed until a player is set.
        if (mediaPlayer == null) return true

        val keyCode = event.keyCode
        // Only the first ACTION_DOWN acts; repeats and ACTION_UP are still consumed, so holding a
        // key cannot toggle playback repeatedly.
        val uniqueDown = event.repeatCount == 0 && event.action == KeyEvent.ACTION_DOWN

        // Back and menu close the controller
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                hide()
            }
            return true
        }

        // Toggles play/pause, re-arms the timer and moves focus back to the first icon.
        if (keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if (uniqueDown) {
                if (mediaPlayer!!.isPlaying()) {
                    mediaPlayer!!.pause()
                } else {
                    mediaPlayer!!.start()
                }
                show(hideDelayMillis)

                if (firstIcon != null) {
                    firstIcon!!.requestFocus()
                }
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Volume keys pass through without extending the overlay's visibility.
            return super.dispatchKeyEvent(event)
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            // Acts only if the action changes state: stop/pause while paused is consumed silently.
            if (uniqueDown && mediaPlayer!!.isPlaying()) {
                mediaPlayer!!.pause()
                show(hideDelayMillis)
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && !mediaPlayer!!.isPlaying()) {
                mediaPlayer!!.start()
                show(hideDelayMillis)
            }
            return true
        }

        // Any other key, for example D-pad navigation, keeps the overlay up another 3 s and is
        // then dispatched normally.
        show(hideDelayMillis)
        return super.dispatchKeyEvent(event)
    }

    /**
     * Switches the stream and reports it. Example: quality 1 selects the alternate stream, and
     * both events use the h2 label. Quality 2 also selects the alternate stream, but its labels
     * fall to t2 and e1, since only exactly 1 is checked. Quality 0 selects the default stream.
     */
    fun setQuality(quality: Int) {

        if (quality == 0) {
            if (mediaPlayer != null) {
                mediaPlayer!!.selectDefaultQuality()
            }
        } else if (mediaPlayer != null) {
            mediaPlayer!!.selectAlternateQuality()
        }

        // Stored even when no player is set, so the next quality step opens with this value.
        this.quality = quality
        // The toast appears on every call, with or without a player.
        AppUtils.showToast(appContext, "依網路連線速度切換畫質")

        GaTracker.trackEvent(appContext.getString(R.string.k1), appContext.getString(R.string.l1),
                appContext.getString(R.string.r2,
                        if (quality == 1)
                            appContext.getString(R.string.h2)
                        else
                            appContext.getString(R.string.t2),
                        if (titleView != null)
                            titleView!!.getText()
                        else null)
        )

        AnalyticsTracker.trackEvent("Click",
                if (quality == 1)
                    appContext.getString(R.string.h2)
                else appContext.getString(R.string.e1),
                "\u983b\u9053_" + (if (titleView != null) titleView!!.getText() else null))
    }

    fun requestControlsFocus() {
        if (focusContainer != null) {
            focusContainer!!.requestFocus()
        }
    }

    /**
     * Does nothing before an anchor is set. An IllegalArgumentException from removal is logged and
     * ignored, and showing is cleared either way.
     */
    fun hide() {
        if (anchorView == null) {
            return
        }
        try {
            anchorView!!.removeView(this)
        } catch (e: IllegalArgumentException) {
            Log.w("MediaController", "already removed")
        }
        showing = false
    }

    /**
     * Only hides the container; the controller stays attached and showing is unchanged.
     */
    fun hideOverlay() {
        if (overlayContainer != null) {
            overlayContainer!!.setVisibility(View.GONE)
        }
    }

    fun isShowing(): Boolean {
        return showing
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Rebinds only when setAnchorView has already inflated the content.
        if (rootView != null) {
            bindViews(rootView!!)
        }
    }

    override fun onInitializeAccessibilityEvent(event: AccessibilityEvent) {
        super.onInitializeAccessibilityEvent(event)
        event.setClassName(MultiplePlayerController::class.java.getName())
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        info.setClassName(MultiplePlayerController::class.java.getName())
    }

    /**
     * Re-arms the timer but returns false, so the event is not consumed.
     */
    override fun onTrackballEvent(ev: MotionEvent): Boolean {
        show(hideDelayMillis)
        return false
    }

    // Attaches the controller to the anchor with a fade-in and schedules hiding
    fun show(timeoutMillis: Long) {

        // Attaches only when not already showing. Children fade in over 500 × 0.65 = 325 ms, each
        // starting half a duration after the previous.
        if (!showing && anchorView != null) {
            var layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            var animSet = AnimationSet(true)
            var alpha = AlphaAnimation(0.0f, 1.0f)
            alpha.duration = (500 * 0.65).toLong()
            animSet.addAnimation(alpha)
            var animController = LayoutAnimationController(animSet, 0.5f)
            layoutAnimation = animController

            anchorView!!.addView(this, layoutParams)
            showing = true

            if (firstIcon != null) {
                firstIcon!!.requestFocus()
            }
        }
        // Clearing first leaves one pending hide, so every call pushes the hide to timeoutMillis
        // from now.
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, timeoutMillis)
    }

    private val hideRunnable = Runnable {
        hide()
    }

    /**
     * Must precede show. Each call discards prior content and inflates a fresh layout, rebinding
     * views and listeners, so any title set earlier is lost.
     */
    fun setAnchorView(view: ViewGroup) {
        anchorView = view
        var frameParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        removeAllViews()

        var v = inflateView()
        this.addView(v, frameParams)
    }

    fun setDescriptionTitle(title: String?) {
        // Has no effect before setAnchorView; the title also becomes the suffix of the analytics
        // labels.
        if (titleView != null) titleView!!.setText(title)
    }

    fun setMediaPlayer(player: PlayerControl) {
        mediaPlayer = player
    }

    fun setMultiSignalPicView(multiSignalPic: PosterGrid?) {
        this.multiSignalPic = multiSignalPic
    }

    fun setMultipleView(multipleView: ChannelButtonPanel?) {
        this.multipleView = multipleView
    }
}
