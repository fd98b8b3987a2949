package com.ixvinix.membercenter.presentation.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.api.SingleKeyRequestFactory
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import request.RequestState
import request.asRequestState
import state.ContentError
import state.ContentState

internal class ChannelViewModel(private val repository: SingleKeyRequestFactory) : ViewModel() {
    /**
     * There is no replay or buffer. States emitted while the LiveData has no active observer are
     * dropped.
     */
    private val eventFlow = MutableSharedFlow<ContentState>()

    val liveData: LiveData<ContentState> = eventFlow.asLiveData()

    init {
        // Hash codes tell apart view model and repository instances across logs.
        Log.d(TAG, "viewmodel = ${hashCode()}")
        Log.d(TAG, "repository = ${repository.hashCode()}")
    }

    /**
     * Every call starts a new collection and earlier ones keep running, so states from overlapping
     * loads can interleave.
     */
    fun loadChannel(id: String) {
        viewModelScope.launch {
            repository.createRequest(id).asRequestState().collect {
                when (it) {
                    is RequestState.Error -> eventFlow.emit(ContentState.EmptyState(
                            errorReason = ContentError.ErrorReason(it.throwable.message))
                    )
                    is RequestState.Loading -> eventFlow.emit(ContentState.LoadingState)
                    is RequestState.Success -> eventFlow.emit(ContentState.LoadedState(contentResult = it.value))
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
