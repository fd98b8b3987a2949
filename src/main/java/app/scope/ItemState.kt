package app.scope

import app.value.Value

/**
 * The changeable state of a scoped item: its value, the items added to it, and a flag that asks
 * for its info to be sent.
 */
class ItemState(
    var value: Value,
    val items: MutableList<Any?> = mutableListOf(),
    var flag: Boolean = false
)
