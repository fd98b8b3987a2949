/*
 * Layout callback that requests focus once the flag reads true, then passes false to
 * setBooleanState so later layouts do not request focus again.
 */
package app.category

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.LayoutCoordinates

class RequestFocusOnLayout(
    private val requester: FocusRequester,
    private val state: MutableState<Boolean>
) : (LayoutCoordinates) -> Unit {
    override fun invoke(it: LayoutCoordinates) {
        if (flagOf(state)) {
            requester.requestFocus()
            setBooleanState(state, false)
        }
    }
}
