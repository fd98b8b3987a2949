/*
 * Fills a lazy row of video cards for one panel, choosing the card layout by the kind of
 * PanelList. A RankList hands each index to RankingItemsContent. A KeepWatchList builds its
 * footer, item and other cards from dedicated helper objects, and every other panel builds its
 * cards inline. In all three paths the item at index i is paired with focusRequesters[i], and a
 * card reports its requester through onFocusIndex when it gains focus. Clicks either start
 * playback through AppUtils or open RankListMorePageActivity for the panel.
 */
package app.category

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import app.tv.compose.ComposeUI.StandardVideoCard
import app.tv.compose.ComposeUI.TagVideoImageCard
import app.tv.compose.ComposeUI.WatchMoreVideoCard
import app.ui.cards.ItemTypeMapper
import app.util.AppUtils
import com.ixvinix.activity.RankListMorePageActivity
import com.ixvinix.foundation.ui.ItemSelector
import videomodel.PanelList
import videomodel.toPlaybackItem

/**
 * Implements the function type (LazyListScope) -> Unit, so an instance can be passed directly as
 * the content of a lazy list, which then calls invoke with its scope. Each card looks up its
 * requester by item index, so focusRequesters must hold at least as many entries as
 * panelList.items. context and activityContext must be Activity instances wherever a click casts
 * them.
 */
class TagRowBuilder(
    private val panelList: PanelList,
    private val focusRequesters: List<FocusRequester>,
    private val onFocusIndex: (FocusRequester) -> Unit,
    private val type: String,
    private val context: Context,
    private val activityContext: Context,
    private val groupType: String
) : (LazyListScope) -> Unit {
    /**
     * Only registers items on the scope. Each itemContent lambda runs later, when the lazy list
     * composes that index, so panelList, type and the contexts are read from this instance's
     * fields at that time.
     */
    override fun invoke(scope: LazyListScope) {

        // The RankList and KeepWatchList checks come first, and any other PanelList subtype falls
        // through to the else branch.
        when (panelList) {
            is PanelList.RankList -> {
                // For each composed index this creates a RankingItemsContent and invokes it with
                // the item scope (this) and the index, so the per-item layout for ranking panels
                // comes entirely from that object. The content type comes from ItemTypeMapper over
                // the same items list.
                scope.items(
                    count = panelList.items.size,
                    contentType = ItemTypeMapper(panelList.items),
                    itemContent = { index ->
                        RankingItemsContent(
                            selectors = panelList.items,
                            focusRequesters = focusRequesters,
                            onItemFocused = onFocusIndex,
                            panelList = panelList,
                            contentType = type,
                            context = context,
                            activityContext = activityContext,
                            groupType = groupType
                        )(this, index)
                    }
                )
            }

            is PanelList.KeepWatchList -> {
                // Keep-watch items branch on the selector subtype: Footer, Item, or any other
                // selector. Each gets its own focus notifier object, built from the same
                // onFocusIndex, requester list and index.
                scope.items(
                    count = panelList.items.size,
                    contentType = KeepWatchItemTypeMapper(panelList.items),
                    itemContent = { index ->
                        val v = panelList.items[index]
                        when (v) {
                            is ItemSelector.Footer -> {
                                // The footer's value must be an Int, because it is cast to one for
                                // the count shown on the card. Click handling is delegated to
                                // KeepWatchMoreClickAction, built from this panel, activityContext
                                // and groupType.
                                WatchMoreVideoCard(
                                    modifier = Modifier
                                        .focusRequester(focusRequesters[index])
                                        .onFocusChanged(
                                            KeepWatchFooterFocusNotifier(
                                                onFocusIndex,
                                                focusRequesters,
                                                index
                                            )
                                        ),
                                    count = v.value() as Int,
                                    onClick = KeepWatchMoreClickAction(
                                        panelList, activityContext, groupType
                                    )
                                )
                            }

                            is ItemSelector.Item -> {
                                // The image content for keep-watch items comes from a
                                // KeepWatchCardContent built from the selector, the panel, type
                                // and context. It receives the interaction source passed to
                                // imageCard.
                                StandardVideoCard(
                                    modifier = Modifier
                                        .focusRequester(focusRequesters[index])
                                        .onFocusChanged(
                                            KeepWatchItemFocusNotifier(
                                                onFocusIndex, focusRequesters, index
                                            )
                                        ),
                                    video = v.value(),
                                    imageCard = { source ->
                                        KeepWatchCardContent(
                                            v,
                                            panelList,
                                            type,
                                            context
                                        ).renderKeepWatchContent(source)
                                    }
                                )
                            }

                            else -> {
                                // Selectors that are neither Footer nor Item get a more card
                                // without a count. Inside this branch panelList is a
                                // KeepWatchList, so which open call runs depends on whether that
                                // list is also a BasePanelList; both calls pass the same
                                // arguments.
                                WatchMoreVideoCard(
                                    modifier = Modifier
                                        .focusRequester(focusRequesters[index])
                                        .onFocusChanged(
                                            KeepWatchMoreFocusNotifier(
                                                onFocusIndex, focusRequesters, index
                                            )
                                        ),
                                    onClick = {
                                        if (panelList is PanelList.BasePanelList) {
                                            // Passes the panel type, the panel id and the title
                                            // resolved against activityContext, with groupType
                                            // placed between two empty strings. activityContext
                                            // must be an Activity for the cast to succeed.
                                            RankListMorePageActivity.open(
                                                activityContext as Activity,
                                                panelList.panelType,
                                                panelList.panelId,
                                                panelList.title.asString(activityContext),
                                                "",
                                                groupType,
                                                ""
                                            )
                                        } else if (panelList is PanelList.KeepWatchList) {
                                            RankListMorePageActivity.open(
                                                activityContext as Activity,
                                                panelList.panelType,
                                                panelList.panelId,
                                                panelList.title.asString(activityContext),
                                                "",
                                                groupType,
                                                ""
                                            )
                                        }
                                    }
                                )
                            }
                        }
                    }
                )
            }
            else -> {
                // Captured once so that the contentType lambda and the itemContent lambda both
                // index the same list reference.
                val items = panelList.items
                // The content type is the ordinal of ItemSelector.Kind for Item and Footer
                // selectors and null for any other selector, so the lazy list only reuses a
                // composition between items of the same kind. For example, a row of Item, Item,
                // Footer yields ITEM.ordinal, ITEM.ordinal, FOOTER.ordinal.
                scope.items(
                    count = items.size,
                    contentType = { index ->
                        when (items[index]) {
                            is ItemSelector.Item -> ItemSelector.Kind.ITEM.ordinal
                            is ItemSelector.Footer -> ItemSelector.Kind.FOOTER.ordinal
                            else -> null
                        }
                    }
                ) { index ->
                    when (val item = items[index]) {
                        is ItemSelector.Item -> {
                            // The video is read from the selector again inside imageCard and
                            // onClick, so the thumbnail, the tags and the played item all come
                            // from item.value() at the time each lambda runs. On click,
                            // autoContinue is true only when type is "11" or "16" and
                            // AppUtils.getAutoContinuePlay(context) returns true. So type "11"
                            // with the setting on plays with auto-continue, while type "12" gives
                            // false without reading the setting. context must be an Activity for
                            // the playback call.
                            StandardVideoCard(
                                modifier = Modifier
                                    .focusRequester(focusRequesters[index])
                                    .onFocusChanged {
                                        // onFocusChanged runs on every focus state change,
                                        // including loss, but only a gain reports the requester.
                                        // As a result, onFocusIndex always holds the requester of
                                        // the card that most recently took focus.
                                        if (it.isFocused) onFocusIndex(
                                            focusRequesters[index]
                                        )
                                    },
                                video = item.value(),
                                imageCard = { interactionSource ->
                                    val video = item.value()
                                    TagVideoImageCard(
                                        imageUrl = video.thumbnail,
                                        interactionSource = interactionSource,
                                        topTag = video.topTag,
                                        bottomTag = video.bottomTag,
                                        onClick = {
                                            val data = item.value()
                                            val autoContinue =
                                                (type == "11" || type == "16") &&
                                                        AppUtils.getAutoContinuePlay(context)
                                            AppUtils.openByTypeWithPlay(
                                                context as Activity,
                                                data.seriesType,
                                                null,
                                                data.toPlaybackItem(),
                                                autoContinue
                                            )
                                        }
                                    )
                                }
                            )
                        }

                        is ItemSelector.Footer -> {
                            // Footer cards show the Int count held by the footer selector and open
                            // the panel's more page on click. A panel that is not a BasePanelList
                            // does nothing when this card is clicked.
                            WatchMoreVideoCard(
                                modifier = Modifier
                                    .focusRequester(focusRequesters[index])
                                    .onFocusChanged {
                                        // Same focus rule as the item card: only gaining focus
                                        // reports focusRequesters[index].
                                        if (it.isFocused) onFocusIndex(
                                            focusRequesters[index]
                                        )
                                    },
                                count = item.value() as Int,
                                onClick = {
                                    if (panelList is PanelList.BasePanelList) {
                                        // The arguments match the keep-watch more card: panel
                                        // type, panel id, resolved title, an empty string,
                                        // groupType, and another empty string.
                                        RankListMorePageActivity.open(
                                            activityContext as Activity,
                                            panelList.panelType,
                                            panelList.panelId,
                                            panelList.title.asString(activityContext),
                                            "",
                                            groupType,
                                            ""
                                        )
                                    } else if (panelList is PanelList.KeepWatchList) {
                                        RankListMorePageActivity.open(
                                            activityContext as Activity,
                                            panelList.panelType,
                                            panelList.panelId,
                                            panelList.title.asString(activityContext),
                                            "",
                                            groupType,
                                            ""
                                        )
                                    }
                                }
                            )
                        }

                        else -> {
                            // Selectors other than Item and Footer get a more card with no count.
                            // It uses the same focus reporting and the same more-page click as the
                            // footer card.
                            WatchMoreVideoCard(
                                modifier = Modifier
                                    .focusRequester(focusRequesters[index])
                                    .onFocusChanged {
                                        if (it.isFocused) onFocusIndex(
                                            focusRequesters[index]
                                        )
                                    },
                                onClick = {
                                    if (panelList is PanelList.BasePanelList) {
                                        // activityContext is cast to Activity here as well, so
                                        // this click requires the row to have been built with an
                                        // Activity as activityContext.
                                        RankListMorePageActivity.open(
                                            activityContext as Activity,
                                            panelList.panelType,
                                            panelList.panelId,
                                            panelList.title.asString(activityContext),
                                            "",
                                            groupType,
                                            ""
                                        )
                                    } else if (panelList is PanelList.KeepWatchList) {
                                        RankListMorePageActivity.open(
                                            activityContext as Activity,
                                            panelList.panelType,
                                            panelList.panelId,
                                            panelList.title.asString(activityContext),
                                            "",
                                            groupType,
                                            ""
                                        )
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }

    }
}
