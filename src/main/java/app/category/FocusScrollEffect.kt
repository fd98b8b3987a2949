/*
 * Scrolls the grid back to item 0 and moves focus to the requester, but only while the flag is
 * set.
 */
package app.category

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.tv.foundation.lazy.grid.TvLazyGridState

suspend fun FocusScrollEffect(
    gridState: TvLazyGridState,
    requester: FocusRequester,
    focused: MutableState<Boolean>,
) {
    if (focused.value) {
        gridState.animateScrollToItem(0)
        requester.requestFocus()
        // The flag is cleared last, so it stays set until the suspending scroll has finished.
        focused.value = false
    }
}
