/*
 * Renders one fixed-size pill tab per category inside a TV tab row, sharing selection and focus
 * state with its caller through MutableState holders. Focusing a tab makes it the selected one,
 * passes its FocusRequester to onSelect and logs an analytics event named after the category.
 */
package app.category

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Tab
import androidx.tv.material3.TabDefaults
import androidx.tv.material3.TabRowScope
import androidx.tv.material3.Text
import app.player.AnalyticsTracker
import app.ux.Category
import com.ixvinix.foundation.extension.thenIfFlag
import com.ixvinix.myVideotv.R
import theme.ComposeUtil
import theme.MenuColors

/**
 * Keeps no state of its own: selectedIndex and hasFocus are written in place, so the caller sees
 * each change. focusRequesters needs at least as many entries as categories, since each tab
 * indexes it by position.
 */
class CategoryTabRow(
    private val categories: List<Category>,
    private val selectedIndex: MutableState<Int>,
    private val hasFocus: MutableState<Boolean>,
    private val focusRequesters: List<FocusRequester>,
    private val onSelect: (FocusRequester) -> Unit,
    private val context: Context
) {
    @Composable
    fun TabRowScope.renderTabs() {
        // Tab order and requester order follow list order; an empty list renders no tabs.
        categories.forEachIndexed { index, cat ->
            val BTN_W: Dp = ComposeUtil.pixelToDp(220)
            val BTN_H: Dp = ComposeUtil.pixelToDp(108)

            // The thenIfFlag condition holds only for the tab at selectedIndex when that index is
            // above zero, so with index 0 selected no tab gets focusOnInitialVisibility.
            val modifier = Modifier
                .size(BTN_W, BTN_H)                 // 固定尺寸
                .padding(horizontal = ComposeUtil.pixelToDp(13), vertical =0.dp) // 只負責間距
                .thenIfFlag(
                    selectedIndex.value > 0 && index == selectedIndex.value,
                    ComposeUtil
                        .focusOnInitialVisibility(Modifier, hasFocus)
                )
                .focusRequester(focusRequesters[index])

            // Unfocused and disabled states use menuColor13; selected or focused states use
            // menuColor18.
            val colors = TabDefaults.pillIndicatorTabColors(
                contentColor = MenuColors.menuColor13,
                inactiveContentColor = MenuColors.menuColor13,
                selectedContentColor = MenuColors.menuColor18,
                focusedContentColor = MenuColors.menuColor18,
                focusedSelectedContentColor = MenuColors.menuColor18,
                disabledContentColor = MenuColors.menuColor13,
                disabledInactiveContentColor = MenuColors.menuColor13,
                disabledSelectedContentColor = MenuColors.menuColor13
            )
            // Selection follows focus, not clicks: selectedIndex is updated before onSelect runs,
            // so the callback sees the new index.
            Tab(
                selected = selectedIndex.value == index,
                onFocus = {
                    selectedIndex.value = index
                    onSelect.invoke(focusRequesters[index])
                    AnalyticsTracker.trackEvent(
                        "Click",
                        context.getString(R.string.K0) + "_Category",
                        cat.displayName
                    )
                },
                modifier = modifier,
                colors = colors,
                content = {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        // Kept to one ellipsized line so long names fit the fixed tab height.
                        Text(
                            text = cat.displayName,
                            fontSize = ComposeUtil.pixelToSp(32),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                },
            )
        }
    }
}
