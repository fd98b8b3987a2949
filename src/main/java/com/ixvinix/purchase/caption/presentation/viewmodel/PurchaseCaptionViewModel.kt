/*
 * Loads a formatted purchase caption for one content id and publishes it as a string StateFlow.
 * The string is empty while loading, on error, when the formatter returns null, and before any
 * load. Each loadCaption call cancels the previous one, clears the caption, waits queryDelay
 * milliseconds, then collects the repository's playback info through asResource and maps each
 * state onto the flow. A device flag is read once at construction on the IO dispatcher and is
 * passed with the constructor's fixed settings.
 */
package com.ixvinix.purchase.caption.presentation.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.content.FindMyVideoContentRepository
import app.util.AppUtils
import captionformat.CaptionFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import okhttp3.internal.toLongOrDefault
import resource.Resource
import resource.asResource

class PurchaseCaptionViewModel(
    private val application: Application,
    private val repository: FindMyVideoContentRepository,
    private val uid: String,
    private val session: String,
    private val deviceId: String,
    private val deviceType: String,
    private val dmsId: String,
    private val captionEnabled: Boolean,
    private val autoPlay: Boolean,
    private val queryDelay: String
) : AndroidViewModel(application) {

    /**
     * Stays false until the init coroutine sets it, so a loadCaption run before then sends false
     * as cCont.
     */
    private var isCaptionEnabled: Boolean = false

    private val _captionState = MutableStateFlow("")
    val captionStateFlow: StateFlow<String> = _captionState.asStateFlow()

    /**
     * Holds the running loadCaption coroutine so that the next call can cancel it.
     */
    private var collectJob: Job? = null

    init {
        Log.d(TAG, "viewmodel = ${hashCode()}")
        Log.d(TAG, "repository = ${repository.hashCode()}")
        // Reads isUhd4kSupported off the main thread; the result feeds cCont in every
        // later fetch.
        viewModelScope.launch(Dispatchers.IO) {
            isCaptionEnabled = AppUtils.isUhd4kSupported(application)
        }
    }

    fun loadCaption(
        id: String, isSeries: String
    ) {
        // Cancelling first means only the latest id can write the caption, so a slower earlier
        // fetch can't overwrite a newer one.
        collectJob?.cancel()
        collectJob = viewModelScope.launch {
            // Clears at once so the previous content's caption isn't shown while the new one waits
            // and loads.
            _captionState.value = ""
            // Acts as a debounce, because a new call within the delay cancels this job before any
            // fetch starts. A queryDelay of "250" waits 250 ms, and one that doesn't parse, such
            // as "abc", falls back to 100 ms.
            delay(queryDelay.toLongOrDefault(100L))
            // Device support is passed as cCont, while the constructor's captionEnabled is passed
            // as cMedia.
            repository.fetchPlaybackInfo(
                contentId = id,
                isSeries = isSeries,
                uid = uid,
                session = session,
                deviceId = deviceId,
                deviceType = deviceType,
                dmsId = dmsId,
                cCont = isCaptionEnabled,
                cMedia = captionEnabled,
                forced = autoPlay
            ).asResource().collect { state ->
                when (state) {
                    is Resource.Loading -> {
                        _captionState.value = ""
                    }
                    is Resource.Success -> {
                        Log.d(getTag(), "purchaseCaption = ${CaptionFormatter.format(state.data)}")
                        // A null from the formatter becomes an empty string, the same as Loading
                        // and Error.
                        _captionState.value = CaptionFormatter.format(state.data) ?: ""
                    }
                    is Resource.Error -> {
                        _captionState.value = ""
                    }
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        Log.d(TAG, "onCleared = ${hashCode()}")
    }

    companion object {
        private val TAG: String = PurchaseCaptionViewModel::class.java.simpleName
        /** Key prefix of the one caption view model an activity keeps per SSO uid. */
        const val CAPTION_VM_KEY_PREFIX = "PurchaseCaptionViewModel:"
        fun getTag() = TAG
    }
}
