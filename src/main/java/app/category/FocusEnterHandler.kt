/*
 * Decides where focus lands when it enters a group of requesters, using the index held in
 * selectedIndex.
 */
package app.category

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester

class FocusEnterHandler(
    private val requesters: List<FocusRequester>,
    private val selectedIndex: MutableState<Int>,
) : (FocusDirection) -> FocusRequester {
    override fun invoke(it: FocusDirection): FocusRequester {
        // Entering vertically lands on the selected entry instead of the nearest one.
        return if (it == FocusDirection.Up || it == FocusDirection.Down) {
            requesters[selectedIndex.value].requestFocus()
            // Cancel stops the default entry, since focus was already sent by hand; other
            // directions return Default and keep the normal search.
            FocusRequester.Cancel
        } else {
            FocusRequester.Default
        }
    }
}
