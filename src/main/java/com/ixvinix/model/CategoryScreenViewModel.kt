/*
 * Holds the state for one category screen: a paged stream of UX panels and the category menu list.
 * On creation, when mainCategory is non-empty, it collects the main category menu. Each Success
 * result publishes the menu items to menuState. When an item of type "subCategoryMenu" has nested
 * items, it starts a second fetch whose hasFilter flag sets the sub-category visibility. The Pager
 * builds a new MoviesPagingDataSource for each load and stores it in moviesDataSource, so
 * refreshMovies reaches the latest source. Loading and Error results change no state here.
 */
package com.ixvinix.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.content.CategoryApi
import app.playback.FailState
import app.playback.LoadingState
import app.ux.MenuItem
import app.ux.UxPanel
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import resource.Resource
import resource.asResource

/**
 * Built only through Factory.create, which supplies the seven per-screen strings; the repository
 * comes from the graph.
 */
@HiltViewModel(assistedFactory = CategoryScreenViewModel.Factory::class)
class CategoryScreenViewModel @AssistedInject constructor(
    private val homePageRepository: CategoryApi,
    @Assisted("uxCategoryId") private val uxCategoryId: String,
    @Assisted("mainCategory") private val mainCategory: String,
    @Assisted("devType") private val devType: String,
    @Assisted("uId") private val uId: String,
    @Assisted("ssoSession") private val ssoSession: String,
    @Assisted("luxuryService") private val luxuryService: String,
    @Assisted("dmsId") private val dmsId: String
) : ViewModel() {

    @AssistedFactory
    interface Factory {
        fun create(
            @Assisted("uxCategoryId") uxCategoryId: String,
            @Assisted("mainCategory") mainCategory: String,
            @Assisted("devType") devType: String,
            @Assisted("uId") ssoUid: String,
            @Assisted("ssoSession") ssoSession: String,
            @Assisted("luxuryService") luxuryService: String,
            @Assisted("dmsId") dmsId: String
        ): CategoryScreenViewModel
    }

    // --- State Flows ---
    private val _menuState = MutableStateFlow<List<MenuItem>>(ArrayList())
    /**
     * Starts as an empty list and stays so until the first Success from the menu fetch.
     */
    val menuState: StateFlow<List<MenuItem>> = _menuState.asStateFlow()

    /**
     * Stays false unless a category detail Success reports hasFilter "Y".
     */
    private val _subCategoryVisibleState = MutableStateFlow(false)
    private val subCategoryVisibleState: StateFlow<Boolean> = _subCategoryVisibleState.asStateFlow()

    // --- Paging Logic ---
    private val pagingConfig = PagingConfig(pageSize = 8)

    // Initialize PagingSource directly
    // This ensures we have access to the instance to send refresh signals
    private var moviesDataSource = createMoviesDataSource()

    /**
     * Every source shares this screen's strings and the config's page size of 8, and it passes
     * enableCache to the repository as withFilter.
     */
    private fun createMoviesDataSource() = MoviesPagingDataSource(
        repo = homePageRepository,
        pageSize = pagingConfig.pageSize,
        uxCategoryId = uxCategoryId,
        devType = devType,
        uId = uId,
        luxuryService = luxuryService,
        dmsId = dmsId,
        ssoSession = ssoSession,
        enableCache = true
    )

    /**
     * cachedIn keeps loaded pages for new collectors, such as after a configuration change, and
     * stops sharing when viewModelScope ends.
     */
    val pagingFlow: Flow<PagingData<UxPanel>> = Pager(
        config = pagingConfig,
        // Each load gets a new source, kept as the one that refresh signals reach
        pagingSourceFactory = { createMoviesDataSource().also { moviesDataSource = it } }
    ).flow.cachedIn(viewModelScope)

    init {
        // With an empty mainCategory no menu request is made, so menuState stays empty and
        // sub-category visibility is never fetched.
        if (mainCategory.isNotEmpty()) {
            fetchMainCategoryMenu()
        }
    }

    private suspend fun loadSubCategoryVisibility() {
        // Only Success changes state, and the strict comparison with "Y" makes a null or any other
        // hasFilter value yield false.
        homePageRepository.fetchCategoryDetail(mainCategory, dmsId).asResource()
            .collect { result ->
                when (result) {
                    is Resource.Loading -> LoadingState.instance
                    is Resource.Error -> FailState.instance
                    is Resource.Success -> _subCategoryVisibleState.emit("Y" == result.data.hasFilter)
                }
            }
    }

    private suspend fun loadMainCategoryMenu() {
        // Collection runs in the coroutine launched by fetchMainCategoryMenu and lasts as long as
        // the repository flow keeps emitting.
        homePageRepository.fetchMainCategory(mainCategory, dmsId).asResource()
            .collect(CategoryMenuCollector())
    }

    private fun fetchSubCategoryVisibility() {
        viewModelScope.launch {
            loadSubCategoryVisibility()
        }
    }

    /**
     * Fetches the main category menu.
     */
    private fun fetchMainCategoryMenu() {
        viewModelScope.launch {
            loadMainCategoryMenu()
        }
    }

    /**
     * Refreshes the paging data manually.
     * This sends a refresh signal to the existing PagingSource.
     */
    fun refreshMovies() {
        // The signal goes to whichever source the Pager created last, or to the one built at
        // construction if no load has run yet.
        viewModelScope.launch {
            // Send signal directly to the PagingSource instance
            moviesDataSource.sendRefreshSignal()
        }
    }

    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }

    /**
     * It is an inner class so it can write _menuState and start the visibility fetch of the
     * enclosing view model.
     */
    private inner class CategoryMenuCollector : FlowCollector<Resource<MenuItem>> {
        override suspend fun emit(it: Resource<MenuItem>) {
            handleMenuResult(it)
        }

        private suspend fun handleMenuResult(result: Resource<MenuItem>) {
            when (result) {
                is Resource.Loading -> LoadingState.instance
                is Resource.Error -> FailState.instance
                is Resource.Success -> {
                    val data = result.data
                    _menuState.emit(data.categoryMenuList.items)

                    // For example, if the menu has an item of type "subCategoryMenu" whose own
                    // list holds two items, the visibility fetch starts; if that item is absent or
                    // its list is null or empty, it does not.
                    val subMenu = result.data.categoryMenuList?.items?.find {
                        it.type == "subCategoryMenu"
                    }
                    if (subMenu?.categoryMenuList?.items.isNullOrEmpty().not()) {
                        // This launches a separate coroutine, so menu collection carries on
                        // without waiting for the detail request.
                        fetchSubCategoryVisibility()
                    }
                }
            }
        }
    }
}
