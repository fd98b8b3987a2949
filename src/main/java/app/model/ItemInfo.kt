package app.model

import app.scope.ItemScope

/** A scoped item that also carries info of type T, which updaters are sent on request. */
interface ItemInfo<T> : ItemScope.Item<T>
