/*
 * Draws the member center entry of the TV navigation drawer. MenuFocusProperties and
 * MenuFocusChangedHandler are both given the same flagState and routeState, so the focus rules and
 * the focus changes work on one shared pair. Clicking runs MenuFocusRequestAction, which passes
 * true to setFlag and then requests focus from focusRequester. While the flag is true, only the
 * item whose screen matches the current route may take focus, until a focus change passes false
 * back.
 */
package app.category

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.onFocusChanged
import androidx.fragment.app.FragmentActivity
import androidx.tv.material3.DrawerState
import androidx.tv.material3.NavigationDrawerScope
import app.util.AppUtils
import theme.CategoryScreen

class MenuDrawerItemContent(
    private val flagState: MutableState<Boolean>,
    private val routeState: MutableState<String>,
    private val scope: NavigationDrawerScope,
    private val drawerState: DrawerState,
    private val focusRequester: FocusRequester,
    private val activity: FragmentActivity
) : @Composable() ((AnimatedVisibilityScope) -> Unit) {

    @Composable
    override fun invoke(scope1: AnimatedVisibilityScope) {
        val route = stringOf(routeState)
        // Marks the item selected only when getPlanType() is above zero: for example, 1 selects
        // it, while 0 or a negative value does not.
        val isPlanActive = AppUtils.getPlanType() > 0
        val modifier = Modifier
            .focusProperties(MenuFocusProperties(flagState, routeState))
            .onFocusChanged(MenuFocusChangedHandler(activity, flagState, routeState))
        scope.AddNavigationDrawerItem(
            drawerScreen = CategoryScreen.MemberCenterScreen,
            currentScreen = route,
            drawerState = drawerState,
            modifier = modifier,
            selected = isPlanActive,
            onClick = MenuFocusRequestAction(focusRequester, flagState)
        )
    }
}
