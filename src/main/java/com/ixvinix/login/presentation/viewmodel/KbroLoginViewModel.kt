/*
 * Logs in a KBRO partner account in two steps: it exchanges a token for account fields, then logs
 * that account into the app. The two results are joined into one LoginResult, and the outcome is
 * published to the UI as loading, error or loaded states. On success it stores the session locally
 * and asks for back navigation. The companion's launchLogin opens the external KBRO app by deep
 * link through a launcher the caller supplies; handling that launcher's result is left to the
 * caller.
 */
package com.ixvinix.login.presentation.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.application.TwmApplication
import com.ixvinix.myVideotv.R
import net.rentarex.PartnerLoginRepository
import net.rentarex.LoginInfoRepository
import auth.model.LoginResult
import app.util.AppUtils
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import app.state.NavEvent
import app.state.NavEventHandler
import resource.Resource
import resource.asResource
import state.ContentState
import uistate.Text
import java.util.Calendar

class KbroLoginViewModel(
    private val application: Application,
    private val kbroLoginRepository: PartnerLoginRepository,
    private val myVideoLoginRepository: LoginInfoRepository,
    private val eventHandler: NavEventHandler
) : AndroidViewModel(application) {
    /**
     * A shared flow with no replay: a collector that subscribes late misses states emitted
     * earlier, such as the loading state.
     */
    private val events = MutableSharedFlow<ContentState>()
    val uiState = events.asSharedFlow()

    /**
     * Writes a successful login to storage: it clears the SSO login flag, stamps the current time
     * on the application, and saves the uid, subId and session together with the act data tagged
     * "KBRO".
     */
    private fun saveLoginData(loginResult: LoginResult) {

        AppUtils.saveTwmSsoLogin(application, false)

        // An empty username skips the write, so any account name stored before is kept.
        if (loginResult.username.isNotEmpty()) {
            AppUtils.savePref(application, "memberTWMAccount", loginResult.username)
        }

        (application as TwmApplication).setCalendar(Calendar.getInstance())

        AppUtils.saveSsoCredentials(
            application, loginResult.uid,
            loginResult.subId, loginResult.session
        )

        AppUtils.saveLoginResult(
            application, loginResult.actData,
            "KBRO"
        )
    }

    fun loginWithToken(token: String) {
        viewModelScope.launch {
            // With transformLatest, a new emission from loginByToken cancels the app login still
            // running for the previous account.
            val apiResult = kbroLoginRepository.loginByToken(token)
                .transformLatest { accountInfo ->
                    if (accountInfo.uId == "0") {
                        // A uid of "0" ends the chain before any app login is sent.
                        throw IllegalStateException("unknown uid")
                    } else {
                        // The device id and the "KBRO" source are sent along with the three
                        // account fields returned by the token login.
                        emitAll(
                            myVideoLoginRepository.loginAccountByApp(
                                accountInfo.subId,
                                accountInfo.uId,
                                accountInfo.ssoToken,
                                AppUtils.getDeviceId(application),
                                "KBRO"
                            )
                                .map {
                                    // Joins the account fields from the token login with each
                                    // app login result.
                                    LoginResult(
                                        accountInfo.subId,
                                        accountInfo.uId,
                                        accountInfo.ssoToken,
                                        accountInfo.bindingUserName,
                                        it
                                    )
                                }
                        )
                    }
                }
            // Each Resource is mapped to a UI state. For example, a uid of "0" throws above; when
            // that failure arrives as an error, its message becomes the text of an empty state.
            apiResult.asResource().collect { result ->
                when (result) {
                    is Resource.Loading -> {
                        events.emit(ContentState.LoadingState)
                    }

                    is Resource.Error -> {
                        // The exception message may be null; it is passed to Text.Plain unchanged.
                        events.emit(
                            ContentState.EmptyState(
                                Text.Plain(
                                    result.exception.message
                                )
                            )
                        )
                    }

                    is Resource.Success -> {
                        // save login data.
                        saveLoginData(result.data)

                        // The screen view is tracked only after the login data is saved.
                        AppUtils.trackScreenView(
                            application,
                            application.getString(R.string.y3)
                        )

                        // navigate back.
                        eventHandler.send(NavEvent.NavEventReturn)

                        // The loaded state is emitted only after the back-navigation event has
                        // been sent.
                        events.emit(ContentState.LoadedState(result.data))
                    }

                    else -> {}
                }
            }
        }

    }

    override fun onCleared() {
        super.onCleared()
        Log.d(TAG, "onCleared = ${hashCode()}")
    }

    companion object {
        private val TAG = KbroLoginViewModel::class.java.simpleName

        fun launchLogin(
            context: Context,
            launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
        ) {
            // The implicit intent targets the kbro scheme. If no installed activity resolves it,
            // nothing is launched and the caller gets no signal.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("kbro://stb.payment.token"))
            if (intent.resolveActivity(context.packageManager) != null) {
                // The extra names the calling app to the KBRO handler.
                intent.putExtra("APP", "myVideo")
                launcher.launch(intent)
            }
        }
    }
}
