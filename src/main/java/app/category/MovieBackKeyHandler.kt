package app.category

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent

class MovieBackKeyHandler(
    private val index: Int,
    private val count: Int,
    private val requester: FocusRequester,
    private val focusState: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    /**
     * Consumes Back on key-up only for items at or past count. Earlier items return false, so Back
     * passes on.
     */
    override operator fun invoke(e: KeyEvent): Boolean {
        val native = e.nativeKeyEvent
        return if (native.action == android.view.KeyEvent.ACTION_UP &&
            native.keyCode == android.view.KeyEvent.KEYCODE_BACK &&
            index >= count
        ) {
            // Focus moves to the requester first. The flag is then set for whatever watches
            // focusState.
            requester.requestFocus()
            focusState.value = true
            true
        } else {
            false
        }
    }
}
