/*
 * Holds one shared composable lambda that draws a small round banner page indicator, so callers
 * reuse a single dot renderer and vary only its highlight flag.
 */
package app.tv.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import theme.px

// Banner indicator singleton
internal object BannerSingletons {
    /**
     * Passing true draws a solid white 10px circle, while false draws the same circle in white at
     * 20% alpha, which makes the current page stand out.
     */
    val indicatorDot: @Composable (Boolean) -> Unit = { choice ->
        Box(
            Modifier
                .size(10.px)
                .background(
                    color = if (!choice) Color.White.copy(alpha = 0.2f) else Color.White,
                    shape = CircleShape
                )
        )
    }
}
