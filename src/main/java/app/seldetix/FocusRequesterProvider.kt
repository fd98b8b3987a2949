/*
 * Supplies the first requester of its list each time it is invoked as a no-argument function.
 */
package app.seldetix

import androidx.compose.ui.focus.FocusRequester

internal class FocusRequesterProvider(val focusRequesters: List<FocusRequester>) : () -> FocusRequester {
    override operator fun invoke(): FocusRequester {
        return focusRequesters[0]
    }
}
