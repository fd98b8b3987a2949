/*
 * Drives one screen's playback, purchase and favorite calls and turns their results into a single
 * observable UI state. Each public handler starts a coroutine in viewModelScope that collects a
 * repository flow wrapped by asResource. Loading, error and success results are mapped to UiState
 * and pushed into one shared event stream, which uiState exposes. The playback and purchase loads
 * write into that same stream, so the latest emission from either one is what the page sees.
 * Session and device values are fixed per instance by the assisted factory.
 */
package com.ixvinix.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.ActionApi
import app.content.ContentSourceApi
import app.content.FindMyVideoContentRepository
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import resource.Resource
import resource.asResource

/**
 * Hilt builds this ViewModel only through Factory, because the session and device values are
 * runtime arguments rather than graph bindings.
 */
@HiltViewModel(assistedFactory = SeldeTixViewModel.Factory::class)
class SeldeTixViewModel @AssistedInject constructor(
    private val findMyVideoContentRepository: FindMyVideoContentRepository,
    private val noPayPurchaseServiceZeroRepository: ContentSourceApi,
    private val myFavoriteRepository: ActionApi,
    @Assisted("uid") private val uid: String,
    @Assisted("session") private val session: String,
    @Assisted("deviceId") private val deviceId: String,
    @Assisted("deviceType") private val deviceType: String,
    @Assisted("dmsId") private val dmsId: String,
    @Assisted("nFlag") private val nFlag: Boolean,
    @Assisted("sAIFlag") private val sAIFlag: Boolean,
    @Assisted("omitFlag") private val omitFlag: Boolean,
) : ViewModel() {
    /**
     * This stream has no replay or buffer. A state emitted while uiState has no active collector
     * upstream is dropped rather than queued.
     */
    private val events = MutableSharedFlow<UiState>()
    /**
     * This starts as Loading and keeps collecting for 5000 ms after the last subscriber leaves. A
     * quick rotation therefore resubscribes without restarting the upstream.
     */
    val uiState: StateFlow<UiState> = events.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), UiState.Loading)

    fun onScreenOpened(contentId: String, isSeries: String) {
        viewModelScope.launch {
            loadFindMyVideo(contentId, isSeries)
        }
    }

    fun onContentSelected(contentId: String, isSeries: String?) {
        viewModelScope.launch {
            // If isSeries is null, the coroutine ends here, so no request is made and uiState
            // keeps its previous value.
            loadNoPayPurchase(contentId, isSeries = isSeries ?: return@launch)
        }
    }

    fun onActionClicked(contentId: String, isSeries: String, actionType: String) {
        viewModelScope.launch {
            loadFavorite(contentId, isSeries, actionType)
        }
    }

    private suspend fun loadFindMyVideo(contentId: String, isSeries: String) {
        findMyVideoContentRepository.fetchPlaybackInfo(contentId, isSeries, uid, session, deviceId, deviceType, dmsId, nFlag, sAIFlag, omitFlag)
            .asResource()
            .collect { result ->
                val state = when (result) {
                    Resource.Loading -> UiState.Loading
                    is Resource.Error -> UiState.Fail
                    is Resource.Success -> UiState.Success(result.data)
                }
                events.emit(state)
            }
    }

    private suspend fun loadNoPayPurchase(contentId: String, isSeries: String) {
        // The isSeries argument is passed on as contentSourceId.
        noPayPurchaseServiceZeroRepository.noPayPurchase(uid = uid, session = session, contentId = contentId, contentSourceId = isSeries)
            .asResource()
            .collect { result ->
                val state = when (result) {
                    Resource.Loading -> UiState.Loading
                    is Resource.Error -> UiState.Fail
                    is Resource.Success -> UiState.Success(result.data)
                }
                events.emit(state)
            }
    }

    private suspend fun loadFavorite(contentId: String, isSeries: String, actionType: String) {
        // The result is collected but not shown on the page.
        myFavoriteRepository.postAction(uid, contentId, isSeries, actionType, session)
            .asResource()
            .collect { _ ->
            }
    }

    /**
     * Success carries whatever data type the calling repository produced, so readers must cast
     * data to the type they expect.
     */
    sealed interface UiState { //可以加入一些要給頁面的資料 data class
        data object Loading : UiState
        data class Success<out T>(val data: T) : UiState
        data object Fail : UiState
    }

    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }

    @dagger.assisted.AssistedFactory
    interface Factory {
        fun create(
            @Assisted("uid") ssoId: String,
            @Assisted("session") ssoSession: String,
            @Assisted("deviceId") deviceId: String,
            @Assisted("deviceType") deviceType: String,
            @Assisted("dmsId") dmsId: String,
            @Assisted("nFlag") isFetchFavorite: Boolean,
            @Assisted("sAIFlag") isUpdateMyFavorite: Boolean,
            @Assisted("omitFlag") isQueryNoPayPurchaseServiceZero: Boolean,
        ): SeldeTixViewModel
    }
}
