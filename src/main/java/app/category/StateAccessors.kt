/*
 * Thin wrappers that read or assign the value of a Compose state holder. Assigning value lets
 * Compose recompose whatever reads that state. The string, flag and search-text pairs share the
 * same bodies, as do setFlag and setBooleanState.
 */
package app.category

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import auth.model.LoginState

// Reads and writes of the drawer, search and login states shared by the screens' handlers.

internal fun stringOf(state: MutableState<String>): String = state.value

internal fun setString(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun flagOf(state: MutableState<Boolean>): Boolean = state.value

internal fun setBooleanState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun getSearchText(state: MutableState<String>): String = state.value

internal fun setSearchText(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * The cast is unchecked, so a value that is null or is not a LoginState throws at this call.
 */
internal fun loginStateOf(state: State<*>): LoginState = state.value as LoginState
