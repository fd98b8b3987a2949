package app.ui.cards

import com.ixvinix.foundation.ui.ItemSelector

// Maps the selector at an index to the ordinal of its item type
class ItemTypeMapper(private val selectors: List<ItemSelector>) : Function1<Int, Int?> {
    /**
     * Returns null for selectors that are neither footer nor item. An index outside selectors
     * throws.
     */
    override fun invoke(index: Int): Int? {
        val selector = selectors[index]
        return if (selector is ItemSelector.Footer) ItemSelector.ItemType.FOOTER.ordinal
        else if (selector is ItemSelector.Item) ItemSelector.ItemType.ITEM.ordinal
        else null
    }
}
