/*
 * Loads UX panels page by page from CategoryApi, turning integer page keys into 1-based start
 * indexes. Only panels whose visibility flag is "Y" are kept. A repository Error is rethrown as an
 * exception and reported as LoadResult.Error. A one-slot channel takes the refresh signals sent
 * through sendRefreshSignal.
 */
package com.ixvinix.model

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.content.CategoryApi
import app.playback.LoadingState
import app.ux.PanelPage
import app.ux.UxPanel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import resource.Resource
import resource.asResource

class MoviesPagingDataSource constructor(
    private val repo: CategoryApi,
    private val pageSize: Int,
    private val uxCategoryId: String,
    private val devType: String,
    private val uId: String,
    private val luxuryService: String,
    private val dmsId: String,
    private val ssoSession: String,
    private val enableCache: Boolean
) : PagingSource<Int, UxPanel>() {
    /**
     * The start index sent for a page, derived from params.key: with pageSize 8, keys 1, 2, 3
     * give 1, 9, 17. It grows by pageSize on each success.
     */
    private var currentPage = 1

    /**
     * With capacity 1 and DROP_LATEST, send never suspends: while one signal is pending, later
     * signals are dropped.
     */
    private val refreshChannel = Channel<Unit>(1, BufferOverflow.DROP_LATEST)

    override fun getRefreshKey(state: PagingState<Int, UxPanel>): Int? {
        // Refresh from the closest anchor position
        val anchorPosition = state.anchorPosition ?: return null
        val anchorPage = state.closestPageToPosition(anchorPosition) ?: return null
        // For example, an anchor page with prevKey 2 gives key 3, and the first page (prevKey
        // null, nextKey 2) gives key 1.
        return anchorPage.prevKey?.plus(1) ?: anchorPage.nextKey?.minus(1)
    }
    /**
     * publicly accessible method to send a refresh signal directly
     * to this instance.
     */
    suspend fun sendRefreshSignal() {
        refreshChannel.send(Unit)
    }
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, UxPanel> {
        return try {
            // A null key on the initial load means page 1.
            val page = params.key ?: 1
            currentPage = (page - 1) * pageSize + 1
            var data: PanelPage = PanelPage()

            repo.fetchPagedCategory(
                uxCategoryId = uxCategoryId,
                startIndex = currentPage.toString(),
                count = pageSize.toString(),
                devType = devType,
                uId = uId,
                luxuryService = luxuryService,
                dmsId = dmsId,
                ssoSession = ssoSession,
                withFilter = enableCache
            ).asResource()
                .collect { result ->
                    when (result) {
                        is Resource.Error -> throw IllegalStateException("Page request failed")
                        is Resource.Loading -> LoadingState.instance
                        is Resource.Success -> {
                            data = result.data
                            // After a Success, currentPage points one past the last requested
                            // index: page 2 with size 8 asks from 9 and leaves 17.
                            currentPage += pageSize
                        }
                    }
                }
            // If totalCount is 20, page 2 leaves 17, which is at most 20, so nextKey is 3; page 3
            // leaves 25, so nextKey is null and paging stops.
            LoadResult.Page(
                data.panels.filter { "Y" == it.isVisiable },
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (currentPage <= data.totalCount) page + 1 else null
            )
        } catch (e: Exception) {
            // This catches the IllegalStateException thrown on a Resource.Error as well as any
            // exception raised by the repository call.
            LoadResult.Error(e)
        }
    }
}
