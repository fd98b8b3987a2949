/*
 * Draws the tab row's indicator under the tab at the selected index, reading that index from
 * shared state on each composition.
 */
package app.category

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.DpRect
import theme.MenuColor18

class CategoryTabRowContent(
    private val selectedIndex: MutableState<Int>,
) : (@Composable (List<DpRect>, Boolean) -> Unit) {
    @Composable
    override fun invoke(tabPositions: List<DpRect>, tabRowFocused: Boolean) {
        // With getOrNull, an out-of-range selected index draws no underline instead of throwing.
        val rect: DpRect? = tabPositions.getOrNull(selectedIndex.value)
        if (rect != null) {
            // The row's focus flag and MenuColor18 as the active colour go to UnderlinedIndicator
            // along with this tab's rect.
            UnderlinedIndicator(rect, tabRowFocused, activeColor = MenuColor18)
        }
    }
}
