/*
 * Keeps the login display state in a StateFlow and changes it only through navigation events. The
 * init block seeds the state from stored login data and then starts a collector on the event
 * handler. setLoading and sendSubAccountEvent never touch the state directly. They send events
 * that this collector turns into a new LoginState.
 */
package com.ixvinix.login.presentation.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.state.NavEvent
import app.state.NavEventHandler
import app.util.AppUtils
import account2.AccountInfo
import auth.model.LoginState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LoginStateViewModel(
    private val application: Application,
    loginEventHandler: NavEventHandler
) : AndroidViewModel(application) {
    companion object {
        private val TAG: String = LoginStateViewModel::class.java.simpleName
    }

    private val eventHandler: NavEventHandler = loginEventHandler
    private val state: MutableStateFlow<LoginState>
    val uiState: StateFlow<LoginState>

    init {
        val hasAccountId: Boolean = AppUtils.hasAccountId(application)
        val memberFlag1: Boolean = AppUtils.isMemberFlagOne(application)
        val subAccountId: String = AppUtils.readLoginData(application)?.subAccountUid ?: ""
        // The starting name comes from the member account, whereas a later return event takes the
        // sub-account nickname from the stored login data instead.
        val memberAccount: String = AppUtils.getMemberAccount(application)
        val subAccountIcon: String = AppUtils.readLoginData(application)?.subAccountIcon ?: ""
        state = MutableStateFlow(
            LoginState(
                isLoggedIn = hasAccountId,
                isKidsMode = memberFlag1,
                subAccountUid = subAccountId,
                subAccountName = memberAccount,
                subAccountIcon = subAccountIcon
            )
        )
        uiState = state.asStateFlow()
        // Started last, so state and uiState are both assigned before any event can update them.
        collectLoginEvents()
    }

    /**
     * 收集登入事件
     */
    private fun collectLoginEvents() {
        viewModelScope.launch {
            eventHandler.collect { event ->
                when (event) {
                    is NavEvent.NavEventSelect -> {
                        // A select event replaces the whole state with a default LoginState,
                        // discarding the uid, name and icon.
                        state.update { LoginState() }
                    }

                    is NavEvent.NavEventReturn -> {
                        // A return event marks the user logged in and rereads kids mode, uid,
                        // nickname and icon from storage each time; any field missing from the
                        // stored login data becomes an empty string.
                        state.update {
                            val memberFlag1: Boolean = AppUtils.isMemberFlagOne(application)
                            LoginState(
                                isLoggedIn = true,
                                isKidsMode = memberFlag1,
                                subAccountUid = AppUtils.readLoginData(application)?.subAccountUid ?: "",
                                subAccountName = AppUtils.readLoginData(application)?.subAccountNickName ?: "",
                                subAccountIcon = AppUtils.readLoginData(application)?.subAccountIcon ?: ""
                            )
                        }
                    }

                    is NavEvent.NavEventSubAccount -> {
                        state.update {
                            val memberFlag1: Boolean = AppUtils.isMemberFlagOne(application)
                            val subAccountId: String =
                                AppUtils.readLoginData(application)?.subAccountUid ?: ""
                            // Only the uid is read from storage here; the name and icon come from
                            // the event's AccountInfo, so the shown values follow what the caller
                            // sent.
                            LoginState(
                                isLoggedIn = true,
                                isKidsMode = memberFlag1,
                                subAccountUid = subAccountId,
                                subAccountName = event.accountInfo.subAccountNickName,
                                subAccountIcon = event.accountInfo.subAccountIcon
                            )
                        }
                    }

                    else -> {

                    }
                }
            }
        }
    }

    /**
     * 設置登入狀態
     */
    fun setLoading(value: Boolean) {
        // Example: setLoading(true) sends a return event, so the collector shows the stored
        // account as logged in; setLoading(false) sends a select event, which resets the state to
        // defaults.
        viewModelScope.launch {
            if (value) {
                eventHandler.send(NavEvent.NavEventReturn)
            } else {
                eventHandler.send(NavEvent.NavEventSelect)
            }
        }
    }

    /**
     * 設置帳號資訊
     */
    fun sendSubAccountEvent(value: AccountInfo?) {
        viewModelScope.launch {
            // A null account sends no event and leaves the state unchanged.
            value?.run {
                eventHandler.send(NavEvent.NavEventSubAccount(this))
            }
        }
    }
}
