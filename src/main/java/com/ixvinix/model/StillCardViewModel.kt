/*
 * Drives a still card: each public call launches a coroutine in viewModelScope that collects one
 * repository flow wrapped by asResource. Each Loading, Error or Success from the bundle,
 * playback-info and purchase calls becomes a StillCardLoadingState, StillCardFailState or
 * StillCardSuccessState event on a shared flow. Playback info goes through StateCollector, which
 * also caches the ContentDetail that the purchase check later hands out. Until loadMyVideos
 * succeeds, that cache holds the default ContentDetail(). Favorite changes are not events; they
 * update a separate state flow. The session values and flags come from the assisted factory and
 * stay fixed for the model's life.
 */
package com.ixvinix.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.ActionApi
import app.content.ContentSourceApi
import app.content.FindMyVideoContentRepository
import app.content.TwmContentApi
import app.model.ContentDetail
import app.playback.StillCardFailState
import app.playback.StillCardLoadingState
import app.playback.StillCardSuccessState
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
import resource.Resource
import resource.asResource

@HiltViewModel(assistedFactory = StillCardViewModel.StillCardViewModelFactory::class)
class StillCardViewModel @AssistedInject constructor(
    private val findMyVideoContentRepository: app.content.FindMyVideoContentRepository,
    private val findBundleVideoListRepository: TwmContentApi,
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
    @Assisted("isFavorite") private val isFavorite: Boolean,
) : ViewModel() {

    /**
     * With no replay or buffer, an event emitted while nothing collects is dropped, and emit
     * suspends until every current collector has taken it.
     */
    private val eventFlow = MutableSharedFlow<Any>()
    val eventFlowReadOnly = eventFlow.asSharedFlow()

    /**
     * This starts from the isFavorite flag and holds that value until a favorite call succeeds.
     */
    private val favoriteMutableState = MutableStateFlow(isFavorite)
    val favoriteState = favoriteMutableState.asStateFlow()

    /**
     * Starts as an empty ContentDetail() and is replaced only by StateCollector on a successful
     * playback-info load.
     */
    private val actionMutableState = MutableStateFlow(ContentDetail())
    private val actionState = actionMutableState.asStateFlow()

    /**
     * isSeries goes out as uxCategoryId, and the device type is fixed here instead of coming from
     * deviceType; every emitted Resource becomes exactly one event.
     */
    private suspend fun loadBundleVideoList (contentId: String, isSeries: String ){
        findBundleVideoListRepository.fetchTwmContent(
            twmContentId = contentId,
            uId = uid,
            devType = "AndroidTV",
            uxCategoryId = isSeries,
            ssoSession = session,
            filterFree = "",
            bundleType = "",
        ).asResource().collect {
            val event = when (it) {
                is Resource.Loading -> {
                    app.playback.StillCardLoadingState.INSTANCE
                }
                is Resource.Error -> {
                    app.playback.StillCardFailState.INSTANCE
                }
                is Resource.Success -> {
                    // The fetched data goes straight into the event without touching
                    // actionMutableState, so a bundle load never changes what checkPurchase
                    // reports.
                    app.playback.StillCardSuccessState(it.data)
                }
            }
            eventFlow.emit(event)
        }
    }
    private suspend fun loadMyVideoContent(contentId: String, isSeries: String) {
        // isSubscribed, isMember and isTablet are sent as cCont, cMedia and forced.
        findMyVideoContentRepository.fetchPlaybackInfo(
            contentId = contentId,
            isSeries = isSeries,
            uid = uid,
            session = session,
            deviceId = deviceId,
            deviceType = deviceType,
            dmsId = dmsId,
            cCont = isSubscribed,
            cMedia = isMember,
            forced = isTablet,
        ).asResource().collect(StateCollector())
    }
    private suspend fun checkNoPayPurchase(contentId: String, isSeries: String) {
        // isSeries goes out as contentSourceId.
        noPayPurchaseServiceZeroRepository.noPayPurchase(
            uid = uid,
            session = session,
            contentId = contentId,
            contentSourceId = isSeries,
        ).asResource().collect {
            // On success the event carries actionMutableState itself, the flow and not a snapshot,
            // so a receiver reads the ContentDetail last stored by StateCollector, or
            // ContentDetail() if no playback-info load has succeeded yet.
            val event = when (it) {
                is Resource.Loading -> {
                    app.playback.StillCardLoadingState.INSTANCE
                }
                is Resource.Error -> {
                    app.playback.StillCardFailState.INSTANCE
                }
                is Resource.Success -> {
                    // 成功時發布目前的影片資訊狀態
                    app.playback.StillCardSuccessState(actionMutableState)
                }
            }
            eventFlow.emit(event)//發布這個狀態
        }
    }
    private suspend fun checkFavorite(contentId: String, isSeries: String , action: String) {
        myFavoriteRepository.postAction(
            uId = uid,
            contentId = contentId,
            isSeries = isSeries,
            actionType = action,
            ssoSession = session
        ).asResource().collect {
            // Loading, Error and a Success whose code is not "0" leave the state unchanged; with
            // code "0", action "1" sets true and any other action, such as "0", sets false.
            if (it is Resource.Success && it.data.code == "0") { //this.code = 0 時
                favoriteMutableState.emit(action == "1")
            }
        }
    }
    fun loadBundleVideos(contentId: String, isSeries: String) {
        // Each call launches its own coroutine, so repeated calls run side by side and their
        // events interleave on eventFlow.
        viewModelScope.launch {
            loadBundleVideoList(contentId, isSeries)
        }
    }
    override fun onCleared() {
        super.onCleared()
        // Cancelling the scope ends any collections still running from the public methods.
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
            @Assisted("isFavorite") isFavorite: Boolean,
        ): StillCardViewModel
    }
    fun toggleFavorite(contentId: String, isSeries: String , actionType: String) {
        // Overlapping toggles each post their own action; whichever succeeds last decides
        // favoriteState.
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
            // A null isSeries emits nothing at all, not even StillCardLoadingState.
            if (isSeries != null) {
                checkNoPayPurchase(contentId, isSeries)
            }
        }
    }
    /**
     * Each result maps to exactly one event on eventFlow. Loading and StillCardFailState carry no
     * data.
     */
    private inner class StateCollector : FlowCollector<Resource<ContentDetail>> {
        /**
         * Being an inner class, it writes straight into this model's actionMutableState and
         * eventFlow.
         */
        override suspend fun emit(value: Resource<ContentDetail>) {
            val event = when (value) {
                is Resource.Loading -> {
                    app.playback.StillCardLoadingState.INSTANCE
                }
                is Resource.Error -> {
                    app.playback.StillCardFailState.INSTANCE
                }
                is Resource.Success -> {
                    // The video info is stored in actionMutableState before StillCardSuccessState
                    // goes out, so a collector reacting to that event already sees the new value.
                    actionMutableState.emit(value.data)
                    app.playback.StillCardSuccessState(value.data)
                }
            }
            eventFlow.emit(event)//發佈事件 Flow
        }
    }
}
