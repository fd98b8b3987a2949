/*
 * Builds a four-button panel from a layout and inserts it hidden into a parent FrameLayout, sizing
 * each button to half the screen width and height. Clicking a button stores its number in
 * selectedButton, hides the panel and clears restoreFocus. Showing the panel again through
 * setPanelVisibility moves focus back to that stored button, and channelCount limits which buttons
 * can take focus.
 */
package app.tv.components

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.ixvinix.myVideotv.R

/**
 * frameLayout must be a non-null FrameLayout that already has at least one child, because it is
 * cast and the panel is inserted at index 1.
 */
class ChannelButtonPanel(activity: Activity, frameLayout: View?, channelCount:String) {

    val rootView: View = LayoutInflater.from(activity).inflate(R.layout.C0, null)
    private val button1: Button by lazy {rootView.findViewById<Button>(R.id.v)!! }
    private val button2: Button by lazy {rootView.findViewById<Button>(R.id.w)!! }
    private val button3: Button by lazy {rootView.findViewById<Button>(R.id.x)!! }
    private val button4: Button by lazy {rootView.findViewById<Button>(R.id.y)!! }
    /**
     * Number 1 to 4 of the last clicked button; starting at 1 makes the first showing focus
     * button1.
     */
    var selectedButton = 1
    var restoreFocus  = true

    val visibility: Int get() = rootView.visibility

    init {
        // 將按鈕面板加到父容器
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        (frameLayout as FrameLayout).addView(rootView, 1, layoutParams)

        // 初始隱藏
        setPanelVisibility(View.GONE)

        // 獲取螢幕尺寸
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)

        // 計算按鈕尺寸（螢幕一半）
        val buttonWidth = displayMetrics.widthPixels / 2
        // On a 1920x1080 display each button becomes 960 by 540 pixels.
        val buttonHeight = displayMetrics.heightPixels / 2

        // 設置按鈕大小和監聽器
        setupButton(button1, buttonWidth, buttonHeight, 1)
        setupButton(button2, buttonWidth, buttonHeight, 2)
        setupButton(button3, buttonWidth, buttonHeight, 3)
        setupButton(button4, buttonWidth, buttonHeight, 4)

        // Only "1", "2" and "3" restrict focus, so any other string leaves all four focusable; for
        // example, "2" keeps only button1 and button2 focusable.
        when (channelCount) {
            "1" -> {
                button2.isFocusable = false
                button3.isFocusable = false
                button4.isFocusable = false
            }

            "2" -> {
                button3.isFocusable = false
                button4.isFocusable = false
            }

            "3" -> {
                button4.isFocusable = false
            }
        }

    }// end init

    private fun setupButton(button: Button, width: Int, height: Int, buttonNumber: Int) {
        button.setWidth(width)
        button.setHeight(height)

        button.setOnClickListener { onButtonClick(this, buttonNumber , it)}

    }

    private fun onButtonClick(thiz: ChannelButtonPanel, buttonNumber: Int, view: View) {
        thiz.selectedButton = buttonNumber
        thiz.setPanelVisibility(View.GONE)
        thiz.restoreFocus = false
    }

    fun setPanelVisibility(v: Int) {
        // Focus is requested before the visibility changes, on the button that selectedButton
        // names; a value outside 1 to 4 requests focus on none.
        if ( v == View.VISIBLE ) {
            when(selectedButton) {
                1 -> button1.requestFocus()
                2 -> button2.requestFocus()
                3 -> button3.requestFocus()
                4 -> button4.requestFocus()
            }

        }
        rootView.visibility = v
    }
}
