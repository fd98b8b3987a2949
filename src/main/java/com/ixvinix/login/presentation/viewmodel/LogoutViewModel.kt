/*
 * Signs the current session out and then rebuilds local state. logout sends the stored SSO session
 * to the logout repository. Once that request ends, it records a screen view, clears local data,
 * emits a select event and calls observeEvents, which reloads session properties and stores them
 * after a successful load.
 */
package com.ixvinix.login.presentation.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.state.NavEvent
import app.state.NavEventHandler
import app.util.AppUtils
import com.ixvinix.myVideotv.R
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import net.rentarex.LogoutRepository
import net.rentarex.SessionRepository
import resource.Resource
import resource.asResource

class LogoutViewModel(
    private val application: Application,
    private val logoutRepository: LogoutRepository,
    private val propertiesRepository: SessionRepository,
    private val eventHandler: NavEventHandler
) : AndroidViewModel(application) {
    companion object {
        private val TAG: String = LogoutViewModel::class.java.simpleName
    }

    /**
     * 載入服務狀態
     */
    private fun observeEvents() {
        // Launched as its own coroutine, so the call from onCompletion returns without waiting for
        // the load.
        viewModelScope.launch {
            // Only Success events are stored, and every other event is ignored.
            propertiesRepository.load().asResource()
                .collect { value ->
                    when (value) {
                        is Resource.Success -> {
                            AppUtils.setLoginInfo(value.data)
                        }

                        else -> {}
                    }
                }
        }
    }

    /**
     * 登出帳號
     */
    fun logout() {
        // The cleanup below runs once the logout request ends, whether the server accepted it or
        // the request failed; a failure is not passed on.
        viewModelScope.launch {
            val ssoSession: String = AppUtils.getSsoSession(application)
            logoutRepository.logout(ssoSession)
                .onCompletion {
                    AppUtils.trackScreenView(application, application.getString(R.string.t7))
                    AppUtils.resetAll(application, true)
                    eventHandler.send(NavEvent.NavEventSelect)
                    // Reloading after resetAll means freshly loaded login info is written into the
                    // cleared state rather than before it.
                    observeEvents()
                }.catch { }.collect()
        }
    }
}
