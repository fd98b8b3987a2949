/*
 * Builds a list of panels, each shown as a titled column over a horizontal LazyRow of cards. The
 * class is itself a function on LazyListScope, so it can be passed wherever a lazy-list builder is
 * expected. Control runs from invoke (one list item per panel) to the column, then the row, then
 * one card per panel item, picked by the item's selector type. Whichever card gains focus writes
 * its FocusRequester into the shared focusRef. Video cards open with context, while the "watch
 * more" cards launch list pages with pageContext.
 */
package app.ui.cards

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import app.tv.compose.ComposeUI
import com.ixvinix.activity.FavoritePageActivity
import com.ixvinix.activity.PlayRecordPageActivity
import com.ixvinix.activity.RantListPageActivity
import com.ixvinix.activity.WaitWatchPageActivity
import com.ixvinix.foundation.extension.bringIntoViewIfChildrenAreFocused
import com.ixvinix.foundation.extension.PositionFocusedItemInLazyLayout
import com.ixvinix.foundation.ui.ItemSelector
import kotlin.jvm.internal.Ref
import theme.ComposeUtil
import videomodel.PanelList
import videomodel.Video

/**
 * 多欄位影片 Grid 內容
 *
 * 支援多種 Panel 類型：
 * - RankList: 排行榜
 * - KeepWatchList: 繼續觀看
 * - 其他: 一般影片列表
 */
class VideoColumnContent(
    private val panels: List<PanelList>,
    private val focusRef: Ref.ObjectRef<FocusRequester>,
    private val context: Context,
    private val pageContext: Context
) : (LazyListScope) -> Unit {

    /**
     * Called by the lazy list with its scope; it only registers items, and the panels are composed
     * later as each item becomes visible.
     */
    override fun invoke(scope: LazyListScope) {
        // One lazy item per panel, in list order; an empty panels list adds no items.
        scope.items(panels) { panel ->
            renderPanel(panel)
        }
    }

    /**
     * 渲染單個 Panel
     */
    @Composable
    private fun renderPanel(panel: PanelList) {
        // Lets the whole panel column, title included, be scrolled into view when focus lands on
        // any card inside it, so the title is not left off screen.
        val modifier = Modifier.Companion.bringIntoViewIfChildrenAreFocused()

        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 標題
            ComposeUI.BlockTitleText(panel.title.asString(LocalContext.current))

            // 內容
            PositionFocusedItemInLazyLayout(
                leadingFraction = 0.3f,
                trailingFraction = 0f
            ) {
                // The row is wrapped so that PositionFocusedItemInLazyLayout can place the focused
                // card within the row, using the fractions given above.
                BuildPanelContent(panel)
            }
        }
    }

    /**
     * 建立 Panel 內容
     */
    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    private fun BuildPanelContent(panel: PanelList) {
        // One requester per item is kept for this panel's slot and rebuilt whenever the item count
        // changes. Each card then takes its requester by item index.
        val focusRequesters = remember(panel.items.size) {
            // One requester per item index, so card i always pairs with focusRequesters[i]. For
            // example, if the count changes from 5 to 6, a fresh list of six requesters replaces
            // the old five.
            List(panel.items.size) { FocusRequester() }
        }

        // focusRestorer brings focus back to the card that last had it when focus re-enters the
        // row, and falls back to the first card's requester when there is none.
        val modifier = Modifier.Companion
            .fillMaxWidth()
            .focusRestorer { focusRequesters.first() }

        // The padding and spacing values are pixel figures turned into dp through ComposeUtil. The
        // end padding (118) is larger than the start padding (64).
        LazyRow(
            modifier = modifier,
            contentPadding = PaddingValues(
                start = ComposeUtil.pixelToDp(64),
                top = ComposeUtil.pixelToDp(32),
                end = ComposeUtil.pixelToDp(118),
                bottom = ComposeUtil.pixelToDp(32)
            ),
            horizontalArrangement = Arrangement.spacedBy(ComposeUtil.pixelToDp(32)),
            content = { renderPanelItems(panel, focusRequesters) }
        )
    }

    /**
     * 渲染 Panel 項目
     */
    private fun LazyListScope.renderPanelItems(
        panel: PanelList,
        focusRequesters: List<FocusRequester>
    ) {
        // All three branches go through the same card function with the same arguments, so the
        // panel type has no effect on layout here. It matters only in the click handlers further
        // down.
        when (panel) {
            is PanelList.RankList -> {
                // itemsIndexed passes each item's position, and that position is what picks the
                // card's requester from focusRequesters.
                itemsIndexed(panel.items) { index, selector ->
                    renderContinueWatchingCard(
                        index = index,
                        panel = panel,
                        selector = selector,
                        focusRequesters = focusRequesters
                    )
                }
            }

            is PanelList.KeepWatchList -> {
                itemsIndexed(panel.items) { index, selector ->
                    renderContinueWatchingCard(
                        index = index,
                        panel = panel,
                        selector = selector,
                        focusRequesters = focusRequesters
                    )
                }
            }

            else -> {
                itemsIndexed(panel.items) { index, selector ->
                    renderContinueWatchingCard(
                        index = index,
                        panel = panel,
                        selector = selector,
                        focusRequesters = focusRequesters
                    )
                }
            }
        }
    }

    /**
     * 渲染 Panel 卡片
     */
    @Composable
    private fun renderContinueWatchingCard(
        index: Int,
        panel: PanelList,
        selector: Any,
        focusRequesters: List<FocusRequester>
    ) {
        // The card kind depends only on the selector type. VideoItem gives a video card, IndexItem
        // gives a "watch more" card showing a count, and any other type gives a "watch more" card
        // without a count.
        when (selector) {
            is ItemSelector.VideoItem -> {
                // The VideoItem payload is read as a Video, both for the card and for the image
                // card's thumbnail and tags.
                ComposeUI.StandardVideoCard(
                    modifier = Modifier
                        .focusRequester(focusRequesters[index])
                        .onFocusChanged { focusState ->
                            if (focusState.isFocused) {
                                // Records the last focused card for code that holds the same Ref.
                                // For example, when the third card gains focus, focusRef.element
                                // becomes focusRequesters[2], and it stays there until another
                                // card gains focus.
                                focusRef.element = focusRequesters[index]
                            }
                        },
                    video = selector.value as Video,
                    imageCard = { interactionSource ->
                        ComposeUI.TagVideoImageCard(
                            imageUrl = (selector.value as Video).thumbnail,
                            interactionSource = interactionSource,
                            topTag = (selector.value as Video).topTag,
                            bottomTag = (selector.value as Video).bottomTag,
                            onClick = OpenVideoPageAction(panel, selector, context)
                        )
                    }
                )
            }

            is ItemSelector.IndexItem -> {
                // For IndexItem, the payload is read as an Int and shown as the count.
                ComposeUI.WatchMoreVideoCard(
                    modifier = Modifier
                        .focusRequester(focusRequesters[index])
                        .onFocusChanged { focusState ->
                            if (focusState.isFocused) {
                                focusRef.element = focusRequesters[index]
                            }
                        },
                    count = selector.value as Int,
                    onClick = {
                        when (panel) {
                            is PanelList.RentalList -> {
                                // Which page opens depends on the panel type, not on the item.
                                // Panel types without a branch make the click do nothing.
                                RantListPageActivity.launch(pageContext)
                            }

                            is PanelList.ViewRecordList -> {
                                PlayRecordPageActivity.launch(pageContext)
                            }

                            is PanelList.ToViewList -> {
                                WaitWatchPageActivity.launch(pageContext)
                            }

                            is PanelList.FavoriteList -> {
                                // The favorite page is opened with start(pageContext), whereas the
                                // other three pages use launch(pageContext).
                                FavoritePageActivity.start(pageContext)
                            }

                            else -> {}
                        }
                    }
                )
            }

            else -> {
                // Same focus wiring and click routing as the IndexItem branch, but no count is
                // passed to the card.
                ComposeUI.WatchMoreVideoCard(
                    modifier = Modifier
                        .focusRequester(focusRequesters[index])
                        .onFocusChanged { focusState ->
                            if (focusState.isFocused) {
                                focusRef.element = focusRequesters[index]
                            }
                        },
                    onClick = {
                        when (panel) {
                            is PanelList.RentalList -> {
                                RantListPageActivity.launch(pageContext)
                            }

                            is PanelList.ViewRecordList -> {
                                PlayRecordPageActivity.launch(pageContext)
                            }

                            is PanelList.ToViewList -> {
                                WaitWatchPageActivity.launch(pageContext)
                            }

                            is PanelList.FavoriteList -> {
                                FavoritePageActivity.start(pageContext)
                            }

                            else -> {}
                        }
                    }
                )
            }
        }
    }
}
