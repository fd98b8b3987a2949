/*
 * Only while an exit is pending, jumps the list to its first item and then focuses requester.
 */
package app.seldetix

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

suspend fun ScrollToTopAndFocus(
    listState: LazyListState,
    requester: FocusRequester,
    exitState: MutableState<Boolean>
) {
    if (exitState.isExitPending()) {
        listState.scrollToItem(0)
        requester.requestFocus()
        // Clearing the flag turns later calls into no-ops until it is set again.
        exitState.setExitPending(false)
    }
}
