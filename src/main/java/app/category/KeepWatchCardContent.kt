/*
 * Draws one continue-watching card for a single video, showing its thumbnail and top and bottom
 * tags. Clicking the card starts playback of that video through AppUtils in the hosting Activity,
 * with auto-continue looked up only for some content types.
 */
package app.category

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import app.tv.compose.ComposeUI
import app.util.AppUtils
import com.ixvinix.foundation.ui.ItemSelector
import videomodel.PanelList
import videomodel.Video
import videomodel.toPlaybackItem

class KeepWatchCardContent(
    private val selector: ItemSelector,
    private val panelList: PanelList,
    private val contentType: String,
    private val context: Context,
) {
    @Composable
    fun renderKeepWatchContent(interactionSource: MutableInteractionSource) {
        // Precondition: the selector must be an ItemSelector.Item holding a Video, otherwise this
        // cast throws ClassCastException during composition.
        val video = (selector as ItemSelector.Item).value as Video

        ComposeUI.TagVideoImageCard(
            imageUrl = video.thumbnail,
            interactionSource = interactionSource,
            topTag = video.topTag,
            bottomTag = video.bottomTag,
            showPlay = true,
        ) {
            // Auto-continue only applies to content types "11" and "16"
            val autoContinuePlay = if (contentType == "11" || contentType == "16") AppUtils.getAutoContinuePlay(context) else false
            // The Context given at construction must be an Activity, or this cast throws
            // ClassCastException when the card is clicked.
            AppUtils.openByTypeWithPlay(context as Activity, video.seriesType, null, video.toPlaybackItem(), autoContinuePlay)
        }
    }
}
