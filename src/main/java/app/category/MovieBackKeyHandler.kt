package app.category

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent

class MovieBackKeyHandler(
    private val index: Int,
    private val columnCount: Int,
    private val requester: FocusRequester,
    private val refocusState: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    /**
     * Consumes Back on key-up only for items at or past columnCount. Earlier items return false, so
     * Back passes on.
     */
    override operator fun invoke(e: KeyEvent): Boolean {
        val native = e.nativeKeyEvent
        return if (native.action == android.view.KeyEvent.ACTION_UP &&
            native.keyCode == android.view.KeyEvent.KEYCODE_BACK &&
            index >= columnCount
        ) {
            // Focus moves to the requester first. The flag is then set for whatever watches
            // refocusState.
            requester.requestFocus()
            refocusState.value = true
            true
        } else {
            false
        }
    }
}
