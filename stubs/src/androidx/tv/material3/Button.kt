/* Stand-in for androidx.tv:tv-material (androidx.tv.material3, not served by any registry): Button,
 * OutlinedButton, Card and StandardCardContainer on the stand-in clickable Surface. Only the members the
 * app calls. */
package androidx.tv.material3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

typealias ButtonShape = ClickableSurfaceShape
typealias ButtonColors = ClickableSurfaceColors
typealias ButtonScale = ClickableSurfaceScale
typealias ButtonBorder = ClickableSurfaceBorder
typealias ButtonGlow = ClickableSurfaceGlow
typealias CardShape = ClickableSurfaceShape
typealias CardColors = ClickableSurfaceColors
typealias CardScale = ClickableSurfaceScale
typealias CardBorder = ClickableSurfaceBorder
typealias CardGlow = ClickableSurfaceGlow

object ButtonDefaults {
    val ContentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp)

    fun shape(
        shape: Shape = RoundedCornerShape(50), focusedShape: Shape = shape, pressedShape: Shape = shape,
        disabledShape: Shape = shape, focusedDisabledShape: Shape = disabledShape
    ): ButtonShape = ClickableSurfaceDefaults.shape(shape, focusedShape, pressedShape, disabledShape, focusedDisabledShape)

    /**
     * The default colours are read from Compose Material 3's MaterialTheme. tv-material's own
     * defaults read the colour scheme of androidx.tv.material3's MaterialTheme instead.
     */
    @Composable
    fun colors(
        containerColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
        contentColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.surface,
        focusedContainerColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface,
        focusedContentColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.inverseOnSurface,
        pressedContainerColor: Color = focusedContainerColor,
        pressedContentColor: Color = focusedContentColor,
        disabledContainerColor: Color = containerColor.copy(alpha = 0.4f),
        disabledContentColor: Color = contentColor
    ): ButtonColors = ClickableSurfaceColors(
        containerColor, contentColor, focusedContainerColor, focusedContentColor,
        pressedContainerColor, pressedContentColor, disabledContainerColor, disabledContentColor
    )

    fun scale(
        scale: Float = 1f, focusedScale: Float = 1.1f, pressedScale: Float = scale,
        disabledScale: Float = scale, focusedDisabledScale: Float = disabledScale
    ): ButtonScale = ClickableSurfaceDefaults.scale(scale, focusedScale, pressedScale, disabledScale, focusedDisabledScale)

    fun border(
        border: Border = Border.None, focusedBorder: Border = border, pressedBorder: Border = focusedBorder,
        disabledBorder: Border = border, focusedDisabledBorder: Border = disabledBorder
    ): ButtonBorder = ClickableSurfaceDefaults.border(border, focusedBorder, pressedBorder, disabledBorder, focusedDisabledBorder)

    fun glow(glow: Glow = Glow.None, focusedGlow: Glow = glow, pressedGlow: Glow = glow): ButtonGlow =
        ClickableSurfaceDefaults.glow(glow, focusedGlow, pressedGlow)
}

object OutlinedButtonDefaults {
    @Composable
    fun colors(
        containerColor: Color = Color.Transparent,
        contentColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface,
        focusedContainerColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface,
        focusedContentColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.inverseOnSurface,
        pressedContainerColor: Color = focusedContainerColor,
        pressedContentColor: Color = focusedContentColor,
        disabledContainerColor: Color = containerColor,
        disabledContentColor: Color = contentColor.copy(alpha = 0.4f)
    ): ButtonColors = ButtonDefaults.colors(
        containerColor, contentColor, focusedContainerColor, focusedContentColor,
        pressedContainerColor, pressedContentColor, disabledContainerColor, disabledContentColor
    )

    /**
     * These default borders use Compose Material 3's outline and onSurface colours, not a
     * tv-material colour scheme.
     */
    @Composable
    fun border(
        border: Border = Border(BorderStroke(2.dp, androidx.compose.material3.MaterialTheme.colorScheme.outline)),
        focusedBorder: Border = Border(BorderStroke(2.dp, androidx.compose.material3.MaterialTheme.colorScheme.onSurface)),
        pressedBorder: Border = focusedBorder,
        disabledBorder: Border = border,
        focusedDisabledBorder: Border = disabledBorder
    ): ButtonBorder = ClickableSurfaceDefaults.border(border, focusedBorder, pressedBorder, disabledBorder, focusedDisabledBorder)
}

@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    scale: ButtonScale = ButtonDefaults.scale(),
    glow: ButtonGlow = ButtonDefaults.glow(),
    shape: ButtonShape = ButtonDefaults.shape(),
    colors: ButtonColors = ButtonDefaults.colors(),
    tonalElevation: Dp = 0.dp,
    border: ButtonBorder = ButtonDefaults.border(),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    interactionSource: MutableInteractionSource? = null,
    content: @Composable RowScope.() -> Unit
) = Surface(
    onClick = onClick, modifier = modifier, onLongClick = onLongClick, enabled = enabled,
    tonalElevation = tonalElevation, shape = shape, colors = colors, scale = scale, border = border,
    glow = glow, interactionSource = interactionSource
) {
    Row(
        Modifier.padding(contentPadding),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}

@Composable
fun OutlinedButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    scale: ButtonScale = ButtonDefaults.scale(),
    glow: ButtonGlow = ButtonDefaults.glow(),
    shape: ButtonShape = ButtonDefaults.shape(),
    colors: ButtonColors = OutlinedButtonDefaults.colors(),
    tonalElevation: Dp = 0.dp,
    border: ButtonBorder = OutlinedButtonDefaults.border(),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    interactionSource: MutableInteractionSource? = null,
    content: @Composable RowScope.() -> Unit
) = Button(
    onClick, modifier, onLongClick, enabled, scale, glow, shape, colors, tonalElevation, border,
    contentPadding, interactionSource, content
)

object CardDefaults {
    fun shape(shape: Shape = RoundedCornerShape(8.dp), focusedShape: Shape = shape, pressedShape: Shape = shape): CardShape =
        ClickableSurfaceDefaults.shape(shape, focusedShape, pressedShape)

    // The defaults here also come from Compose Material 3's MaterialTheme and its contentColorFor.
    // Because a Card cannot be disabled, its plain colours fill the disabled slots.
    @Composable
    fun colors(
        containerColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.surfaceVariant,
        contentColor: Color = contentColorFor(containerColor),
        focusedContainerColor: Color = containerColor,
        focusedContentColor: Color = contentColor,
        pressedContainerColor: Color = focusedContainerColor,
        pressedContentColor: Color = focusedContentColor
    ): CardColors = ClickableSurfaceColors(
        containerColor, contentColor, focusedContainerColor, focusedContentColor,
        pressedContainerColor, pressedContentColor, containerColor, contentColor
    )

    fun scale(scale: Float = 1f, focusedScale: Float = 1.1f, pressedScale: Float = scale): CardScale =
        ClickableSurfaceDefaults.scale(scale, focusedScale, pressedScale)

    // The focused border here comes from Compose Material 3's onSurface colour, not from
    // tv-material's colour scheme.
    @Composable
    fun border(
        border: Border = Border.None,
        focusedBorder: Border = Border(BorderStroke(3.dp, androidx.compose.material3.MaterialTheme.colorScheme.onSurface)),
        pressedBorder: Border = focusedBorder
    ): CardBorder = ClickableSurfaceDefaults.border(border, focusedBorder, pressedBorder)

    fun glow(glow: Glow = Glow.None, focusedGlow: Glow = glow, pressedGlow: Glow = glow): CardGlow =
        ClickableSurfaceDefaults.glow(glow, focusedGlow, pressedGlow)
}

@Composable
fun Card(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    shape: CardShape = CardDefaults.shape(),
    colors: CardColors = CardDefaults.colors(),
    scale: CardScale = CardDefaults.scale(),
    border: CardBorder = CardDefaults.border(),
    glow: CardGlow = CardDefaults.glow(),
    interactionSource: MutableInteractionSource? = null,
    content: @Composable ColumnScope.() -> Unit
) = Surface(
    onClick = onClick, modifier = modifier, onLongClick = onLongClick, shape = shape, colors = colors,
    scale = scale, border = border, glow = glow, interactionSource = interactionSource
) {
    Column(content = content)
}

/** An image card with its title below; the title's colour follows the image card's focus. */
@Composable
fun StandardCardContainer(
    imageCard: @Composable (interactionSource: MutableInteractionSource) -> Unit,
    title: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    subtitle: @Composable () -> Unit = {},
    description: @Composable () -> Unit = {},
    interactionSource: MutableInteractionSource? = null
) {
    val source = interactionSource ?: remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    val base = LocalContentColor.current
    Column(modifier) {
        Box { imageCard(source) }
        CompositionLocalProvider(LocalContentColor provides if (focused) base else base.copy(alpha = 0.8f)) {
            Column {
                title()
                subtitle()
                description()
            }
        }
    }
}
