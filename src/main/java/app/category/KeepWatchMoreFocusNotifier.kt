/*
 * Focus callback for a "more" slot: each time the state is focused it passes the FocusRequester at
 * index to onItemFocused, and otherwise nothing happens.
 */
package app.category

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState

class KeepWatchMoreFocusNotifier(
    private val onItemFocused: (FocusRequester) -> Unit,
    private val focusRequesters: List<FocusRequester>,
    private val index: Int,
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        if (state.isFocused) {
            onItemFocused(focusRequesters[index])
        }
    }
}
