/*
 * Key handler for a list of focus requesters that sends focus back to the first entry on Back,
 * returning true so the event counts as consumed.
 */
package app.category

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent

class BackKeyHandler(
    private val selectedIndex: MutableState<Int>,
    private val requesters: List<FocusRequester>,
) : (KeyEvent) -> Boolean {
    override fun invoke(it: KeyEvent): Boolean {
        // Back key released past the first entry moves focus to the first one.
        if (it.nativeKeyEvent.action == android.view.KeyEvent.ACTION_UP &&
            it.nativeKeyEvent.keyCode == android.view.KeyEvent.KEYCODE_BACK && selectedIndex.value > 0) {
            requesters[0].requestFocus()
            return true
        }
        // Key down, other keys and Back while the first entry is selected all pass on unhandled.
        return false
    }
}
