/*
 * When invoked with a LazyListScope, fills a lazy row with one LiveCardLayout per channel. The
 * card at index i is bound to focusRequesters[i], and that requester is handed to onFocused when
 * the card gains focus. The shared toastMsg state goes to every card unchanged.
 */
package app.seldetix

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import app.model.ChannelV2
import app.tv.components.LiveCardLayout

internal class LiveCardRowItems(
    val channels: List<ChannelV2>,
    val focusRequesters: List<FocusRequester>,
    val toastMsg: MutableState<String>,
    val changeFlags: Int,
    val onFocused: (FocusRequester) -> Unit
) : (LazyListScope) -> Unit {
    override operator fun invoke(lazyRow: LazyListScope) {
        lazyRow.items(
            count = channels.size,
            key = { channels[it].channelId },
            itemContent = { index ->
                LiveCardLayout(
                    index,
                    channels[index],
                    Modifier.focusRequester(focusRequesters[index])
                        .onFocusChanged { focusState -> if (focusState.isFocused) onFocused(focusRequesters[index]) },
                    toastMsg
                )
            }
        )
    }
}
