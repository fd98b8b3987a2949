package app.seldetix

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

suspend fun ScrollToTopAndFocus(
    listState: LazyListState,
    requester: FocusRequester,
    focusFlag: MutableState<Boolean>
) {
    if (focusFlag.isShowPlay()) {
        // Scrolling to item 0 comes first, so that item is composed in the lazy list before focus
        // is requested.
        listState.scrollToItem(0)
        requester.requestFocus()
        focusFlag.setShowPlay(false)
    }
}
