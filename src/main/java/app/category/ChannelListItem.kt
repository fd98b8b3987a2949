/*
 * Renders one channel of a lazy list as a LiveCardLayout, picking the item by index and attaching
 * a focus requester so the first card can be targeted separately from the rest.
 */
package app.category

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import app.model.ChannelV2
import app.tv.components.LiveCardLayout

class ChannelListItem(
    private val list: List<ChannelV2>,
    private val firstItemFocusRequester: FocusRequester,
    private val itemFocusRequester: FocusRequester,
    private val state: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // Throws if i is outside the list bounds.
        val item = list[i]
        // Index 0 gets its own requester; every other card shares the second one.
        val focusModifier = if (i == 0) {
            Modifier.focusRequester(firstItemFocusRequester)
        } else {
            Modifier.focusRequester(itemFocusRequester)
        }
        
        LiveCardLayout(
            index = i,
            data = item,
            modifier = focusModifier,
            toastMsg = state
        )
    }
}
