/*
 * Builds the Leanback transport row by hand and sends its button clicks to a TransportControls
 * callback; play and pause also go to the player adapter. Call setCallback before showControls,
 * because showControls reads isLive to choose the row. A live row has no buttons, and
 * ProgressViewHider hides its progress views. An on-demand row holds previous, play/pause,
 * optional rewind and fast forward, and speed. addNextAction, setSpeedIndex and
 * updatePlayPauseAction then change that row in place.
 */
package com.ixvinix.player

import android.app.Activity
import android.content.Context
import android.widget.RelativeLayout
import androidx.leanback.media.PlaybackBaseControlGlue
import androidx.leanback.media.PlaybackTransportControlGlue
import androidx.leanback.media.PlayerAdapter
import androidx.leanback.widget.Action
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.PlaybackControlsRow
import androidx.leanback.widget.PlaybackControlsRow.PlayPauseAction
import com.ixvinix.actions.MultiLngAction
import com.ixvinix.myVideotv.R
import com.ixvinix.presenters.PlayBackControlButtonSelector
import app.tracking.TransportControls

class ExoPlayerGlue<T : PlayerAdapter>(activity: Activity,
                                       adapter: T,
                                       speedArray: ArrayList<String>)
    : PlaybackTransportControlGlue<T>(activity, adapter) {
    private val context: Context = activity
    private val playPauseAction: PlayPauseAction =
            PlaybackControlsRow.PlayPauseAction(context)
    private val rewindAction: MultiLngAction =
            MultiLngAction(context)
    private val previousAction: MultiLngAction =
            MultiLngAction(context, R.drawable.ic_previous, "", "")
    private val fastForwardAction: MultiLngAction =
            MultiLngAction(context, R.drawable.ic_fast_forward, "", "")
    private val speedAction: MultiLngAction =
            MultiLngAction(2, speedArray.toTypedArray())
    private val nextAction: MultiLngAction =
            MultiLngAction(context, R.drawable.ic_next, "", "")
    private var callback: TransportControls? = null

    init {
        // PlayPauseAction starts at PLAY (0), so one step moves it to PAUSE (1). The row therefore
        // first shows the pause button.
        playPauseAction.nextIndex()
    }

    private fun primaryActions(): ArrayObjectAdapter? {
        return if (controlsRow != null) {
            controlsRow.primaryActionsAdapter as ArrayObjectAdapter
        } else null
    }

    private fun secondaryActions(): ArrayObjectAdapter? {
        return if (controlsRow != null) {
            controlsRow.secondaryActionsAdapter as ArrayObjectAdapter
        } else null
    }

    /**
     * Searches the primary row first and the secondary row only if the action is not there. It
     * then reports a one-item change so the button redraws. If the action is in neither row, or
     * there is no controls row, nothing happens.
     */
    private fun notifyActionChanged(action: PlaybackControlsRow.MultiAction) {
        val index: Int = if (primaryActions() != null) {
            primaryActions()!!.indexOf(action)
        } else -1

        when {
            index >= 0 -> {
                primaryActions()!!.notifyArrayItemRangeChanged(index, 1)
            }
            secondaryActions() != null -> {
                val secondaryIndex = secondaryActions()!!.indexOf(action)
                if (secondaryIndex >= 0) {
                    secondaryActions()!!.notifyArrayItemRangeChanged(
                            secondaryIndex, 1)
                }
            }
        }
    }

    fun setSpeedIndex(index: Int) {
        speedAction?.let {
            it.index = index
            notifyActionChanged(speedAction)
        }
    }

    fun setCallback(callback: TransportControls?) {
        this.callback = callback
    }

    fun setHostStarted(started: Boolean) {
        if (started) {
            onHostStart()
        } else {
            onHostStop()
        }
    }

    /**
     * The controls row must already exist. Clearing first means repeated calls rebuild the row and
     * do not add buttons twice.
     */
    fun showControls(fastReward: Boolean, fastForward: Boolean) {

        val adapter = (if (controlsRow != null) {
            controlsRow.primaryActionsAdapter
        } else null) as ArrayObjectAdapter

        adapter.clear()

        // Live content gets no buttons and -1 for duration and both positions. The progress views
        // are hidden after the next layout pass.
        if (callback?.isLive == true) {
            controlsRow?.duration = -1
            controlsRow?.currentPosition = -1
            controlsRow?.bufferedPosition = -1

            (context as Activity).findViewById<RelativeLayout>(R.id.playback_controls)?.let {
                it.viewTreeObserver.addOnGlobalLayoutListener(ProgressViewHider(it))
            }
        } else {
            // This order puts previous at 0 and play/pause at 1. addNextAction relies on it.
            adapter.add(0, previousAction)

            playPauseAction?.let {
                adapter.add(it)
            }
            if (fastReward) {
                adapter.add(rewindAction)
            }

            if (fastForward) {
                adapter.add(fastForwardAction)
            }

            speedAction?.let {
                adapter.add(it)
            }
        }
    }

    /**
     * When the row has more than two actions, next goes at index 2. For example, [previous,
     * play/pause, speed] becomes [previous, play/pause, next, speed]. Otherwise next is appended.
     */
    fun addNextAction() {
        val adapter: ArrayObjectAdapter? = if (controlsRow != null) {
            controlsRow.primaryActionsAdapter as ArrayObjectAdapter
        } else null
        if (adapter!!.size() > 2) {
            adapter.add(2, nextAction)
        } else {
            adapter.add(nextAction)
        }
    }

    /**
     * useESS picks index 0 (PLAY); otherwise index 1 (PAUSE) is used. The adapter is notified only
     * when the index actually changes.
     */
    fun updatePlayPauseAction(useESS: Boolean) {
        val adapter = (if (controlsRow != null) {
            controlsRow.primaryActionsAdapter
        } else null) as ArrayObjectAdapter

        playPauseAction?.let {
            val startIndex = if (!useESS) 1 else 0
            if (it.index != startIndex) {
                it.index = startIndex
                PlaybackBaseControlGlue.notifyItemChanged(adapter, playPauseAction)
            }
        }
    }

    /**
     * Play/pause acts on the index shown and does not toggle it. Changing the index is left to
     * updatePlayPauseAction.
     */
    override fun onActionClicked(action: Action) {
        if (action == playPauseAction) {
            if (playPauseAction.index == PlayPauseAction.PLAY) {
                callback?.play()
                playerAdapter?.play()
            } else if (playPauseAction.index == PlayPauseAction.PAUSE) {
                callback?.pause()
                playerAdapter?.pause()
            }
        } else if (action == rewindAction) {
            callback?.rewind()
        } else if (action == previousAction) {
            callback?.previous()
        } else if (action == fastForwardAction) {
            callback?.fastForward()
        } else if (action == speedAction) {
            callback?.changeSpeed()
        } else if (action == nextAction) {
            callback?.next()
        } else if (callback?.isLive == false) {
            if (playPauseAction != null && (playPauseAction?.index == 1)) {
                callback?.pause()
            } else {
                callback?.play()
            }
        }
    }

    /**
     * The base class adds its default buttons, and clear() removes them. The row stays empty until
     * showControls fills it.
     */
    override fun onCreatePrimaryActions(primaryActionsAdapter: ArrayObjectAdapter) {
        primaryActionsAdapter.presenterSelector = PlayBackControlButtonSelector(context)
        super.onCreatePrimaryActions(primaryActionsAdapter)
        primaryActionsAdapter.clear()
    }

    /**
     * Play and pause requests from the glue reach only the callback, not the player adapter.
     */
    override fun pause() {
        callback?.pause()
    }


    override fun play() {
        callback?.play()
    }
}
