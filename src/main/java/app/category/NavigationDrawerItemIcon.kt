/*
 * Composes a category icon sized by ComposeUtil.pixelToDp(48) and loaded asynchronously with a
 * crossfade. It falls back to the bundled icon resource while loading or on error. Its alpha is
 * picked from focus, selection and drawer state in priority order.
 */
package app.category

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.tv.material3.DrawerState
import androidx.tv.material3.DrawerValue
import coil.compose.AsyncImage
import coil.request.ImageRequest
import theme.CategoryScreen
import theme.ComposeUtil

// Loads the category icon; it is dimmed unless focused, selected or the drawer is open.
private class NavigationDrawerItemIcon(
    private val category: CategoryScreen,
    private val selectedName: String,
    private val drawerState: DrawerState,
    private val focusState: State<Boolean>
) : @Composable ((BoxScope) -> Unit) {
    @Composable
    override fun invoke(p1: BoxScope) {
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(category.subtitle.ifEmpty { category.iconRes })
                .crossfade(true)
                .placeholder(category.iconRes)
                .error(category.iconRes)
                .build(),
            contentDescription = null,
            modifier = Modifier.size(ComposeUtil.pixelToDp(48)),
            contentScale = ContentScale.Crop,
            alpha = when {
                // The first matching case wins. A selected item that is not focused gets 0.8 even
                // in an open drawer. An unselected, unfocused item gets 0.6 when the drawer is
                // open and 0.4 when it is closed.
                focusState.value -> 1f
                selectedName == category.route -> 0.8f
                drawerState.currentValue == DrawerValue.Open -> 0.6f
                else -> 0.4f
            }
        )
    }
}
