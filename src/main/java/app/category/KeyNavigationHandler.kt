/*
 * Handles remote keys on release: Back finishes the activity, and D-pad up and down move focus
 * vertically.
 */
package app.category

import android.app.Activity
import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent

class KeyNavigationHandler(
    private val focusManager: FocusManager,
    private val activity: Activity?
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val it = event.nativeKeyEvent
        // Acts only on key release, so each press triggers at most once.
        if (it.action == AndroidKeyEvent.ACTION_UP) {
            when (it.keyCode) {
                // Does nothing when no activity was supplied.
                AndroidKeyEvent.KEYCODE_BACK -> activity?.finish()
                AndroidKeyEvent.KEYCODE_DPAD_UP -> focusManager.moveFocus(FocusDirection.Up)
                AndroidKeyEvent.KEYCODE_DPAD_DOWN -> focusManager.moveFocus(FocusDirection.Down)
            }
        }
        // Reports every event as consumed, including key-down events and unlisted keys.
        return true
    }
}
