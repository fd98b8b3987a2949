/* Stand-in for androidx.tv:tv-material (androidx.tv.material3, not served by any registry): the selectable
 * ListItem and the NavigationDrawer with its items' looks, handing on to Compose foundation. Only the
 * members the app calls. */
package androidx.tv.material3

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme as M3
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class ListItemShape(
    val shape: Shape, val focusedShape: Shape, val pressedShape: Shape, val selectedShape: Shape,
    val disabledShape: Shape, val focusedSelectedShape: Shape, val focusedDisabledShape: Shape,
    val pressedSelectedShape: Shape
)

class ListItemColors(
    val containerColor: Color, val contentColor: Color,
    val focusedContainerColor: Color, val focusedContentColor: Color,
    val pressedContainerColor: Color, val pressedContentColor: Color,
    val selectedContainerColor: Color, val selectedContentColor: Color,
    val disabledContainerColor: Color, val disabledContentColor: Color,
    val focusedSelectedContainerColor: Color, val focusedSelectedContentColor: Color,
    val pressedSelectedContainerColor: Color, val pressedSelectedContentColor: Color
)

class ListItemScale(
    val scale: Float, val focusedScale: Float, val pressedScale: Float, val selectedScale: Float,
    val disabledScale: Float, val focusedSelectedScale: Float, val focusedDisabledScale: Float,
    val pressedSelectedScale: Float
) {
    companion object {
        val None = ListItemScale(1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f)
    }
}

class ListItemBorder(
    val border: Border, val focusedBorder: Border, val pressedBorder: Border, val selectedBorder: Border,
    val disabledBorder: Border, val focusedSelectedBorder: Border, val focusedDisabledBorder: Border,
    val pressedSelectedBorder: Border
)

class ListItemGlow(
    val glow: Glow, val focusedGlow: Glow, val pressedGlow: Glow, val selectedGlow: Glow,
    val focusedSelectedGlow: Glow, val pressedSelectedGlow: Glow
)

typealias NavigationDrawerItemShape = ListItemShape
typealias NavigationDrawerItemScale = ListItemScale
typealias NavigationDrawerItemBorder = ListItemBorder
typealias NavigationDrawerItemGlow = ListItemGlow

/** Drawer item colours; the inactive ones apply while the drawer is closed. */
class NavigationDrawerItemColors(
    val containerColor: Color, val contentColor: Color, val inactiveContentColor: Color,
    val focusedContainerColor: Color, val focusedContentColor: Color,
    val pressedContainerColor: Color, val pressedContentColor: Color,
    val selectedContainerColor: Color, val selectedContentColor: Color,
    val disabledContainerColor: Color, val disabledContentColor: Color, val disabledInactiveContentColor: Color,
    val focusedSelectedContainerColor: Color, val focusedSelectedContentColor: Color,
    val pressedSelectedContainerColor: Color, val pressedSelectedContentColor: Color
)

/** Picks the value for the state of a selectable item. */
private fun <T> pickSel(
    enabled: Boolean, selected: Boolean, focused: Boolean, pressed: Boolean,
    rest: T, focus: T, press: T, sel: T, disabled: T, focusSel: T, focusDisabled: T, pressSel: T
): T = when {
    !enabled -> if (focused) focusDisabled else disabled
    pressed -> if (selected) pressSel else press
    focused -> if (selected) focusSel else focus
    selected -> sel
    else -> rest
}

object ListItemDefaults {
    val TonalElevation: Dp = 0.dp

    fun shape(
        shape: Shape = RoundedCornerShape(8.dp), focusedShape: Shape = shape, pressedShape: Shape = shape,
        selectedShape: Shape = shape, disabledShape: Shape = shape, focusedSelectedShape: Shape = shape,
        focusedDisabledShape: Shape = disabledShape, pressedSelectedShape: Shape = shape
    ) = ListItemShape(shape, focusedShape, pressedShape, selectedShape, disabledShape, focusedSelectedShape, focusedDisabledShape, pressedSelectedShape)

    /**
     * These defaults read the Compose material3 colour scheme through M3, whereas tv-material's
     * ListItemDefaults read its own androidx.tv.material3.MaterialTheme colour scheme.
     */
    @Composable
    fun colors(
        containerColor: Color = Color.Transparent,
        contentColor: Color = M3.colorScheme.onSurface,
        focusedContainerColor: Color = M3.colorScheme.inverseSurface,
        focusedContentColor: Color = contentColorFor(focusedContainerColor),
        pressedContainerColor: Color = focusedContainerColor,
        pressedContentColor: Color = contentColorFor(focusedContainerColor),
        selectedContainerColor: Color = M3.colorScheme.secondaryContainer.copy(alpha = 0.4f),
        selectedContentColor: Color = M3.colorScheme.onSecondaryContainer,
        disabledContainerColor: Color = Color.Transparent,
        disabledContentColor: Color = M3.colorScheme.onSurface.copy(alpha = 0.4f),
        focusedSelectedContainerColor: Color = focusedContainerColor,
        focusedSelectedContentColor: Color = focusedContentColor,
        pressedSelectedContainerColor: Color = pressedContainerColor,
        pressedSelectedContentColor: Color = pressedContentColor
    ) = ListItemColors(
        containerColor, contentColor, focusedContainerColor, focusedContentColor, pressedContainerColor,
        pressedContentColor, selectedContainerColor, selectedContentColor, disabledContainerColor,
        disabledContentColor, focusedSelectedContainerColor, focusedSelectedContentColor,
        pressedSelectedContainerColor, pressedSelectedContentColor
    )

    fun scale(
        scale: Float = 1f, focusedScale: Float = 1.027f, pressedScale: Float = scale, selectedScale: Float = scale,
        disabledScale: Float = scale, focusedSelectedScale: Float = focusedScale,
        focusedDisabledScale: Float = disabledScale, pressedSelectedScale: Float = scale
    ) = ListItemScale(scale, focusedScale, pressedScale, selectedScale, disabledScale, focusedSelectedScale, focusedDisabledScale, pressedSelectedScale)

    fun border(
        border: Border = Border.None, focusedBorder: Border = border, pressedBorder: Border = focusedBorder,
        selectedBorder: Border = border, disabledBorder: Border = border, focusedSelectedBorder: Border = focusedBorder,
        focusedDisabledBorder: Border = border, pressedSelectedBorder: Border = border
    ) = ListItemBorder(border, focusedBorder, pressedBorder, selectedBorder, disabledBorder, focusedSelectedBorder, focusedDisabledBorder, pressedSelectedBorder)

    fun glow(
        glow: Glow = Glow.None, focusedGlow: Glow = glow, pressedGlow: Glow = glow, selectedGlow: Glow = glow,
        focusedSelectedGlow: Glow = focusedGlow, pressedSelectedGlow: Glow = glow
    ) = ListItemGlow(glow, focusedGlow, pressedGlow, selectedGlow, focusedSelectedGlow, pressedSelectedGlow)
}

/** A selectable row: leading, headline (with overline and supporting lines) and trailing content. */
@Composable
fun ListItem(
    selected: Boolean,
    onClick: () -> Unit,
    headlineContent: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onLongClick: (() -> Unit)? = null,
    overlineContent: (@Composable () -> Unit)? = null,
    supportingContent: (@Composable () -> Unit)? = null,
    leadingContent: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
    tonalElevation: Dp = ListItemDefaults.TonalElevation,
    shape: ListItemShape = ListItemDefaults.shape(),
    colors: ListItemColors = ListItemDefaults.colors(),
    scale: ListItemScale = ListItemDefaults.scale(),
    border: ListItemBorder = ListItemDefaults.border(),
    glow: ListItemGlow = ListItemDefaults.glow(),
    interactionSource: MutableInteractionSource? = null
) = TvSurface(modifier, onClick, onLongClick, enabled, tonalElevation, interactionSource, { f, p ->
    val e = enabled; val s = selected
    SurfaceLook(
        pickSel(e, s, f, p, shape.shape, shape.focusedShape, shape.pressedShape, shape.selectedShape, shape.disabledShape, shape.focusedSelectedShape, shape.focusedDisabledShape, shape.pressedSelectedShape),
        pickSel(e, s, f, p, colors.containerColor, colors.focusedContainerColor, colors.pressedContainerColor, colors.selectedContainerColor, colors.disabledContainerColor, colors.focusedSelectedContainerColor, colors.disabledContainerColor, colors.pressedSelectedContainerColor),
        pickSel(e, s, f, p, colors.contentColor, colors.focusedContentColor, colors.pressedContentColor, colors.selectedContentColor, colors.disabledContentColor, colors.focusedSelectedContentColor, colors.disabledContentColor, colors.pressedSelectedContentColor),
        pickSel(e, s, f, p, scale.scale, scale.focusedScale, scale.pressedScale, scale.selectedScale, scale.disabledScale, scale.focusedSelectedScale, scale.focusedDisabledScale, scale.pressedSelectedScale),
        pickSel(e, s, f, p, border.border, border.focusedBorder, border.pressedBorder, border.selectedBorder, border.disabledBorder, border.focusedSelectedBorder, border.focusedDisabledBorder, border.pressedSelectedBorder),
        pickSel(e, s, f, p, glow.glow, glow.focusedGlow, glow.pressedGlow, glow.selectedGlow, glow.glow, glow.focusedSelectedGlow, glow.glow, glow.pressedSelectedGlow)
    )
}) {
    Row(
        Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        leadingContent?.invoke()
        Column(Modifier.weight(1f)) {
            overlineContent?.invoke()
            headlineContent()
            supportingContent?.invoke()
        }
        trailingContent?.invoke()
    }
}

enum class DrawerValue { Closed, Open }

class DrawerState(initialValue: DrawerValue = DrawerValue.Closed) {
    var currentValue by mutableStateOf(initialValue)
        private set

    fun setValue(drawerValue: DrawerValue) {
        currentValue = drawerValue
    }
}

@Composable
fun rememberDrawerState(initialValue: DrawerValue): DrawerState = remember { DrawerState(initialValue) }

/** What drawer content can read: whether focus is inside the drawer. */
interface NavigationDrawerScope {
    val hasFocus: Boolean
}

private class DrawerScopeImpl : NavigationDrawerScope {
    override var hasFocus by mutableStateOf(false)
}

/**
 * A drawer beside the content: it opens while focus is inside it and closes when focus leaves.
 */
@Composable
fun NavigationDrawer(
    drawerContent: @Composable NavigationDrawerScope.(DrawerValue) -> Unit,
    modifier: Modifier = Modifier,
    drawerState: DrawerState = rememberDrawerState(DrawerValue.Closed),
    content: @Composable () -> Unit
) {
    val scope = remember { DrawerScopeImpl() }
    Row(modifier) {
        Box(
            Modifier
                .fillMaxHeight()
                .onFocusChanged {
                    scope.hasFocus = it.hasFocus
                    drawerState.setValue(if (it.hasFocus) DrawerValue.Open else DrawerValue.Closed)
                }
                .focusGroup()
        ) {
            scope.drawerContent(drawerState.currentValue)
        }
        Box(Modifier.weight(1f)) { content() }
    }
}

object NavigationDrawerItemDefaults {
    val IconSize: Dp = 24.dp
    val NavigationDrawerItemElevation: Dp = 0.dp
    val contentAnimationEnter: EnterTransition = fadeIn() + expandHorizontally()
    val contentAnimationExit: ExitTransition = fadeOut() + shrinkHorizontally()

    fun shape(
        shape: Shape = RoundedCornerShape(50), focusedShape: Shape = shape, pressedShape: Shape = shape,
        selectedShape: Shape = shape, disabledShape: Shape = shape, focusedSelectedShape: Shape = shape,
        focusedDisabledShape: Shape = disabledShape, pressedSelectedShape: Shape = shape
    ): NavigationDrawerItemShape = ListItemDefaults.shape(
        shape, focusedShape, pressedShape, selectedShape, disabledShape, focusedSelectedShape, focusedDisabledShape, pressedSelectedShape
    )

    /**
     * Like ListItemDefaults.colors, these defaults come from the Compose material3 theme, not from
     * tv-material's own MaterialTheme.
     */
    @Composable
    fun colors(
        containerColor: Color = Color.Transparent,
        contentColor: Color = M3.colorScheme.onSurface,
        inactiveContentColor: Color = contentColor.copy(alpha = 0.4f),
        focusedContainerColor: Color = M3.colorScheme.inverseSurface,
        focusedContentColor: Color = contentColorFor(focusedContainerColor),
        pressedContainerColor: Color = focusedContainerColor,
        pressedContentColor: Color = contentColorFor(focusedContainerColor),
        selectedContainerColor: Color = M3.colorScheme.secondaryContainer.copy(alpha = 0.4f),
        selectedContentColor: Color = M3.colorScheme.onSecondaryContainer,
        disabledContainerColor: Color = Color.Transparent,
        disabledContentColor: Color = contentColor.copy(alpha = 0.4f),
        disabledInactiveContentColor: Color = disabledContentColor.copy(alpha = 0.4f),
        focusedSelectedContainerColor: Color = focusedContainerColor,
        focusedSelectedContentColor: Color = focusedContentColor,
        pressedSelectedContainerColor: Color = pressedContainerColor,
        pressedSelectedContentColor: Color = pressedContentColor
    ) = NavigationDrawerItemColors(
        containerColor, contentColor, inactiveContentColor, focusedContainerColor, focusedContentColor,
        pressedContainerColor, pressedContentColor, selectedContainerColor, selectedContentColor,
        disabledContainerColor, disabledContentColor, disabledInactiveContentColor,
        focusedSelectedContainerColor, focusedSelectedContentColor, pressedSelectedContainerColor,
        pressedSelectedContentColor
    )

    /**
     * Takes no arguments and gives ListItemDefaults.border(), whereas tv-material's version
     * accepts a separate border for each item state.
     */
    fun border(): NavigationDrawerItemBorder = ListItemDefaults.border()

    /**
     * Takes no arguments and gives ListItemDefaults.glow(), whereas tv-material's version accepts
     * a glow for each item state.
     */
    fun glow(): NavigationDrawerItemGlow = ListItemDefaults.glow()
}
