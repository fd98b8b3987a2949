/*
 * Handles a click by passing true to setFlag before requesting focus, so the focus properties
 * already read the new flag value.
 */
package app.category

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

class MenuFocusRequestAction(
    private val focusRequester: FocusRequester,
    private val flagState: MutableState<Boolean>
) : Function0<Unit> {

    override fun invoke() {
        setFlag(flagState, true)
        focusRequester.requestFocus()
    }
}
