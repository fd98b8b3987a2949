/*
 * Returns the same FocusRequester it was built with on every call.
 */
package app.category

import androidx.compose.ui.focus.FocusRequester

class RequesterProvider(private val requester: FocusRequester) :
    () -> FocusRequester {
    override operator fun invoke(): FocusRequester  = requester
}
