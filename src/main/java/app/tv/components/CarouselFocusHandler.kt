/*
 * Relays focus changes of the banner carousel: the shared focused flag follows hasFocus, and the
 * onFocused callback gets this carousel's requester only when the node itself is focused.
 */
package app.tv.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState

internal class CarouselFocusHandler(
    private val onFocusedCallback: (FocusRequester) -> Unit,
    private val focusRequester: FocusRequester,
    private val focusedState: MutableState<Boolean>,
) : Function1<FocusState, Unit> {

    override fun invoke(focusState: FocusState) {
        setFlag(focusedState, focusState.hasFocus)
        if (focusState.isFocused) {
            onFocusedCallback(focusRequester)
        }
    }
}
