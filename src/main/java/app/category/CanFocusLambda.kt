/*
 * Supplies focus properties for the account entry, computing focusability from two shared states
 * whenever the lambda runs.
 */
package app.category

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusProperties
import theme.CategoryScreen.UserAccountScreen

// After an exit request only the selected item stays focusable.
private class CanFocusLambda(
    private val exitRequested: MutableState<Boolean>,
    private val selectedName: MutableState<String>
) : ((FocusProperties) -> Unit) {
    override fun invoke(p1: FocusProperties) {
        // Example: with the exit flag set and another route selected, this entry cannot take
        // focus.
        p1.canFocus =
            !exitRequested.value || UserAccountScreen.route == selectedName.value
    }
}
