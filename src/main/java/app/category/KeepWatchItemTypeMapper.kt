/*
 * Gives a lazy list a content type per index: Item and Footer selectors map to their ItemType
 * ordinal, and other selectors map to null.
 */
package app.category

import com.ixvinix.foundation.ui.ItemSelector

class KeepWatchItemTypeMapper(
    private val selectors: List<ItemSelector>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        when (val selector = selectors[index]) {
            is ItemSelector.Item -> ItemSelector.ItemType.ITEM.ordinal
            is ItemSelector.Footer -> ItemSelector.ItemType.FOOTER.ordinal
            else -> null
        }
}
