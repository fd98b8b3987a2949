package state

import uistate.Text

/**
 * What a content screen shows: loading, the loaded data, or an empty state with its message.
 */
sealed interface ContentState {
    data object LoadingState : ContentState

    data class LoadedState(val data: Any?) : ContentState

    data class EmptyState(val message: Text) : ContentState
}
