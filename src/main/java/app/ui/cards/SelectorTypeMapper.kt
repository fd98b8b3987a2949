package app.ui.cards

import com.ixvinix.foundation.ui.ItemSelector

// Maps the selector at an index to the ordinal of its item type
class SelectorTypeMapper(private val selectors: List<ItemSelector>) : Function1<Int, Int?> {
    /**
     * Same mapping as ItemTypeMapper, written as a when. Keep the two in step when ItemType gains
     * kinds.
     */
    override fun invoke(index: Int): Int? {
        val selector = selectors[index]
        return when {
            selector is ItemSelector.Footer -> ItemSelector.ItemType.FOOTER.ordinal
            selector is ItemSelector.Item -> ItemSelector.ItemType.ITEM.ordinal
            else -> null
        }
    }
}
