/*
 * Lets the payment item take focus whenever the flag is false, or, while it is true, only if
 * routeState holds the payment route. A right move from the item goes to focusRequester.
 */
package app.category

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import theme.CategoryScreen

class PaymentFocusProperties(
    private val focusRequester: FocusRequester,
    private val flagState: MutableState<Boolean>,
    private val routeState: MutableState<String>
) : (FocusProperties) -> Unit {

    override fun invoke(focusProperties: FocusProperties) {
        focusProperties.canFocus = !flagState.value || CategoryScreen.PaymentCategoryScreen.route == stringOf(routeState)
        focusProperties.right = focusRequester
    }
}
