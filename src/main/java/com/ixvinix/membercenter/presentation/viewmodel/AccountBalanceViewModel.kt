package com.ixvinix.membercenter.presentation.viewmodel

import account.AccountBalance
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.AccountBalanceRepository
import account2.AccountInfo
import com.ixvinix.membercenter.domain.CheckUserTokenRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import resource.Resource
import resource.asResource
import state.ContentState
import uistate.Text
import app.xmlmodel.AccountSummary

/**
 * ViewModel that emits UI states about the account balance screen:
 * loading -> loaded(data), or empty(reason) on error.
 * Supports switching between checkUserToken and getCustBalance API based on configuration.
 */
internal class AccountBalanceViewModel(
    checkUserTokenRepository: CheckUserTokenRepository,
    private val accountBalanceRepository: AccountBalanceRepository,
    private val uid: String,
    private val session: String,
    dmsId: String,
    private val checkUserToken: Boolean
) : ViewModel() {

    /**
     * Starts in LoadingState so the screen shows loading before the first request state arrives.
     */
    private val uiState = MutableStateFlow<ContentState>(ContentState.LoadingState)

    val uiStateFlow: StateFlow<ContentState> = uiState.asStateFlow()

    // error visibility StateFlow
    private val errorVisible = MutableStateFlow(false)
    val errorVisibleFlow: StateFlow<Boolean> = errorVisible.asStateFlow()

    /**
     * Initialize a Flow to get login data
     * Stream style calls checkUserToken API
     */
    private val checkUserTokenFlow: Flow<AccountInfo> =
        checkUserTokenRepository.getLoginData(uid, session, "AndroidTV", dmsId)

    /**
     * Initialize a Flow to get account balance information
     * Stream style calls getCustBalance API
     */
    private val accountBalanceFlow: Flow<AccountSummary> = accountBalanceRepository.queryBalance(uid, session, "0")

    /**
     * Binding status flow: 根據 bindingUID 是否為空決定 flag
     */
    private val bindingStatusFlow: Flow<AccountSummary> = checkUserTokenFlow.flatMapLatest { loginData ->
        val isBound = loginData.bindingUId.isNotBlank()
        // Blank counts as unbound: an empty or whitespace-only bindingUId sends flag "0", anything
        // else sends "1".
        val flag = if (isBound) "1" else "0"
        // flatMapLatest cancels a still-running balance request if a newer LoginData arrives, so
        // only the latest binding flag is shown.
        accountBalanceRepository.queryBalance(uid, session, flag)
    }

    init {
        // Loading begins at construction, so the repositories must be usable before this class is
        // built.
        loadBindingStatus()
    }


    private fun loadBindingStatus() {
        // Check if the current UID is bound and get account balance information
        Log.d(TAG, "checkUserToken = $checkUserToken")
        // Collection runs in viewModelScope and stops when the ViewModel is cleared.
        viewModelScope.launch {
            // 這邊要已 checkUserToken 值來切換要走哪一個流程
            val accountFlow = if (checkUserToken) bindingStatusFlow else accountBalanceFlow

            // Only the chosen flow is collected: checkUserToken true goes through the login step,
            // false requests the balance with flag "0".
            accountFlow
                .map { summary ->
                    AccountBalance(
                        summary.total,
                        summary.type1Total,
                        summary.type2Total
                    )
                }
                .asResource()
                .collect { state ->
                    when (state) {
                        is Resource.Loading -> uiState.update { ContentState.LoadingState }

                        is Resource.Success -> {
                            uiState.update { ContentState.LoadedState(state.data) }
                        }

                        is Resource.Error -> {
                            // Check if it's a business logic error
                            if (state.exception is CheckUserTokenRepository.BusinessLogicException) {
                                // Only BusinessLogicException raises the error flag. Other errors
                                // still reach EmptyState but leave errorVisible unchanged.
                                errorVisible.emit(true)
                            }
                            // The throwable message may be null, and it is passed on as is.
                            uiState.update { ContentState.EmptyState(Text.Plain(state.exception.message)) }
                        }
                    }
                }
        }

    }

    companion object {
        private val TAG = AccountBalanceViewModel::class.java.simpleName
    }
}
