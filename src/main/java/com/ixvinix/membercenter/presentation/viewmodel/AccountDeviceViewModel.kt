package com.ixvinix.membercenter.presentation.viewmodel

import account2.AccountInfo
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.TokenRequestFactory
import binding.BindingInfo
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
import model.ContentResult
import request.RequestState
import request.asRequestState
import state.ContentError
import state.ContentState

/**
 * Starts collecting when constructed. bindingFlag picks the flow: the token-checked binding flow
 * when true, the plain device list otherwise.
 */
@OptIn(ExperimentalCoroutinesApi::class)
internal class AccountDeviceViewModel(
    checkUserTokenRepository: CheckUserTokenRepository,
    private val accountDeviceRepository: TokenRequestFactory,
    private val uid: String,
    private val session: String,
    dmsId: String,
    private val bindingFlag: Boolean
) : ViewModel() {
    /**
     * Starts as LoadingState, so observers see loading before the first request state arrives.
     */
    private val bindingState = MutableStateFlow<ContentState>(ContentState.LoadingState)
    val bindingStateFlow = bindingState.asStateFlow()

    private val tokenInvalid = MutableStateFlow(false)
    val tokenInvalidFlow = tokenInvalid.asStateFlow()

    private val tokenCheckFlow = checkUserTokenRepository.getLoginData(
            userId = uid,
            session = session,
            deviceType = "AndroidTV",
            dmsId = dmsId
    )

    /**
     * Always requests with filter "0". It is built even when bindingFlag is true and it goes
     * unused.
     */
    private val deviceFlow = DeviceListFlow(accountDeviceRepository.createRequest(uid, session, "0"))
    /**
     * transformLatest cancels the in-flight device request whenever a new AccountInfo arrives, so
     * only the latest account's list is emitted.
     */
    private val combinedFlow = tokenCheckFlow.transformLatest { accountInfo ->
        // A blank binding UID requests the list with filter "0", otherwise "1"
        val filterCode = if (accountInfo.bindingUId.isBlank()) "0" else "1"
        emitAll(BindingFlow(
            flow = accountDeviceRepository.createRequest(uid, session, filterCode),
            accountInfo = accountInfo
        ))
    }

    init {
        startCollecting()
    }

    private fun startCollecting() {
        viewModelScope.launch {
            (if (bindingFlag) combinedFlow else deviceFlow).asRequestState().collect {
                when (it) {
                    is RequestState.Error -> {
                        // Only BusinessLogicException marks the token invalid. Nothing here resets
                        // the flag, so once true it stays true.
                        if (it.throwable is CheckUserTokenRepository.BusinessLogicException)
                            tokenInvalid.emit(true)
                        bindingState.update {
                            ContentState.EmptyState(
                                    errorReason = ContentError.ErrorReason(it.throwable.message)
                            )
                        }
                    }
                    is RequestState.Loading -> bindingState.update { ContentState.LoadingState }
                    is RequestState.Success -> bindingState.update {
                            ContentState.LoadedState(contentResult = it.value)
                    }
                }
            }
        }

    }

    private class DeviceListFlow(private val flow: Flow<ContentResult>) : Flow<BindingInfo> {
        override suspend fun collect(collector: FlowCollector<BindingInfo>) = flow.collect {
            // The flag is true if any device has type "Handset". An empty list gives false.
            collector.emit(BindingInfo(it.devModelList.any { it.type == "Handset" }))
        }
    }

    private class BindingFlow(private val flow: Flow<ContentResult>, private val accountInfo: AccountInfo) : Flow<BindingInfo> {
        override suspend fun collect(collector: FlowCollector<BindingInfo>) = flow.collect {
            // The second flag is true when the account's binding UID is blank.
            collector.emit(BindingInfo(it.devModelList.any { it.type == "Handset" }, accountInfo.bindingUId.isBlank()))
        }
    }

    companion object {
        private val TAG = AccountDeviceViewModel::class.java.simpleName
    }
}
