package com.ixvinix.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.ActionApi
import app.content.ContentSourceApi
import app.api2.FindBundleVideoListRepository
import app.content.FindMyVideoContentRepository
import app.model.VideoInfo3
import app.playback.FailState2
import app.playback.LoadingState2
import app.playback.SuccessState2
import app.result.ApiResult
import app.result.toApiResultFlow
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Repositories come from Hilt. The per-card user, device and flag values come through the assisted
 * factory.
 */
@HiltViewModel(assistedFactory = StillCardViewModel.StillCardViewModelFactory::class)
class StillCardViewModel @AssistedInject constructor(
    private val findMyVideoContentRepository: app.content.FindMyVideoContentRepository,
    private val findBundleVideoListRepository: FindBundleVideoListRepository,
    private val noPayPurchaseServiceZeroRepository: ContentSourceApi,
    private val myFavoriteRepository: ActionApi,
    @Assisted("uid") private val uid: String,
    @Assisted("session") private val session: String,
    @Assisted("deviceId") private val deviceId: String,
    @Assisted("deviceType") private val deviceType: String,
    @Assisted("dmsId") private val dmsId: String,
    @Assisted("isSubscribed") private val isSubscribed: Boolean,
    @Assisted("isMember") private val isMember: Boolean,
    @Assisted("isTablet") private val isTablet: Boolean,
    @Assisted("isAutoPlay") private val isAutoPlay: Boolean,
) : ViewModel() {

    /**
     * The shared flow has no replay and no buffer, so emit suspends until every current subscriber
     * takes the event. Events sent while nothing collects are dropped.
     */
    private val eventFlow = MutableSharedFlow<Any>()
    val eventFlowReadOnly = eventFlow.asSharedFlow()

    /**
     * This starts from the isAutoPlay flag and holds that value until a favorite call succeeds.
     */
    private val favoriteMutableState = MutableStateFlow(isAutoPlay)
    val favoriteState = favoriteMutableState.asStateFlow()

    private val actionMutableState = MutableStateFlow(VideoInfo3())
    private val actionState = actionMutableState.asStateFlow()

    private suspend fun loadBundleVideoList (contentId: String, isSeries: String ){
        findBundleVideoListRepository.fetchBundleVideoList(
            uniqueCode = contentId,
            memberId = uid,
            userToken = session,
            isSeries = isSeries,
        ).toApiResultFlow().collect {
            val event = when (it) {
                is ApiResult.Loading -> {
                    app.playback.LoadingState2
                }
                is ApiResult.Error -> {
                    app.playback.FailState2
                }
                is ApiResult.Success -> {
                    app.playback.SuccessState2(it.value)
                }
            }
            eventFlow.emit(event)
        }
    }
    private suspend fun loadMyVideoContent(contentId: String, isSeries: String) {
        // The repository's uid argument receives deviceId, while the view model's uid goes in as
        // memberId.
        findMyVideoContentRepository.loadVideoContent(
            unique_id = contentId,
            service_area = isSeries,
            memberId = uid,
            userToken = session,
            uid = deviceId,
            uDeviceType = deviceType,
            uDmsId = dmsId,
            isSubscribed = isSubscribed,
            isMember = isMember,
            isTablet = isTablet,
        ).toApiResultFlow().collect(StateCollector())
    }
    private suspend fun checkNoPayPurchase(contentId: String, isSeries: String) {
        noPayPurchaseServiceZeroRepository.checkPurchase (
            memberId = uid,
            session = session,
            uniqueId = contentId,
            serviceArea = isSeries,
        ).toApiResultFlow().collect {
            val event = when (it) {
                is ApiResult.Loading -> {
                    app.playback.LoadingState2
                }
                is ApiResult.Error -> {
                    app.playback.FailState2
                }
                is ApiResult.Success -> {
                    // 成功時發布目前的影片資訊狀態
                    app.playback.SuccessState2(actionMutableState)
                }
            }
            eventFlow.emit(event)//發布這個狀態
        }
    }
    private suspend fun checkFavorite(contentId: String, isSeries: String , action: String) {
        myFavoriteRepository.getFavorite(
            apiMemberId = uid,
            apiUniqueId = contentId,
            serviceArea = isSeries,
            favoriteAction = action,
            session = session
        ).toApiResultFlow().collect {
            // Only a Success whose code is "0" changes the state. Errors, loading and any other
            // code leave it as it was. Action "1" sets true, and any other action sets false.
            if (it is ApiResult.Success && it.value.code == "0") { //this.code = 0 時
                favoriteMutableState.emit(action == "1")
            }
        }
    }
    /**
     * Every call launches a new coroutine. Repeated calls run side by side, and their events
     * interleave on eventFlow.
     */
    fun loadBundleVideos(contentId: String, isSeries: String) {
        viewModelScope.launch {
            loadBundleVideoList(contentId, isSeries)
        }
    }
    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }

    @AssistedFactory
    interface StillCardViewModelFactory {
        fun create(
            @Assisted("uid") uid: String,
            @Assisted("session") session: String,
            @Assisted("deviceId") deviceId: String,
            @Assisted("deviceType") deviceType: String,
            @Assisted("dmsId") dmsId: String,
            @Assisted("isSubscribed") isSubscribed: Boolean,
            @Assisted("isMember") isMember: Boolean,
            @Assisted("isTablet") isTablet: Boolean,
            @Assisted("isAutoPlay") isAutoPlay: Boolean,
        ): StillCardViewModel
    }
    fun toggleFavorite(contentId: String, isSeries: String , actionType: String) {
        viewModelScope.launch {
            checkFavorite(contentId, isSeries , actionType)
        }
    }
    fun loadMyVideos(contentId: String, isSeries: String) { //將卡片視頻內容加載進來
        viewModelScope.launch {
            loadMyVideoContent(contentId, isSeries)
        }
    }
    fun checkPurchase(contentId: String, isSeries: String?) {
        viewModelScope.launch {
            // A null isSeries emits nothing at all, not even LoadingState2.
            if (isSeries != null) {
                checkNoPayPurchase(contentId, isSeries)
            }
        }
    }
    /**
     * Each result maps to exactly one event on eventFlow. Loading and FailState2 carry no data.
     */
    private inner class StateCollector : FlowCollector<ApiResult<VideoInfo3>> {
        override suspend fun emit(value: ApiResult<VideoInfo3>) {
            val event = when (value) {
                is ApiResult.Loading -> {
                    app.playback.LoadingState2
                }
                is ApiResult.Error -> {
                    app.playback.FailState2
                }
                is ApiResult.Success -> {
                    // The video info is stored in actionMutableState before SuccessState2 goes
                    // out, so a collector reacting to that event already sees the new value.
                    actionMutableState.emit(value.value)
                    app.playback.SuccessState2(value.value)
                }
            }
            eventFlow.emit(event)//發佈事件 Flow
        }
    }
}
