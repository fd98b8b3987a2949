/*
 * Focus-change callback that stores the requester at its index into a shared ref whenever the node
 * gains focus; losing focus never clears it, so the ref keeps the last focused item.
 */
package app.ui.cards

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import kotlin.jvm.internal.Ref

class FocusRequesterUpdater(
    private val focusRequesters: List<FocusRequester>,
    private val index: Int,
    private val requesterRef: Ref.ObjectRef<FocusRequester?>
) : Function1<FocusState, kotlin.Unit> {
    override fun invoke(focusState: FocusState) {
        // Remember the requester of the item that last gained focus
        if (focusState.isFocused) {
            requesterRef.element = focusRequesters[index]
        }
    }
}
