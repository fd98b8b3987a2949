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
import kotlinx.coroutines.launch
import net.rentarex.CodeSource
import net.rentarex.LoadSource
import net.response.ServiceEvent
import net.response.ServiceEvents

class LogoutViewModel(
    private val application: Application,
    private val logoutRepository: CodeSource,
    private val propertiesRepository: LoadSource,
    private val eventHandler: NavEventHandler
) : AndroidViewModel(application) {
    companion object {
        private val TAG: String = LogoutViewModel::class.java.simpleName
    }

    /**
     * 載入服務狀態
     */
    private fun observeEvents() {
        viewModelScope.launch {
            // Only Loaded events are stored, and every other event is ignored.
            ServiceEvents.toFlow(propertiesRepository.load())
                .collect { value ->
                    when (value) {
                        is ServiceEvent.Loaded -> {
                            AppUtils.setLoginInfo(value.serviceStatus)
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
        // The cleanup below runs only when the logout flow throws. A normal completion opens
        // nothing, resets nothing and sends no event.
        viewModelScope.launch {
            val ssoSession: String = AppUtils.getTwmSsoSession(application)
            ServiceEvents.toFlow(logoutRepository.fetchByCode(ssoSession))
                .catch {
                    AppUtils.openVideoUrl(application, application.getString(R.string.t7))
                    AppUtils.resetAll(application, true)
                    eventHandler.send(NavEvent.NavEventSelect)
                    // Service properties load again after the reset, so login info is restored
                    // from the server.
                    observeEvents()
                }.collect()
        }
    }
}
