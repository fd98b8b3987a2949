package app.category

import app.model.Channel2

class IndexedItemMapper(
    private val selector: (Int, Channel2) -> String,
    private val list: List<Channel2>
) : (Int) -> Any? {
    /**
     * An index outside list throws before the selector is called.
     */
    override fun invoke(i: Int): Any? {
        val index = i
        val selectorInstance = selector
        val listInstance = list
        return selectorInstance(index, listInstance[i])
    }
}
