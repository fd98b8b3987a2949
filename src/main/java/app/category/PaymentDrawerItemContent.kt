/*
 * Draws the payment entry of the TV navigation drawer and is wired like the member center item
 * through the shared flagState and routeState. PaymentFocusProperties allows focus based on the
 * flag and route and sends right moves to focusRequester. PaymentFocusChangedHandler stores the
 * payment route when the item gains focus. Unlike the member center item, this item gets no
 * selected value, and clicking does not touch the flag. A click instead starts the purchase flow
 * with context, which must be an Activity.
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
import android.content.Context
import theme.CategoryScreen

/**
 * Drawer item for the monthly screen. It shares flag and route with the other items, and
 * activating it runs LaunchPurchaseAction.
 */
class PaymentDrawerItemContent(
    private val scope: NavigationDrawerScope,
    private val drawerState: DrawerState,
    private val flagState: MutableState<Boolean>,
    private val routeState: MutableState<String>,
    private val focusRequester: FocusRequester,
    private val activity: FragmentActivity,
    private val context: Context
) : @Composable() ((AnimatedVisibilityScope) -> Unit) {

    @Composable
    override fun invoke(visibilityScope: AnimatedVisibilityScope) {
        // The current route is passed with this item's screen, CategoryScreen.PaymentCategoryScreen.
        val route = stringOf(routeState)
        val modifier = Modifier
            .focusProperties(PaymentFocusProperties(focusRequester, flagState, routeState))
            .onFocusChanged(PaymentFocusChangedHandler(activity, flagState, routeState))
        scope.AddNavigationDrawerItem(
            drawerScreen = CategoryScreen.PaymentCategoryScreen,
            currentScreen = route,
            drawerState = drawerState,
            modifier = modifier,
            onClick = LaunchPurchaseAction(context)
        )
    }
}
