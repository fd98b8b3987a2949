/* Stand-in for androidx.tv:tv-material (androidx.tv.material3, not served by any registry): TabRow and Tab
 * (a tab is chosen by focus), handing on to Compose foundation. Only the members the app calls. */
package androidx.tv.material3

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.DpRect

/** What tabs can read: whether focus is inside the tab row. */
interface TabRowScope {
    val isActivated: Boolean
}

private class TabRowScopeImpl : TabRowScope {
    override var isActivated by mutableStateOf(false)
}

class TabColors(
    val contentColor: Color, val inactiveContentColor: Color, val selectedContentColor: Color,
    val focusedContentColor: Color, val focusedSelectedContentColor: Color, val disabledContentColor: Color,
    val disabledInactiveContentColor: Color, val disabledSelectedContentColor: Color
)

object TabDefaults {
    @Composable
    fun pillIndicatorTabColors(
        contentColor: Color = LocalContentColor.current,
        inactiveContentColor: Color = contentColor.copy(alpha = 0.4f),
        selectedContentColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.onPrimaryContainer,
        focusedContentColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.surfaceVariant,
        focusedSelectedContentColor: Color = focusedContentColor,
        disabledContentColor: Color = contentColor,
        disabledInactiveContentColor: Color = inactiveContentColor,
        disabledSelectedContentColor: Color = selectedContentColor
    ) = TabColors(
        contentColor, inactiveContentColor, selectedContentColor, focusedContentColor,
        focusedSelectedContentColor, disabledContentColor, disabledInactiveContentColor, disabledSelectedContentColor
    )
}

/** A tab of a [TabRow]: gaining focus calls [onFocus], which usually selects it. */
@Composable
fun TabRowScope.Tab(
    selected: Boolean,
    onFocus: () -> Unit,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    enabled: Boolean = true,
    colors: TabColors = TabDefaults.pillIndicatorTabColors(),
    interactionSource: MutableInteractionSource? = null,
    content: @Composable RowScope.() -> Unit
) {
    val source = interactionSource ?: remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    val color = when {
        !enabled -> if (selected) colors.disabledSelectedContentColor
            else if (isActivated) colors.disabledContentColor else colors.disabledInactiveContentColor
        focused -> if (selected) colors.focusedSelectedContentColor else colors.focusedContentColor
        selected -> colors.selectedContentColor
        isActivated -> colors.contentColor
        else -> colors.inactiveContentColor
    }
    // The stub provides Compose material3's LocalContentColor. The tv library's Tab sets the tv
    // library's own LocalContentColor instead. The stub Text and Icon read the material3 one, so
    // the colors still reach them.
    CompositionLocalProvider(LocalContentColor provides color) {
        Row(
            modifier
                .onFocusChanged { if (it.isFocused) onFocus() }
                .clickable(interactionSource = source, indication = null, enabled = enabled, onClick = onClick),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            content = content
        )
    }
}

/**
 * Lays the tabs out in a row and draws [indicator] under them with each tab's bounds, so it can
 * mark the selected one.
 */
@Composable
fun TabRow(
    selectedTabIndex: Int,
    modifier: Modifier = Modifier,
    indicator: @Composable TabRowScope.(tabPositions: List<DpRect>, doesTabRowHaveFocus: Boolean) -> Unit = { _, _ -> },
    tabs: @Composable TabRowScope.() -> Unit
) {
    // The stub never reads selectedTabIndex, and its default indicator draws nothing. The
    // library's default indicator draws a pill under the tab at selectedTabIndex. Here the
    // caller's indicator must mark the selected tab itself.
    val scope = remember { TabRowScopeImpl() }
    SubcomposeLayout(modifier.onFocusChanged { scope.isActivated = it.hasFocus }.focusGroup()) { constraints ->
        val loose = constraints.copy(minWidth = 0, minHeight = 0, maxWidth = Constraints.Infinity)
        val placeables = subcompose("tabs") { scope.tabs() }.map { it.measure(loose) }
        val height = placeables.maxOfOrNull { it.height } ?: 0
        var x = 0
        val positions = placeables.map { p ->
            val r = DpRect(x.toDp(), 0.toDp(), (x + p.width).toDp(), height.toDp()); x += p.width; r
        }
        val width = x.coerceIn(constraints.minWidth, constraints.maxWidth)
        val ind = subcompose("indicator") { scope.indicator(positions, scope.isActivated) }
            .map { it.measure(Constraints.fixed(width, height)) }
        layout(width, height.coerceAtLeast(constraints.minHeight)) {
            ind.forEach { it.place(0, 0) }
            var px = 0
            placeables.forEach { it.place(px, 0); px += it.width }
        }
    }
}
