/*
 * Keeps the user's notifications as a Compose SnapshotStateList inside a StateFlow, loaded once at
 * construction from the repository and then edited in place by dismiss, markRead and
 * markAllAsRead. Each edit changes the local list and, when remote is true, also sends the change
 * to the repository; remote false changes only the local list. markRead is delayed by 300 ms and
 * shares the job field, so a newer call cancels one still waiting.
 */
package com.ixvinix.membercenter.presentation.viewmodel

import account.NotificationItem
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.NotificationRepository
import datetime.formatDate
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import resource.Resource
import resource.asResource

class NotificationViewModel(
    private val notificationRepository: NotificationRepository,
) : ViewModel() {

    private val _state = MutableStateFlow<SnapshotStateList<NotificationItem>>(SnapshotStateList())
    val state = _state.asStateFlow()

    init {
        loadNotifications()
    }

    private fun loadNotifications() {
        viewModelScope.launch {
            // Loading and Error results are ignored, so the list keeps whatever it held before;
            // each Success replaces it with a new list.
            notificationRepository.listRecords().asResource().collect { res ->
                when (res) {
                    is Resource.Loading,
                    is Resource.Error,
                    -> Unit
                    is Resource.Success -> {
                        val r = res.data
                        // Null messages give an empty list. Type "2" maps to Web and any other
                        // type to DeepLink. Only read == "Y" counts as read.
                        r.messages.orEmpty().map { m ->
                            if (m.type == "2")
                                NotificationItem.Web(
                                    messageId = m.messageId,
                                    time = m.formatDate(),
                                    text = m.title,
                                    body = m.content,
                                    read = m.read == "Y",
                                )
                            else
                                NotificationItem.DeepLink(
                                    messageId = m.messageId,
                                    time = m.formatDate(),
                                    text = m.title,
                                    body = m.content,
                                    read = m.read == "Y",
                                    link = m.url,
                                )
                        }.toMutableStateList().let {
                            // A new list instance is emitted here, unlike the edits below, which
                            // change the existing instance.
                            _state.emit(it)
                        }
                    }
                }
            }
        }
    }

    fun dismiss(
        notification: NotificationItem,
        remote: Boolean = true,
    ) {
        viewModelScope.launch {
            // The same instance is returned, so StateFlow sees an equal value and does not
            // re-emit; readers see the removal through the SnapshotStateList itself.
            _state.update { nl ->
                nl.remove(notification)
                nl
            }

            if (remote) {
                // The empty collect() runs the delete request, and its result is discarded; the
                // local removal has already happened even if the request fails.
                notificationRepository.delete(notification.id()).asResource().collect()
            }
        }
    }

    fun markRead(
        notification: NotificationItem,
        remote: Boolean = true,
    ) {
        // If markRead is called for A and then for B within 300 ms, A's job is cancelled, so A is
        // not marked read either locally or remotely.
        job?.cancel()
        job = viewModelScope.launch {
            delay(300)
            _state.update { nl ->
                val i = nl.indexOf(notification)
                // indexOf relies on equality; if the item was dismissed meanwhile, i is -1 and
                // nothing changes.
                if (i >= 0) nl[i] = notification.withRead(true)
                nl
            }
            if (remote) {
                notificationRepository.markMessagesRead(notification.id()).asResource().collect()
            }
        }
    }

    fun markAllAsRead(
        remote: Boolean = true,
    ) {
        viewModelScope.launch {
            if (remote) {
                // Only unread items are sent, joined by commas, for example unread ids a and c
                // give "a,c"; with none unread the string is empty and no request is made.
                val ids = state.value.filter { !it.isRead() }
                    .joinToString(",") { it.id() }
                if (ids.isNotEmpty()) {
                    notificationRepository.markMessagesRead(ids).asResource().collect()
                }
            }

            // The local update waits for the remote flow to finish collecting, then marks every
            // item read, including ones already read.
            _state.update { notifications ->
                notifications.replaceAll { it.withRead(true) }
                notifications
            }
        }
    }

    // pending delayed mark-read, cancelled when another one starts
    private var job: Job? = null

    companion object {
        private val TAG = NotificationViewModel::class.java.simpleName
    }
}
