package com.ixvinix.membercenter.presentation.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.api.ChannelRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import resource.Resource
import resource.asResource
import state.ContentState
import uistate.Text

internal class ChannelViewModel(private val repository: ChannelRepository) : ViewModel() {
    /**
     * The latest state is replayed, so a state emitted while the LiveData has no active observer
     * is delivered once observation resumes.
     */
    private val eventFlow = MutableSharedFlow<ContentState>(replay = 1)

    private var loadJob: Job? = null

    val channelState: LiveData<ContentState> = eventFlow.asLiveData()

    init {
        // Hash codes tell apart view model and repository instances across logs.
        Log.d(TAG, "viewmodel = ${hashCode()}")
        Log.d(TAG, "repository = ${repository.hashCode()}")
    }

    /**
     * Every call starts a new collection and cancels the earlier one, so only the latest load
     * emits states.
     */
    fun loadChannel(id: String) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            repository.fetchChannel(id).asResource().collect {
                when (it) {
                    is Resource.Error -> eventFlow.emit(ContentState.EmptyState(
                            Text.Plain(it.exception.message))
                    )
                    is Resource.Loading -> eventFlow.emit(ContentState.LoadingState)
                    is Resource.Success -> eventFlow.emit(ContentState.LoadedState(it.data))
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        Log.d(TAG, "onCleared = ${hashCode()}")
    }

    companion object {
        private val TAG = ChannelViewModel::class.java.simpleName
    }
}
