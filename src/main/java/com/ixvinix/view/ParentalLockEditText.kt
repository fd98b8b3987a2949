/*
 * An EditText that, once setActivity has been called, finishes that Activity when the back key is
 * released while the keyboard can still intercept it. The key event is still passed on to the
 * default handling afterwards.
 */
package com.ixvinix.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.EditText
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class ParentalLockEditText constructor (
    context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
    : EditText(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Null until setActivity is called; until then, the back key gets only the default handling.
     */
    private var activity: Activity? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event!=null && event.action == KeyEvent.ACTION_UP) {
                activity?.finish()
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

}
