/*
 * Supplies one description string for a single subscription item. For an active item it requests
 * the service due-date description from the repository and falls back to the item's status text on
 * error. For an inactive item it sets the status text directly and makes no request.
 */
package com.ixvinix.membercenter.presentation.viewmodel

import account.SubscriptionItem
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.MemberCenterRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import resource.Resource
import resource.asResource

class SubscriptionItemInfoViewModel(
    private val repository: MemberCenterRepository,
    private val uid: String,
    private val session: String,
    private val item: SubscriptionItem,
) : ViewModel() {
    init {
        // Instance hash codes, logged together with the one in onCleared, let log readers match a
        // creation to its clearing.
        Log.d(TAG, "viewmodel = ${hashCode()}")
        Log.d(TAG, "repository = ${repository.hashCode()}")
    }

    private val _desc: MutableStateFlow<String> = MutableStateFlow(
        ""
    )
    val desc = _desc.asStateFlow()

    /**
     * Initializers run in declaration order, so this block must stay after _desc, or
     * loadDescription would touch an uninitialised field.
     */
    init {
        loadDescription()
    }

    override fun onCleared() {
        super.onCleared()
        Log.d(TAG, "onCleared = ${hashCode()}")
    }

    private fun loadDescription() {
        if(item.isActive) {
            viewModelScope.launch {
                repository.findTeleChargeSubscrInfo(uid, session, item.serviceId()).asResource().collect { res ->
                    when (res) {
                        is Resource.Loading -> Unit
                        is Resource.Error -> _desc.update { item.statusText() }
                        is Resource.Success -> _desc.update { res.data.serviceDueDateDesc }
                    }
                }
            }
        } else {
           _desc.update { item.statusText() }
        }
    }

    companion object {
        private val TAG = SubscriptionItemInfoViewModel::class.java.simpleName
    }
}
