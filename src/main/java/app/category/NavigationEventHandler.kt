/*
 * Turns navigation events into navController moves through routeState. Select always stores the
 * first category route and navigates there. Return navigates to the stored route, but user account
 * and search are first replaced by the first category route. Other event types are ignored.
 */
package app.category

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import app.state.NavEvent
import theme.CategoryScreen

class NavigationEventHandler(
    private val navController: NavHostController,
    private val routeState: MutableState<String>
) : (NavEvent) -> Unit {

    override fun invoke(navEvent: NavEvent) {
        if (navEvent is NavEvent.NavEventSelect) {
            setString(routeState, CategoryScreen.FirstCategoryScreen.route)
            navController.navigate(stringOf(routeState))
        } else if (navEvent is NavEvent.NavEventReturn) {
            // For example, a stored search route becomes the first category route before
            // navigating, while any other route is kept.
            if (stringOf(routeState) == CategoryScreen.UserAccountScreen.route || stringOf(routeState) == CategoryScreen.SearchScreen.route) {
                setString(routeState, CategoryScreen.FirstCategoryScreen.route)
            }
            navController.navigate(stringOf(routeState))
        }
    }
}
