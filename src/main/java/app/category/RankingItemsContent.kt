/*
 * Renders one cell of a ranking row in a lazy list. The index picks a selector: Item selectors
 * become rank-numbered video cards, while Footer and any other selector become a "watch more"
 * card. Every cell attaches the FocusRequester at the same index and reports it to onItemFocused
 * when it gains focus, so selectors and focusRequesters must be index-aligned. Video clicks start
 * playback through AppUtils using context, while "more" clicks open RankListMorePageActivity using
 * activityContext.
 */
package app.category

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import app.tv.compose.ComposeUI
import app.util.AppUtils
import com.ixvinix.activity.RankListMorePageActivity
import com.ixvinix.foundation.ui.ItemSelector
import videomodel.PanelList
import videomodel.Video
import videomodel.toPlaybackItem

/**
 * The two lists are read at the same index. context drives the auto-continue lookup and playback,
 * and activityContext drives the "more" page; each is cast to Activity when its click fires.
 */
class RankingItemsContent(
    private val selectors: List<ItemSelector>,
    private val focusRequesters: List<FocusRequester>,
    private val onItemFocused: (FocusRequester) -> Unit,
    private val panelList: PanelList,
    private val contentType: String,
    private val context: Context,
    private val activityContext: Context,
    private val groupType: String,
) {
    /**
     * index must be a valid position in both selectors and focusRequesters, otherwise the list
     * lookups throw IndexOutOfBoundsException.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        when (val selector = selectors[index]) {
            is ItemSelector.Item -> {
                // The outer card carries the focus modifiers and supplies the interactionSource
                // passed to the inner ranking image card. The Item's value must be a Video, or the
                // casts throw ClassCastException.
                ComposeUI.StandardVideoCard(
                    modifier =
                        Modifier
                            .focusRequester(focusRequesters[index])
                            .onFocusChanged {
                                // Only a change to focused is reported; losing focus triggers
                                // nothing, so onItemFocused hears about each cell as it gains
                                // focus.
                                if (it.isFocused) {
                                    onItemFocused(focusRequesters[index])
                                }
                            },
                    video = selector.value as Video,
                ) { interactionSource ->
                    val video = selector.value as Video
                    // The rank is one-based and comes from the list position, not from the video:
                    // index 0 shows rank 1 and index 4 shows rank 5.
                    ComposeUI.RankingVideoImageCard(
                        imageUrl = video.thumbnail,
                        rank = index + 1,
                        interactionSource = interactionSource,
                        onClick = {
                            // Auto-continue only applies to content types "11" and "16"
                            val autoContinuePlay = if (contentType == "11" || contentType == "16") AppUtils.getAutoContinuePlay(context) else false
                            AppUtils.openByTypeWithPlay(context as Activity, video.seriesType, null, video.toPlaybackItem(), autoContinuePlay)
                        },
                    )
                }
            }
            is ItemSelector.Footer ->
                ComposeUI.WatchMoreVideoCard(
                    modifier =
                        Modifier
                            .focusRequester(focusRequesters[index])
                            .onFocusChanged {
                                // Uses the same focus reporting as the video cells, so moving onto
                                // the footer hands its own FocusRequester to the caller. The
                                // Footer's value must be an Int, which becomes the card's count.
                                if (it.isFocused) {
                                    onItemFocused(focusRequesters[index])
                                }
                            },
                    count = selector.value as Int,
                    onClick = {
                        when (val panel = panelList) {
                            is PanelList.BasePanelList ->
                                RankListMorePageActivity.open(
                                    activityContext as Activity,
                                    panel.panelType,
                                    panel.panelId,
                                    panel.title.asString(activityContext),
                                    "",
                                    groupType,
                                    "",
                                )
                            is PanelList.KeepWatchList ->
                                RankListMorePageActivity.open(
                                    activityContext as Activity,
                                    panel.panelType,
                                    panel.panelId,
                                    panel.title.asString(activityContext),
                                    "",
                                    groupType,
                                    "",
                                )
                            else -> {}
                        }
                    },
                )
            else ->
                // Uses the card's default "more" value
                ComposeUI.WatchMoreVideoCard(
                    modifier =
                        Modifier
                            .focusRequester(focusRequesters[index])
                            .onFocusChanged {
                                // This fallback covers selectors that are neither Item nor Footer,
                                // and it still attaches the FocusRequester at this index so focus
                                // stays aligned with list positions. Its click behaves like the
                                // footer's: only BasePanelList and KeepWatchList panels open the
                                // more page, and other panels do nothing.
                                if (it.isFocused) {
                                    onItemFocused(focusRequesters[index])
                                }
                            },
                    onClick = {
                        when (val panel = panelList) {
                            is PanelList.BasePanelList ->
                                RankListMorePageActivity.open(
                                    activityContext as Activity,
                                    panel.panelType,
                                    panel.panelId,
                                    panel.title.asString(activityContext),
                                    "",
                                    groupType,
                                    "",
                                )
                            is PanelList.KeepWatchList ->
                                RankListMorePageActivity.open(
                                    activityContext as Activity,
                                    panel.panelType,
                                    panel.panelId,
                                    panel.title.asString(activityContext),
                                    "",
                                    groupType,
                                    "",
                                )
                            else -> {}
                        }
                    },
                )
        }
    }
}
