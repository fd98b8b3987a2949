/*
 * Sends app log entries and session reports to a client log repository on coroutines tied to this
 * view model's lifetime, and logs its own creation and clearing.
 */
package com.ixvinix.login.presentation.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import net.rentarex.ClientLogRepository
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import resource.asResource

class ClientLogViewModel(
    private val repository: ClientLogRepository
) : ViewModel() {

    init {
        Log.d(TAG, "init, viewmodel = ${hashCode()}")
        Log.d(TAG, "init, repository = ${repository.hashCode()}")
    }

    fun logAppLog(message: String, category: String, tag: String) {
        viewModelScope.launch {
            // The empty collect() only runs the flow to its end; loading, success and error
            // results are all dropped, and the work is cancelled if the view model is cleared
            // first.
            repository.logAppLog(category, message, tag).asResource().collect()
        }
    }

    fun reportSession() {
        viewModelScope.launch {
            repository.reportSession().asResource().collect()
        }
    }

    override fun onCleared() {
        super.onCleared()
        Log.d(TAG, "onCleared = ${hashCode()}")
    }

    companion object {
        private val TAG = ClientLogViewModel::class.java.simpleName
    }
}
