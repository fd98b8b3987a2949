/*
 * Lets the member center item take focus whenever the flag is false; while it is true, the item
 * may take focus only if routeState already holds the member center route.
 */
package app.category

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusProperties
import theme.CategoryScreen

class MenuFocusProperties(
    private val flagState: MutableState<Boolean>,
    private val routeState: MutableState<String>
) : (FocusProperties) -> Unit {

    override fun invoke(focusProperties: FocusProperties) {
        focusProperties.canFocus = !flagState.value || CategoryScreen.MemberCenterScreen.route == stringOf(routeState)
    }
}
