package app.update

import app.model.ItemInfo
import app.scope.ItemScope
import app.scope.ItemState
import app.value.Value

/**
 * Updates scoped item, sending notification if:
 * value property is changed
 * items list property is not empty
 * flag is set and the item is an info object
 */
@Suppress("unchecked_cast")
fun ItemScope.update(block: (ItemState.() -> Unit)?): ItemScope {
    // A null block sends no notifications and returns the scope as is.
    block?.let {
        val state = item.state()
        // The value is captured before the block runs so that a change made by the block can be
        // detected; the comparison uses equals, not identity.
        val old: Value = state.value
        block(state)
        if (state.value != old) {
            updater.notifyValue(item)
        }
        if (state.items.isNotEmpty()) {
            updater.notifyItems(item)
        }
        if (state.flag && item is ItemInfo) {
            updater.notifyInfo(item as ItemInfo<Any?>)
        }
    }
    return this
}
