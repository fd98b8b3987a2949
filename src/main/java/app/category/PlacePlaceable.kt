/*
 * Places one measured child at the layout's top-left origin, with zero offset on both axes.
 */
package app.category

import androidx.compose.ui.layout.Placeable

private class PlacePlaceable(private val placeable: Placeable) : ((Placeable.PlacementScope) -> Unit) {
    override fun invoke(p1: Placeable.PlacementScope) {
        with(p1) { placeable.place(x = 0, y = 0) }
    }
}
