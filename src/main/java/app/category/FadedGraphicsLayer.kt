/*
 * Shared graphics-layer block that draws its content at 60% opacity, used for the search
 * placeholder.
 */
package app.category

import androidx.compose.ui.graphics.GraphicsLayerScope

class FadedGraphicsLayer private constructor() : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.alpha = 0.6f
    }

    companion object {
        val instance = FadedGraphicsLayer()
    }
}
