/* Stand-in for androidx.tv:tv-material (androidx.tv.material3, not served by any registry): the clickable
 * Surface and its state-dependent looks (shape, colours, scale, border, glow), handing on to Compose
 * foundation and material3. Only the members the app calls. */
package androidx.tv.material3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
annotation class ExperimentalTvMaterial3Api

/** Marks a Border whose shape follows the surface's own shape. */
private object SurfaceShape : Shape by RectangleShape

/** A border drawn [inset] inside the surface edge; [shape] defaults to the surface shape. */
class Border(val border: BorderStroke, val inset: Dp = 0.dp, val shape: Shape = SurfaceShape) {
    companion object {
        val None = Border(BorderStroke(0.dp, Color.Transparent), 0.dp, RectangleShape)
    }
}

/** A coloured shadow of the given elevation around the surface. */
class Glow(val elevationColor: Color, val elevation: Dp) {
    companion object {
        val None = Glow(Color.Transparent, 0.dp)
    }
}

class ClickableSurfaceShape(
    val shape: Shape, val focusedShape: Shape, val pressedShape: Shape,
    val disabledShape: Shape, val focusedDisabledShape: Shape
)

class ClickableSurfaceColors(
    val containerColor: Color, val contentColor: Color,
    val focusedContainerColor: Color, val focusedContentColor: Color,
    val pressedContainerColor: Color, val pressedContentColor: Color,
    val disabledContainerColor: Color, val disabledContentColor: Color
)

class ClickableSurfaceScale(
    val scale: Float, val focusedScale: Float, val pressedScale: Float,
    val disabledScale: Float, val focusedDisabledScale: Float
) {
    companion object {
        val None = ClickableSurfaceScale(1f, 1f, 1f, 1f, 1f)
    }
}

class ClickableSurfaceBorder(
    val border: Border, val focusedBorder: Border, val pressedBorder: Border,
    val disabledBorder: Border, val focusedDisabledBorder: Border
)

class ClickableSurfaceGlow(val glow: Glow, val focusedGlow: Glow, val pressedGlow: Glow)

object ClickableSurfaceDefaults {
    fun shape(
        shape: Shape = RoundedCornerShape(8.dp), focusedShape: Shape = shape, pressedShape: Shape = shape,
        disabledShape: Shape = shape, focusedDisabledShape: Shape = disabledShape
    ) = ClickableSurfaceShape(shape, focusedShape, pressedShape, disabledShape, focusedDisabledShape)

    /**
     * These defaults read androidx.compose.material3.MaterialTheme, whereas tv-material's
     * ClickableSurfaceDefaults read its own androidx.tv.material3.MaterialTheme colour scheme.
     */
    @Composable
    fun colors(
        containerColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.surface,
        contentColor: Color = contentColorFor(containerColor),
        focusedContainerColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.inverseSurface,
        focusedContentColor: Color = contentColorFor(focusedContainerColor),
        pressedContainerColor: Color = focusedContainerColor,
        pressedContentColor: Color = contentColorFor(pressedContainerColor),
        disabledContainerColor: Color = containerColor.copy(alpha = 0.4f),
        disabledContentColor: Color = contentColor.copy(alpha = 0.4f)
    ) = ClickableSurfaceColors(
        containerColor, contentColor, focusedContainerColor, focusedContentColor,
        pressedContainerColor, pressedContentColor, disabledContainerColor, disabledContentColor
    )

    fun scale(
        scale: Float = 1f, focusedScale: Float = 1.1f, pressedScale: Float = scale,
        disabledScale: Float = scale, focusedDisabledScale: Float = disabledScale
    ) = ClickableSurfaceScale(scale, focusedScale, pressedScale, disabledScale, focusedDisabledScale)

    fun border(
        border: Border = Border.None, focusedBorder: Border = border, pressedBorder: Border = focusedBorder,
        disabledBorder: Border = border, focusedDisabledBorder: Border = disabledBorder
    ) = ClickableSurfaceBorder(border, focusedBorder, pressedBorder, disabledBorder, focusedDisabledBorder)

    fun glow(glow: Glow = Glow.None, focusedGlow: Glow = glow, pressedGlow: Glow = glow) =
        ClickableSurfaceGlow(glow, focusedGlow, pressedGlow)
}

/** What a surface looks like in its current focus/press/selection state. */
internal class SurfaceLook(
    val shape: Shape, val container: Color, val content: Color,
    val scale: Float, val border: Border, val glow: Glow
)

/** Picks the value for the current state: pressed wins over focused, focused over the rest. */
internal fun <T> pick(enabled: Boolean, focused: Boolean, pressed: Boolean, rest: T, focus: T, press: T, disabled: T, focusedDisabled: T): T =
    when {
        !enabled -> if (focused) focusedDisabled else disabled
        pressed -> press
        focused -> focus
        else -> rest
    }

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun TvSurface(
    modifier: Modifier,
    onClick: (() -> Unit)?,
    onLongClick: (() -> Unit)?,
    enabled: Boolean,
    tonalElevation: Dp,
    interactionSource: MutableInteractionSource?,
    look: (focused: Boolean, pressed: Boolean) -> SurfaceLook,
    content: @Composable BoxScope.() -> Unit
) {
    val source = interactionSource ?: remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    val pressed by source.collectIsPressedAsState()
    val l = look(focused, pressed)
    val borderShape = if (l.border.shape === SurfaceShape) l.shape else l.border.shape
    var m = modifier.graphicsLayer { scaleX = l.scale; scaleY = l.scale }
    if (l.glow.elevation > 0.dp) {
        m = m.shadow(l.glow.elevation, l.shape, ambientColor = l.glow.elevationColor, spotColor = l.glow.elevationColor)
    } else if (tonalElevation > 0.dp) {
        // Here tonalElevation only becomes a drop shadow, used when there is no glow; tv-material
        // instead uses tonal elevation to tint the container colour.
        m = m.shadow(tonalElevation, l.shape)
    }
    m = m.background(l.container, l.shape).clip(l.shape)
    // Border.inset is ignored here, so the stroke sits on the clip edge, whereas tv-material uses
    // the inset to offset the border from the surface edge.
    if (l.border.border.width > 0.dp) m = m.border(l.border.border, borderShape)
    if (onClick != null) {
        m = m.combinedClickable(
            interactionSource = source, indication = null, enabled = enabled,
            onLongClick = onLongClick, onClick = onClick
        )
    }
    Box(m, propagateMinConstraints = true) {
        // This provides the Compose material3 LocalContentColor, whereas tv-material's Surface
        // provides its own androidx.tv.material3.LocalContentColor.
        CompositionLocalProvider(LocalContentColor provides l.content) { content() }
    }
}

/** A focusable, clickable TV surface whose look follows its focus and press state. */
@Composable
fun Surface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    tonalElevation: Dp = 0.dp,
    shape: ClickableSurfaceShape = ClickableSurfaceDefaults.shape(),
    colors: ClickableSurfaceColors = ClickableSurfaceDefaults.colors(),
    scale: ClickableSurfaceScale = ClickableSurfaceDefaults.scale(),
    border: ClickableSurfaceBorder = ClickableSurfaceDefaults.border(),
    glow: ClickableSurfaceGlow = ClickableSurfaceDefaults.glow(),
    interactionSource: MutableInteractionSource? = null,
    content: @Composable BoxScope.() -> Unit
) = TvSurface(modifier, onClick, onLongClick, enabled, tonalElevation, interactionSource, { f, p ->
    SurfaceLook(
        pick(enabled, f, p, shape.shape, shape.focusedShape, shape.pressedShape, shape.disabledShape, shape.focusedDisabledShape),
        pick(enabled, f, p, colors.containerColor, colors.focusedContainerColor, colors.pressedContainerColor, colors.disabledContainerColor, colors.disabledContainerColor),
        pick(enabled, f, p, colors.contentColor, colors.focusedContentColor, colors.pressedContentColor, colors.disabledContentColor, colors.disabledContentColor),
        pick(enabled, f, p, scale.scale, scale.focusedScale, scale.pressedScale, scale.disabledScale, scale.focusedDisabledScale),
        pick(enabled, f, p, border.border, border.focusedBorder, border.pressedBorder, border.disabledBorder, border.focusedDisabledBorder),
        pick(enabled, f, p, glow.glow, glow.focusedGlow, glow.pressedGlow, glow.glow, glow.glow)
    )
}, content)
