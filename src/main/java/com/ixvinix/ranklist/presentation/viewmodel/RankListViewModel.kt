/*
 * Exposes rank list screen state as a StateFlow that starts as loading. Creating the view model
 * starts one fetch. Its menu flow passes through RankMenuFlow, which drops empty menus, and then
 * through asResource. Loading, error and success map to the loading, empty-with-message and loaded
 * states.
 */
package com.ixvinix.ranklist.presentation.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import rankdata.RankListRepository
import resource.Resource
import resource.asResource
import state.ContentState
import uistate.Text

class RankListViewModel(
    private val repository: RankListRepository,
    private val uid: String,
    private val session: String,
    private val deviceType: String,
    private val deviceId: String,
    private val dmsId: String
) : ViewModel() {
    private val _state = MutableStateFlow<ContentState>(ContentState.LoadingState)
    val stateFlow: StateFlow<ContentState> = _state.asStateFlow()

    init {
        Log.d(TAG, "viewmodel = ${hashCode()}")
        Log.d(TAG, "repository = ${repository.hashCode()}")
        loadRankings()
    }

    /**
     * Runs once, from init, and nothing here fetches again, so a fresh load needs a new view model
     * instance.
     */
    private fun loadRankings() {
        viewModelScope.launch {
            val apiResult = repository.fetchRankings(
                uid = uid,
                session = session,
                deviceType = deviceType,
                dmsId = dmsId
            )

            // An error shows its exception message as the empty-state text, while success carries
            // the already filtered rows.
            RankMenuFlow(apiResult).asResource().collect { value ->
                when (value) {
                    is Resource.Loading -> _state.value = ContentState.LoadingState
                    is Resource.Error -> _state.value = ContentState.EmptyState(Text.Plain(value.exception.message))
                    is Resource.Success -> _state.value = ContentState.LoadedState(value.data)
                }
            }
        }
    }

    /**
     * Clearing the view model also cancels viewModelScope, which stops the collection started in
     * loadRankings.
     */
    override fun onCleared() {
        super.onCleared()
        Log.d(TAG, "onCleared = ${hashCode()}")
    }

    companion object {
        private val TAG: String = RankListViewModel::class.java.simpleName

        fun getTag() = TAG
    }
}
