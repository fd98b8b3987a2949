/*
 * Loads a user's service subscriptions for the member center screen and publishes them as a
 * ContentState. At construction and on each refresh, a coroutine in viewModelScope asks the
 * repository for service info by uid and session. It maps the returned items into one
 * MembershipStatus and wraps the stream as a Resource. Each Loading, Success or Error result then
 * replaces the value of a single state flow, which the screen reads through the read-only state.
 */
package com.ixvinix.membercenter.presentation.viewmodel

import account.MembershipStatus
import account.SubscriptionItem
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.MemberCenterRepository
import com.ixvinix.myVideotv.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import remote.ApiClient
import resource.Resource
import resource.asResource
import state.ContentState
import uistate.Text

/**
 * The uid and session are passed unchanged to every repository request this class makes.
 */
class MemberCenterViewModel(
    private val repository: MemberCenterRepository,
    private val uid: String,
    private val session: String
) : ViewModel() {

    /**
     * Starts as LoadingState so observers see loading before the first result arrives; only this
     * class writes to it.
     */
    private val mutableState = MutableStateFlow<ContentState>(ContentState.LoadingState)
    val state = mutableState.asStateFlow()

    init {
        // Loading begins as soon as the view model is created, so callers need no extra call
        // before observing state.
        loadMembership()
    }

    private fun loadMembership() {
        viewModelScope.launch {
            repository.findServiceInfoV2(uid, session)
                .map {
                    val user = it.items
                    // An item whose storeServiceId equals partnerId counts as premium, and one
                    // equal to partnerKey counts as OTT; isOther is the first item matching
                    // neither. For items with ids partnerKey then partnerId, isPremium is still
                    // found and wins, because find scans the whole list.
                    val isPremium = user?.find { user -> user.storeServiceId == ApiClient.partnerId }
                    val isOTT = user?.find { user -> user.storeServiceId == ApiClient.partnerKey }
                    val isOther = user?.find { user -> user.storeServiceId != ApiClient.partnerId && user.storeServiceId != ApiClient.partnerKey }
                    // The section header follows the first premium service, then the first OTT one, then any other.
                    when {
                        // Every branch lists all items, not only the matching one.
                        // needTelecomBinding is true only when needTeleServiceInfo is exactly "Y",
                        // so a null or any other value gives false.
                        user != null && isPremium != null -> MembershipStatus(
                            subtitle = Text.Resource(R.string.member_service_title, arrayOf(isPremium.serviceName)),
                            iconRes = R.drawable.ic_member_premium,
                            premium = true,
                            items = user.map { serviceAccount ->
                                SubscriptionItem(
                                    id = serviceAccount.storeServiceId,
                                    name = serviceAccount.serviceName,
                                    dueDateDesc = serviceAccount.tvServiceDueDateDesc,
                                    needTelecomBinding = serviceAccount.needTeleServiceInfo == "Y",
                                )
                            }
                        )

                        user != null && isOTT != null -> MembershipStatus(
                            subtitle = Text.Resource(R.string.member_service_title, arrayOf(isOTT.serviceName)),
                            iconRes = R.drawable.ic_member_ott,
                            premium = false,
                            items = user.map { serviceAccount ->
                                SubscriptionItem(
                                    id = serviceAccount.storeServiceId,
                                    name = serviceAccount.serviceName,
                                    dueDateDesc = serviceAccount.tvServiceDueDateDesc,
                                    needTelecomBinding = serviceAccount.needTeleServiceInfo == "Y",
                                )
                            }
                        )

                        // A null or empty items list matches none of these branches and falls to
                        // the no-service status, which is built without items.
                        user != null && isOther != null -> MembershipStatus(
                            subtitle = Text.Resource(R.string.member_service_title, arrayOf(isOther.serviceName)),
                            iconRes = R.drawable.ic_member_other,
                            premium = false,
                            items = user.map { serviceAccount ->
                                SubscriptionItem(
                                    id = serviceAccount.storeServiceId,
                                    name = serviceAccount.serviceName,
                                    dueDateDesc = serviceAccount.tvServiceDueDateDesc,
                                    needTelecomBinding = serviceAccount.needTeleServiceInfo == "Y",
                                )
                            }
                        )

                        else -> MembershipStatus(
                            subtitle = Text.Resource(R.string.member_no_service, arrayOf()),
                            iconRes = R.drawable.ic_member_none,
                            premium = false,
                        )
                    }
                }
                .asResource()
                .collect { result ->
                    when (result) {
                        is Resource.Loading -> {
                            mutableState.update { ContentState.LoadingState }
                        }

                        is Resource.Success -> {
                            // Success carries the MembershipStatus built by the map step above.
                            mutableState.update { ContentState.LoadedState(result.data) }
                        }

                        is Resource.Error -> {
                            // Errors are shown as an empty state whose text is the exception's
                            // message, not as a separate failure state.
                            mutableState.update { ContentState.EmptyState(Text.Plain(result.exception.message)) }
                        }
                    }
                }
        }
    }

    /**
     * Runs the same load again in a new coroutine, and its Loading, Success or Error results
     * overwrite the shared state.
     */
    fun refresh() {
        loadMembership()
    }

    companion object {
        private val TAG = MemberCenterViewModel::class.java.simpleName
    }
}
