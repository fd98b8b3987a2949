/*
 * Returns the first FocusRequester of the list on each call; an empty list throws.
 */
package app.category

import androidx.compose.ui.focus.FocusRequester

private class FirstFocusRequesterProvider(
    private val focusRequesters: List<FocusRequester>,
) : () -> FocusRequester {
    override fun invoke(): FocusRequester = focusRequesters[0]
}
