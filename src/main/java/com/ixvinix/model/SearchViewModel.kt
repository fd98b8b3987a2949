/*
 * Keeps the state of a search screen. Keyword searches, a character list and hot-keyword videos
 * are fetched through SearchApi, and each Resource state is mapped to a UiState. Every result is
 * pushed into one shared flow, which the screen reads as a StateFlow. Hilt builds the ViewModel
 * through the assisted Factory: it supplies the repository, while callers pass dmsId, uId and
 * ssoSession for the requests. All three loaders emit into the same flow, so whichever request
 * emits last decides what the screen shows.
 */
package com.ixvinix.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel
import app.model.CharacterData
import app.model.Recommendation
import app.session.IapManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import resource.Resource
import resource.asResource
import app.content.SearchApi
import app.util.AppUtils

@HiltViewModel(assistedFactory = SearchViewModel.Factory::class)
class SearchViewModel @AssistedInject constructor(
    private val searchRepository: SearchApi,
    @Assisted("dmsId") private val dmsId: String,
    @Assisted("uId") private val uId: String,
    @Assisted("ssoSession") private val ssoSession: String,
) : ViewModel() {
    @AssistedFactory
    interface Factory {
        fun create(
            @Assisted("dmsId") dmsId: String,
            @Assisted("uId") uId: String,
            @Assisted("ssoSession") ssoSession: String,
        ): SearchViewModel
    }

    private val platformId = "98"
    /**
     * Has no replay buffer, so an event emitted while stateIn is not collecting is lost rather
     * than stored.
     */
    private val _uiState = MutableSharedFlow<UiState>()
    /**
     * Starts as Loading. It keeps collecting _uiState for 5 seconds after the last subscriber
     * leaves, then stops until a new one arrives, keeping its last value.
     */
    val uiState: StateFlow<UiState> = _uiState.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = UiState.Loading
    )
    /**
     * Both caches are set only on success and never cleared. An error leaves them null, so the
     * next refresh requests again.
     */
    private var cachedCharacters: CharacterData? = null
    private var cachedHotKeywordVideos: Recommendation? = null
    private var searchJob: Job? = null

    fun search(keyword: String) {
        // Cancelling the older search stops its collection, so results for a previous keyword
        // cannot overwrite those of the current one.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            updateSearchResults(keyword)
        }
    }

    /**
     * true loads characters and false loads hot-keyword videos. These jobs are not tracked, so a
     * search does not cancel them, and their events may interleave with search events.
     */
    fun refreshContent(isRecommendation: Boolean) {
        viewModelScope.launch {
            if (isRecommendation) {
                loadCharacters()
            } else {
                loadHotKeywordVideos()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }

    private suspend fun updateSearchResults(keyword: String) {
        // Account codes and purchase status are read when the search starts, so each request uses
        // the values current at that moment.
        val luxuryService = AppUtils.getAccountCodeAlt()
        val isLuxPlayer = IapManager.getInstance().status
        val valueService = AppUtils.getAccountCode()
        searchRepository.searchWithOptions(
                keyword,
                "AndroidTV",
                dmsId,
                uId,
                ssoSession,
                luxuryService,
                isLuxPlayer,
                "Y",
                platformId,
                valueService,
                "Y",
                "Y",
                "Y"
            ).asResource().distinctUntilChanged().collect { state ->
            val event = when (state) {
                // These when expressions must be exhaustive, so a new Resource case stops them
                // compiling until it is mapped to an event. A failed request shows the empty result.
                Resource.Loading -> UiState.Loading
                is Resource.Error -> UiState.Empty
                is Resource.Success -> UiState.Mixed(state.data)
            }
            // States reach the screen in the order they arrive, except that distinctUntilChanged
            // has already dropped any state equal to the one before it.
            _uiState.emit(event)
        }
    }

    private suspend fun loadCharacters() {
        // A cached result is emitted again instead of being requested anew.
        cachedCharacters?.let { cached ->
            _uiState.emit(UiState.Characters(cached))
        } ?: run {
            // This chain has no distinctUntilChanged, so repeated equal states are each emitted.
            searchRepository.fetchCharacterData("AndroidTV")
                .asResource()
                .collect { state ->
                    val event = when (state) {
                        Resource.Loading -> UiState.Loading
                        is Resource.Error -> UiState.Empty
                        is Resource.Success -> {
                            // Cached before the event is emitted, so a refresh started afterwards
                            // replays this data instead of fetching it again.
                            cachedCharacters = state.data
                            UiState.Characters(state.data)
                        }
                    }
                    _uiState.emit(event)
                }
        }
    }

    private suspend fun loadHotKeywordVideos() {
        // A cached result is emitted again instead of being requested anew.
        cachedHotKeywordVideos?.let { cached ->
            _uiState.emit(UiState.Videos(cached))
        } ?: run {
            // Read at call time, only when no cached videos exist.
            val luxuryService = AppUtils.getAccountCodeAlt()
            searchRepository.fetchHotKeywordVideos(
                "AndroidTV",
                dmsId,
                luxuryService,
                IapManager.getInstance().status,
                "Y"
            ).asResource().collect { state ->
                val event = when (state) {
                    Resource.Loading -> UiState.Loading
                    is Resource.Error -> UiState.Empty
                    is Resource.Success -> {
                        // Only a successful result fills the cache. Empty events from errors leave
                        // it null.
                        cachedHotKeywordVideos = state.data
                        UiState.Videos(state.data)
                    }
                }
                _uiState.emit(event)
            }
        }
    }
}
