package app.scope

import app.model.ItemInfo

/** An item together with the updater that is told when the item changes. */
class ItemScope(val item: Item<*>, val updater: Updater) {

    /** Something whose state can be updated; T is the type of its info, if it has one. */
    interface Item<T> {
        fun state(): ItemState
    }

    interface Updater {
        fun notifyValue(item: Item<*>)

        fun notifyItems(item: Item<*>)

        fun notifyInfo(info: ItemInfo<Any?>)
    }
}
