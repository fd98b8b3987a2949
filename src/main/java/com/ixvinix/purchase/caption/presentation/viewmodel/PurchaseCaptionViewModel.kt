package com.ixvinix.purchase.caption.presentation.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import apputil.isUhd4kSupported
import captiondata.PurchaseCaptionRepository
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
import resource.wrap

class PurchaseCaptionViewModel(
    private val application: Application,
    private val repository: PurchaseCaptionRepository,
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
     * as captionEnabled.
     */
    private var isCaptionEnabled: Boolean = false

    private val _captionState = MutableStateFlow("")
    val captionStateFlow: StateFlow<String> = _captionState.asStateFlow()

    private var collectJob: Job? = null

    init {
        Log.d(TAG, "viewmodel = ${hashCode()}")
        Log.d(TAG, "repository = ${repository.hashCode()}")
        // Reads isUhd4kSupported off the main thread; the result feeds captionEnabled in every
        // later fetch.
        viewModelScope.launch(Dispatchers.IO) {
            isCaptionEnabled = application.isUhd4kSupported
        }
    }

    fun loadCaption(
        id: String, isSeries: String
    ) {
        // Cancelling the previous job keeps a slower result for an earlier id from overwriting the
        // caption for the latest one.
        collectJob?.cancel()
        collectJob = viewModelScope.launch {
            // Cleared at once so the previous media's caption is not shown during the delay.
            _captionState.value = ""
            // A value that does not parse as a Long falls back to 100 ms. Calls arriving within
            // the delay cancel this job before any fetch.
            delay(queryDelay.toLongOrDefault(100L))
            // Device support is passed as captionEnabled, while the constructor's captionEnabled
            // is passed as captionSetting.
            repository.fetchCaption(
                mediaId = id,
                isSeries = isSeries,
                uid = uid,
                session = session,
                deviceId = deviceId,
                deviceType = deviceType,
                dmsId = dmsId,
                captionEnabled = isCaptionEnabled,
                captionSetting = captionEnabled,
                autoPlay = autoPlay
            ).wrap().collect { state ->
                when (state) {
                    is Resource.Loading -> {
                        _captionState.value = ""
                    }
                    is Resource.Success -> {
                        Log.d(getTag(), "purchaseCaption = ${CaptionFormatter.format(state.data)}")
                        // A null format result becomes an empty string, the same value Loading and
                        // Error publish for no caption.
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
        fun getTag() = TAG
    }
}
