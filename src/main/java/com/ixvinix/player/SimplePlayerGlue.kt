/*
 * Leanback banner glue that passes its seek speeds and adapter to the superclass, but creates no
 * primary actions and ignores every action click.
 */
package com.ixvinix.player

import android.app.Activity
import androidx.leanback.media.PlaybackBannerControlGlue
import androidx.leanback.media.PlayerAdapter
import androidx.leanback.widget.Action
import androidx.leanback.widget.ArrayObjectAdapter

class SimplePlayerGlue<T> : PlaybackBannerControlGlue<T> where T : PlayerAdapter {

    constructor(context: Activity, seekSpeeds: IntArray, impl: T) : super(context, seekSpeeds, impl) {}

    override fun onCreatePrimaryActions(adapter: ArrayObjectAdapter) {}

    override fun onActionClicked(action: Action) {}
}
