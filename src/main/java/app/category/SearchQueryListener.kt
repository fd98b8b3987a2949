/*
 * Value-change callback that stores each new query string in the shared state through
 * setSearchText.
 */
package app.category

import androidx.compose.runtime.MutableState

class SearchQueryListener(
    private val state: MutableState<String>
) : (String) -> Unit {
    override fun invoke(updatedQuery: String) {
        onQueryChanged(updatedQuery)
    }

    fun onQueryChanged(updatedQuery: String) {
        setSearchText(state, updatedQuery)
    }
}
