package com.ixvinix.model

import app.model.CharacterData
import app.model.KeywordSearchResult
import app.model.Recommendation

/**
 * What the search page shows, as [SearchViewModel] publishes it.
 */
sealed interface UiState {
    data object Loading : UiState

    /** Nothing found, or the request failed. */
    data object Empty : UiState

    /** The characters list of the search page. */
    data class Characters(val data: CharacterData) : UiState

    /** A keyword search result: live channels, videos and recommended videos. */
    data class Mixed(val data: KeywordSearchResult) : UiState

    /** The hot-keyword videos. */
    data class Videos(val data: Recommendation) : UiState
}
