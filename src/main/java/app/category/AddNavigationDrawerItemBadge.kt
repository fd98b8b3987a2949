/*
 * Adapts drawer state and a flag into a BoxScope composable slot that draws a menu-colored badge;
 * both checks must pass, so an open drawer hides the badge even when the flag is set.
 */
package app.category

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.runtime.Composable
import androidx.tv.material3.DrawerState
import androidx.tv.material3.DrawerValue
import theme.MenuColors

// Shows the badge only while the drawer is closed.
private class AddNavigationDrawerItemBadge(
    private val drawerState: DrawerState,
    private val showBadge: Boolean
) : @Composable ((BoxScope) -> Unit) {
    @Composable
    override fun invoke(p1: BoxScope) {
        if (drawerState.currentValue == DrawerValue.Closed) {
            if (showBadge) {
                Badge(containerColor = MenuColors.menuColor19)
            }
        }
    }
}
