/*
 * Click action for a video card that logs a tracking event labelled with the panel and video
 * titles, then opens the video by its series type.
 */
package app.ui.cards

import android.app.Activity
import android.content.Context
import app.util.AppUtils
import app.util.GaTracker
import com.ixvinix.foundation.ui.ItemSelector
import com.ixvinix.myVideotv.R
import videomodel.PanelList
import videomodel.Video
import videomodel.VideoMapper

class OpenVideoPageAction(
    private val panel: PanelList,
    private val selector: ItemSelector,
    private val context: Context
) : Function0<kotlin.Unit> {
    override fun invoke() {
        // Requires an Item selector holding a Video and an Activity context; either cast throws
        // otherwise.
        val video = (selector as ItemSelector.Item).value as Video
        GaTracker.trackEvent(
            context.getString(R.string.ga_category),
            context.getString(R.string.ga_action),
            context.getString(R.string.ga_label, panel.title, video.title)
        )
        AppUtils.openByType(
            context as Activity,
            video.seriesType,
            null,
            VideoMapper.toPlaybackItem(video)
        )
    }
}
