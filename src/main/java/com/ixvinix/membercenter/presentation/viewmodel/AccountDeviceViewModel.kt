/*
 * Loads an account's devices as soon as the view model is built, and exposes the result as a
 * content state and a token-invalid flag. With bindingFlag set, login data from the token check
 * picks the device filter, and each state also carries whether the account is bound. Without it,
 * one query with filter "0" is used. The chosen source is wrapped as a Resource and mapped to
 * loading, loaded or empty states.
 */
package com.ixvinix.membercenter.presentation.viewmodel

import account.AccountState
import account2.AccountInfo
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.AccountDeviceRepository
import com.ixvinix.membercenter.domain.CheckUserTokenRepository
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import model.AccountDeviceResult
import resource.Resource
import resource.asResource
import state.ContentState
import uistate.Text

@OptIn(ExperimentalCoroutinesApi::class)
internal class AccountDeviceViewModel(
    checkUserTokenRepository: CheckUserTokenRepository,
    private val accountDeviceRepository: AccountDeviceRepository,
    private val uid: String,
    private val session: String,
    dmsId: String,
    private val bindingFlag: Boolean
) : ViewModel() {
    /**
     * Starts in LoadingState, holds LoadedState with an AccountState on success, or EmptyState
     * with the error message.
     */
    private val bindingState = MutableStateFlow<ContentState>(ContentState.LoadingState)
    val bindingStateFlow = bindingState.asStateFlow()

    /**
     * Only an error whose exception is a BusinessLogicException sets this to true, and nothing in
     * this class sets it back.
     */
    private val tokenInvalid = MutableStateFlow(false)
    val tokenInvalidFlow = tokenInvalid.asStateFlow()

    private val tokenCheckFlow = checkUserTokenRepository.getLoginData(
            uid = uid,
            session = session,
            servicePlatformName = "AndroidTV",
            dmsId = dmsId
    )

    private val deviceFlow = DeviceListFlow(accountDeviceRepository.queryAccountDevice(uid, session, "0"))
    /**
     * When a newer login result arrives, transformLatest cancels the device query for the earlier
     * one, so only the latest account info drives the state.
     */
    private val combinedFlow = tokenCheckFlow.transformLatest { accountInfo ->
        // A blank binding UID requests the list with filter "0", otherwise "1"
        val filterCode = if (accountInfo.bindingUId.isBlank()) "0" else "1"
        emitAll(BindingFlow(
            flow = accountDeviceRepository.queryAccountDevice(uid, session, filterCode),
            accountInfo = accountInfo
        ))
    }

    /**
     * Initializers and init blocks run in declaration order, so the flows above are ready when
     * collection starts. Moving this block above them would collect properties that are not yet
     * set.
     */
    init {
        startCollecting()
    }

    private fun startCollecting() {
        viewModelScope.launch {
            (if (bindingFlag) combinedFlow else deviceFlow).asResource().collect { result ->
                when (result) {
                    is Resource.Error -> {
                        if (result.exception is CheckUserTokenRepository.BusinessLogicException)
                            tokenInvalid.emit(true)
                        bindingState.update {
                            ContentState.EmptyState(
                                    Text.Plain(result.exception.message)
                            )
                        }
                    }
                    is Resource.Loading -> bindingState.update { ContentState.LoadingState }
                    is Resource.Success -> bindingState.update {
                            ContentState.LoadedState(result.data)
                    }
                }
            }
        }

    }

    /**
     * Turns each query result into an AccountState that is true when at least one device has type
     * "Handset". An empty device list gives false.
     */
    private class DeviceListFlow(private val flow: Flow<AccountDeviceResult>) : Flow<AccountState> {
        override suspend fun collect(collector: FlowCollector<AccountState>) = flow.collect {
            collector.emit(AccountState(it.devices.any { it.type == "Handset" }))
        }
    }

    /**
     * Works like DeviceListFlow but also passes whether the binding UID is blank. For example, a
     * blank UID and one handset give true for both values.
     */
    private class BindingFlow(private val flow: Flow<AccountDeviceResult>, private val accountInfo: AccountInfo) : Flow<AccountState> {
        override suspend fun collect(collector: FlowCollector<AccountState>) = flow.collect {
            collector.emit(AccountState(it.devices.any { it.type == "Handset" }, accountInfo.bindingUId.isBlank()))
        }
    }

    companion object {
        private val TAG = AccountDeviceViewModel::class.java.simpleName
    }
}
