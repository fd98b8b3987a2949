/*
 * Turns four repository lists into a single screen state for the account's video panels. Each
 * repository flow is wrapped in a small cold Flow class that maps each response to a PanelList of
 * video items with a trailing footer. The mapped flows are merged by combine, ordered and stripped
 * of empty panels. The merged result is mapped to ContentState inside observeCombinedResults. The
 * init block starts the first collection, and uiState is the only mutable state, written only by
 * that method.
 */
package com.ixvinix.my.presentation.viewmodel

import android.app.Application
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.model.Recommendation
import app.model.RentalInfo
import app.state.NavEvent
import app.state.NavEventHandler
import app.util.AppUtils
import api.video.MyVideoRepository
import com.ixvinix.foundation.ui.ItemSelector
import com.ixvinix.myVideotv.R
import resource.Resource
import resource.asResource
import promo.buildDownTag
import promo.buildUpTag
import promo.expiryText
import promo.isPurchased
import state.ContentState
import uistate.Text
import videomodel.PanelList
import videomodel.Video
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update

/**
 * ViewModel for the "My Video" screen.
 *
 * Combines the rental, view record, to-view and favorite lists into one UI state.
 * Their order and the rental filter depend on [AppUtils.isMemberFlagOne]; the lists
 * are collected again after a login event.
 */
@StabilityInferred(parameters = 0)
class MyVideoViewModel(
    application: Application,
    repository: MyVideoRepository,
    loginEventHandler: NavEventHandler,
) : AndroidViewModel(application) {

    /**
     * Starts as LoadingState so observers have a value before the first combined emission;
     * stateFlow exposes it read-only.
     */
    private val uiState = MutableStateFlow<ContentState>(ContentState.LoadingState)
    val stateFlow = uiState.asStateFlow()

    /**
     * The rental repository call happens once, at construction, with a fixed platform argument.
     * The other three sources defer their calls until collection.
     */
    private val purchasedVideos = PurchasedVideosFlow(
        repository.getRentalVideoList("AndroidTV"),
        application
    )

    /**
     * Wrapping in flow { emitAll(...) } delays both the repository call and
     * AppUtils.getAccountCodeAlt() until collection. Each new collection, such as after a login
     * return, therefore reads the account code afresh.
     */
    private val viewRecordVideos = ViewRecordListFlow(
        flow { emitAll(repository.getViewRecord(AppUtils.getAccountCodeAlt(), "ViewRecord")) }
    )

    private val toViewVideos = ToViewListFlow(
        flow { emitAll(repository.getToViewList(AppUtils.getAccountCodeAlt(), "ToViewList")) }
    )

    private val favoriteVideos = FavoriteListFlow(
        flow { emitAll(repository.getFavorite(AppUtils.getAccountCodeAlt(), "MyFavorite")) }
    )

    /**
     * combine waits until all four mapped flows have emitted once, then re-emits with the latest
     * value of each whenever any one updates. isMemberFlagOne is read again on every emission.
     */
    private val combinedResults = combine(
        viewRecordVideos,
        toViewVideos,
        favoriteVideos,
        purchasedVideos
    ) { viewRecord, toView, favorite, rental ->
        val orderedLists = if (AppUtils.isMemberFlagOne(application)) {
            listOf(viewRecord, toView, favorite, rental)
        } else {
            listOf(rental, viewRecord, toView, favorite)
        }
        // Panels lose their footer only when they have no videos, so an empty items list marks a
        // panel with no content. For example, with the flag false and an empty favorites list, the
        // result is rental, view record, to-view.
        orderedLists.filter { it.items.isNotEmpty() }
    }

    init {
        // Starts collecting before the login listener is registered, so the screen loads without
        // waiting for any event.
        observeCombinedResults()

        viewModelScope.launch {
            // Each NavEventReturn starts a fresh collection of combinedResults. This re-runs the
            // deferred repository calls for view record, to-view and favorites.
            loginEventHandler.collect { event ->
                if (event is NavEvent.NavEventReturn) observeCombinedResults()
            }
        }
    }

    private fun observeCombinedResults() {
        viewModelScope.launch {
            // A failure in any of the four sources ends in EmptyState carrying the exception's
            // message, not in a loaded state with fewer panels.
            combinedResults.asResource().collect { result ->
                when (result) {
                    is Resource.Loading -> uiState.update { ContentState.LoadingState }
                    is Resource.Success -> uiState.update { ContentState.LoadedState(result.data) }
                    is Resource.Error -> uiState.update {
                        ContentState.EmptyState(
                            message = Text.Plain(result.exception.message),
                        )
                    }
                }
            }
        }
    }

    /**
     * A cold mapper: each collect subscribes to the source and emits one ViewRecordList per
     * Recommendation. A null videos array yields an empty panel, which combinedResults later
     * drops. Each video must have at least five pictures because index 4 is read.
     */
    private class ViewRecordListFlow(private val source: Flow<Recommendation>) :
        Flow<PanelList.ViewRecordList> {
        override suspend fun collect(collector: FlowCollector<PanelList.ViewRecordList>) {
            source.collect { viewRecordResponse ->
                val viewRecordList = viewRecordResponse.videos ?: emptyArray()
                var itemList: List<ItemSelector> = viewRecordList.map { item ->
                    ItemSelector.VideoItem(
                        Video(
                            id = item.id,
                            type = item.seriesType,
                            image = item.videoPics[4],
                            title = item.videoTitle,
                            topTag = item.buildUpTag(),
                            bottomTag = item.buildDownTag(),
                        )
                    )
                }
                if (itemList.isNotEmpty())
                    // The footer value is the server count minus 18. For example, count 25 gives
                    // Footer(7) and count 10 gives Footer(-8).
                    itemList = (itemList + ItemSelector.Footer(viewRecordResponse.count - 18))
                collector.emit(
                    PanelList.ViewRecordList(
                        title = Text.Plain(viewRecordResponse.menu?.name),
                        items = itemList
                    )
                )
            }
        }
    }

    /**
     * Same mapping as ViewRecordListFlow, but it emits a ToViewList. Its footer is also based on
     * the response's count.
     */
    private class ToViewListFlow(private val source: Flow<Recommendation>) :
        Flow<PanelList.ToViewList> {
        override suspend fun collect(collector: FlowCollector<PanelList.ToViewList>) {
            source.collect { viewRecordResponse ->
                val toViewList = viewRecordResponse.videos ?: emptyArray()
                var itemList: List<ItemSelector> = toViewList.map { item ->
                    ItemSelector.VideoItem(
                        Video(
                            id = item.id,
                            type = item.seriesType,
                            image = item.videoPics[4],
                            title = item.videoTitle,
                            topTag = item.buildUpTag(),
                            bottomTag = item.buildDownTag()
                        )
                    )
                }
                if (itemList.isNotEmpty())
                    itemList = (itemList + ItemSelector.Footer(viewRecordResponse.count - 18))
                collector.emit(
                    PanelList.ToViewList(
                        title = Text.Plain(viewRecordResponse.menu?.name),
                        items = itemList
                    )
                )
            }
        }
    }

    /**
     * Same mapping again, emitting a FavoriteList built from the favorites response.
     */
    private class FavoriteListFlow(private val source: Flow<Recommendation>) :
        Flow<PanelList.FavoriteList> {
        override suspend fun collect(collector: FlowCollector<PanelList.FavoriteList>) {
            source.collect { viewRecordResponse ->
                val favoriteList = viewRecordResponse.videos ?: emptyArray()
                var itemList: List<ItemSelector> = favoriteList.map { item ->
                    ItemSelector.VideoItem(
                        Video(
                            id = item.id,
                            type = item.seriesType,
                            image = item.videoPics[4],
                            title = item.videoTitle,
                            topTag = item.buildUpTag(),
                            bottomTag = item.buildDownTag()
                        )
                    )
                }
                if (itemList.isNotEmpty())
                    itemList = (itemList + ItemSelector.Footer(viewRecordResponse.count - 18))
                collector.emit(
                    PanelList.FavoriteList(
                        title = Text.Plain(viewRecordResponse.menu?.name),
                        items = itemList
                    )
                )
            }
        }
    }

    /**
     * Unlike the other mappers, the panel title comes from a string resource rather than the
     * response menu. When isMemberFlagOne is true, only entries with isPurchased are kept.
     */
    private class PurchasedVideosFlow(private val source: Flow<RentalInfo>, private val application: Application) :
        Flow<PanelList.RentalList> {
        override suspend fun collect(collector: FlowCollector<PanelList.RentalList>) {
            source.collect { rentalInfoResponse ->

                val videos = rentalInfoResponse.rentalVideos ?: emptyArray()

                val purchasedVideos = if (AppUtils.isMemberFlagOne(application)) {
                    videos.filter { it.isPurchased }
                } else {
                    videos.toList()
                }
                // Index 4 of videoPics is read, so each rental needs at least five pictures.
                var itemList: List<ItemSelector> = purchasedVideos.map { item ->
                    ItemSelector.VideoItem(
                        Video(
                            id = item.contentId,
                            type = item.seriesType,
                            image = item.videoPics[4],
                            title = item.videoTitle,
                            subTitle = item.expiryText()
                        )
                    )
                }
                if (itemList.isNotEmpty())
                    // Here the footer uses the number of mapped items after filtering, not a
                    // server count; the size is read before the footer is appended. For example,
                    // 20 purchased items give Footer(2).
                    itemList = (itemList + ItemSelector.Footer(itemList.size - 18))
                collector.emit(
                    PanelList.RentalList(
                        title = Text.Resource(R.string.J6),
                        items = itemList
                    )
                )
            }
        }
    }

    companion object {
        private val TAG: String = MyVideoViewModel::class.java.simpleName
    }

}
