/*
 * Focus properties block that installs a FocusEnterHandler over the same requesters and index, so
 * vertical entry into the group focuses the selected entry.
 */
package app.category

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

class TabFocusProperties(
    private val requesters: List<FocusRequester>,
    private val selectedIndex: MutableState<Int>,
) : (FocusProperties) -> Unit {
    override fun invoke(focusProperties: FocusProperties) {
        focusProperties.enter = FocusEnterHandler(requesters, selectedIndex)
    }
}
