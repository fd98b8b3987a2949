package com.ixvinix.player

import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

/**
 * Hides the current time, separator, total time and progress bar of the playback controls once laid out.
 */
class ProgressViewHider(private val layout: RelativeLayout) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        try {
            // Removed first so the views are hidden only once, on the first layout pass. Views
            // that are not found are skipped, and exceptions are ignored.
            layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            layout.findViewById<View>(androidx.leanback.R.id.current_time)?.visibility = View.GONE
            layout.findViewById<View>(androidx.leanback.R.id.separate_time)?.visibility = View.GONE
            layout.findViewById<View>(androidx.leanback.R.id.total_time)?.visibility = View.GONE
            layout.findViewById<View>(androidx.leanback.R.id.playback_progress)?.visibility = View.GONE
        } catch (e: Exception) {

        }

    }

}
