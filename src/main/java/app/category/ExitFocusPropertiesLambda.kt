/*
 * Installs a focus-exit handler that only raises a shared flag; focus is never redirected or
 * cancelled here.
 */
package app.category

import androidx.compose.runtime.MutableState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

// Records a request to leave the drawer when focus moves to the right.
private class ExitFocusPropertiesLambda(private val exitRequested: MutableState<Boolean>) :
    ((FocusProperties) -> Unit) {
    @OptIn(ExperimentalComposeUiApi::class)
    override fun invoke(p1: FocusProperties) {
        p1.exit = {
            if (it == FocusDirection.Right) {
                exitRequested.value = true
                // Returning Default lets Compose continue its normal focus search in both
                // branches, so moving right still leaves the drawer.
                FocusRequester.Default
            } else {
                FocusRequester.Default
            }
        }
    }
}
