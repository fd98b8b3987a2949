/*
 * Fills the drawer's lazy column with one item per entry in MenuScreenUtil.screens. The items
 * share the selected route, the exit flag and a focus requester with the other drawer lambdas.
 * Focus rules limit which items can take focus and send right presses to the requester. Gaining
 * focus selects the item and may log an analytics event. A click either opens the search activity
 * or marks an exit and moves focus to the requester.
 */
package app.category

import android.content.Intent
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.onFocusChanged
import androidx.fragment.app.FragmentActivity
import androidx.tv.material3.DrawerState
import androidx.tv.material3.NavigationDrawerScope
import app.player.AnalyticsTracker
import com.ixvinix.activity.SearchPageActivity
import com.ixvinix.myVideotv.R
import theme.CategoryScreen.FirstCategoryScreen
import theme.CategoryScreen.MemberCenterScreen
import theme.CategoryScreen.MyMovieScreen
import theme.CategoryScreen.RankScreen
import theme.CategoryScreen.SearchScreen
import theme.CategoryScreen.SecondCategoryScreen
import theme.CategoryScreen.ThirdCategoryScreen
import theme.MenuScreenUtil

// Builds one drawer item per menu screen.
private class ColumnItemsLambda(
    private val scope: NavigationDrawerScope,
    private val drawerState: DrawerState,
    private val selectedName: MutableState<String>,
    private val requester: FocusRequester,
    private val exitRequested: MutableState<Boolean>,
    private val activity: FragmentActivity
) : ((LazyListScope) -> Unit) {
    override fun invoke(p1: LazyListScope) {
        val items = MenuScreenUtil.screens
        // A null key makes each item keyed by its position, so reordering the screens changes item
        // identity.
        p1.items(
            count = items.size,
            key = null,
            contentType = { null }
        ) {
            val category = items[it]
            scope.AddNavigationDrawerItem(
                modifier = Modifier
                    .focusProperties {
                        // Once an exit is requested, only the item whose route is selected stays
                        // focusable.
                        canFocus = !exitRequested.value || category.route == selectedName.value
                        // Pressing right from any item moves focus to the shared requester.
                        requester.also { r -> right = r }
                    }
                    .onFocusChanged {
                        // hasFocus is also true while a child holds focus, so this runs when the
                        // item or anything inside it gains focus.
                        if (it.hasFocus) {
                            // Gaining focus clears a pending exit, so every item becomes focusable
                            // again.
                            exitRequested.value = false
                            selectedName.value = category.route

                            // Each route maps to an event suffix and label, and pairs with a null
                            // suffix are dropped, so other routes log nothing. Example: focusing
                            // the rank item logs "Click" with menu_event_name plus "_TopChart" and
                            // an empty label.
                            activity.also { a ->
                                category.route.let { r ->
                                    when (r) {
                                        SearchScreen.route -> "Search" to ""
                                        MyMovieScreen.route -> "MyList" to ""
                                        RankScreen.route -> "TopChart" to ""
                                        FirstCategoryScreen.route,
                                        SecondCategoryScreen.route,
                                        ThirdCategoryScreen.route ->
                                            "Category" to category.title
                                        MemberCenterScreen.route -> "MemberCenter" to
                                                category.title
                                        else -> null to ""
                                    }
                                }.takeIf { f -> f.first != null }?.also { p ->
                                    AnalyticsTracker.trackEvent(
                                        "Click",
                                        a.getString(R.string.menu_event_name) + "_" + p.first,
                                        p.second
                                    )
                                }
                            }
                        }
                    },
                drawerScreen = category,
                currentScreen = selectedName.value,
                drawerState = drawerState
            ) {
                // The search item opens its own activity instead of selecting content.
                if (category.route == SearchScreen.route) {
                    activity.startActivity(
                        Intent(activity, SearchPageActivity::class.java)
                    )
                } else {
                    // The flag is set before focus is requested, so if focus comes back to the
                    // drawer only the selected item can take it.
                    exitRequested.value = true
                    requester.requestFocus()
                }
            }
        }
    }
}
