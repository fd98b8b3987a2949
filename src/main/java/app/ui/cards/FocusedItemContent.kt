/*
 * Composes one entry of a lazy row of video cards, picking the card from the selector at the given
 * index. An Item becomes a StandardVideoCard whose tagged image content logs a tracking event and
 * opens the video on click. A Footer, or any other selector, becomes a watch-more card that
 * launches the list page for the panel's type. Each card attaches the requester at the same index
 * and writes it into the shared requesterRef when focused, so the ref holds the requester of the
 * last focused card. Change bits decide whether the entry can be skipped.
 */
package app.ui.cards

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import tvcompose.StandardVideoCard
import tvcompose.TagVideoImageCard
import tvcompose.WatchMoreVideoCard
import app.util.AppUtils
import app.util.GaTracker
import com.ixvinix.activity.FavoritePageActivity
import com.ixvinix.activity.PlayRecordPageActivity
import com.ixvinix.activity.RantListPageActivity
import com.ixvinix.activity.WaitWatchPageActivity
import com.ixvinix.foundation.ui.ItemSelector
import com.ixvinix.myVideotv.R
import kotlin.jvm.internal.Ref
import videomodel.PanelList
import videomodel.Video
import videomodel.VideoMapper

/**
 * Fields are captured once; selectors and focusRequesters are parallel lists indexed by item
 * position, context serves strings and video opening, and pageContext launches list pages.
 */
class FocusedItemContent(
    private val selectors: List<ItemSelector>,
    private val focusRequesters: List<FocusRequester>,
    private val panel: PanelList,
    private val requesterRef: Ref.ObjectRef<FocusRequester?>,
    private val context: Context,
    private val pageContext: Context
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    /**
     * changed is a bitmask in which the caller may already mark scope and index as same or
     * different.
     */
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var changed = changed
        // Both scope bits clear means unknown, so the composer compares the scope and records 4 if
        // changed or 2 if same.
        if ((changed and 6) == 0) {
            changed = changed or (if (composer.changed(scope)) 4 else 2)
        }
        // Same for index one field up. Example: changed 0 with both unchanged gives 2, then 18; 18
        // and 147 is 18, not 146, so the body runs, since skipping also needs bit 128 set and bit
        // 1 clear.
        if ((changed and 48) == 0) {
            changed = changed or (if (composer.changed(index)) 32 else 16)
        }
        // Skip only when both arguments are unchanged and the composer allows skipping
        if ((changed and 147) != 146 || !composer.skipping) {
            // Trace start and end run only while a trace is being recorded.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1091073711,
                    changed,
                    -1,
                    "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:188)"
                )
            }
            // index must be valid for selectors and focusRequesters alike, or the lookup throws.
            val selector: ItemSelector = selectors[index]
            if (selector is ItemSelector.Item) {
                // Each branch opens and closes its own keyed replaceable group, so the composer
                // can tell card kinds apart when the selector type at an index changes.
                composer.startReplaceableGroup(-2134262706)
                StandardVideoCard(
                    Modifier.focusRequester(focusRequesters[index])
                        .onFocusChanged { focusState ->
                            if (focusState.isFocused) {
                                // Nothing here clears the ref on focus loss, so it keeps the
                                // requester of the last card that gained focus.
                                requesterRef.element = focusRequesters[index]
                            }
                        },
                    (selector as ItemSelector.Item).value as Video,
                    composableLambda(
                        composer,
                        -789826354,
                        true,
                        { interactionSource: MutableInteractionSource, cardComposer: Composer, cardChanged: Int ->
                            var dirty = cardChanged
                            // The card content does the same unknown-then-compare step for
                            // interactionSource, marking 4 or 2.
                            if ((dirty and 14) == 0) {
                                dirty = dirty or (if (cardComposer.changed(interactionSource)) 4 else 2)
                            }
                            // Composes unless the bits masked by 91 equal 18; with cardChanged 0
                            // and an unchanged source, dirty is 2, and 2 and 91 is 2, so it
                            // composes.
                            if ((dirty and 91) != 18 || !cardComposer.skipping) {
                                if (isTraceInProgress()) {
                                    traceEventStart(
                                        -789826354,
                                        dirty,
                                        -1,
                                        "com.ixvinix.general.ui.keepWatchVideoCards.<anonymous>.<anonymous> (ComposeUI.kt:340)"
                                    )
                                }
                                // Thumbnail and tags come from the video; the flags shift the
                                // source's bits three places into the next field, so dirty 4
                                // becomes 32, before or-ing in 24576.
                                TagVideoImageCard(
                                    ((selector as ItemSelector.Item).value as Video).thumbnail,
                                    interactionSource,
                                    ((selector as ItemSelector.Item).value as Video).topTag,
                                    ((selector as ItemSelector.Item).value as Video).bottomTag,
                                    true,
                                    {
                                        // Matches OpenVideoPageAction: logs an event labelled with
                                        // the panel and video titles, then opens the video.
                                        val clickedPanel = panel
                                        val video = (selector as ItemSelector.Item).value as Video
                                        GaTracker.trackEvent(
                                            context.getString(R.string.ga_category),
                                            context.getString(R.string.ga_action),
                                            context.getString(R.string.ga_label, clickedPanel.title, video.title)
                                        )
                                        // context must be an Activity or the cast throws.
                                        AppUtils.openByType(
                                            context as Activity,
                                            video.seriesType,
                                            null,
                                            VideoMapper.toPlaybackItem(video)
                                        )
                                    },
                                    cardComposer,
                                    ((dirty shl 3) and 112) or 24576,
                                    0
                                )
                                if (isTraceInProgress()) {
                                    traceEventEnd()
                                }
                            } else {
                                // Unchanged source with skipping allowed keeps the earlier image
                                // card.
                                cardComposer.skipToGroupEnd()
                            }
                        }
                    ),
                    composer,
                    384,
                    0
                )
                composer.endReplaceableGroup()
            } else {
                // A Footer's value must be an Int, or the cast throws.
                if (selector is ItemSelector.Footer) {
                    composer.startReplaceableGroup(-2134262019)
                    WatchMoreVideoCard(
                        Modifier.focusRequester(focusRequesters[index])
                            .onFocusChanged { focusState ->
                                if (focusState.isFocused) {
                                    requesterRef.element = focusRequesters[index]
                                }
                            },
                        (selector as ItemSelector.Footer).value as Int,
                        ({
                            // Picks the list page by the panel's type and launches it with
                            // pageContext; a panel of any other type makes the click do nothing.
                            if (panel is PanelList.RentalList) {
                                RantListPageActivity.launch(pageContext)
                            } else if (panel is PanelList.ViewRecordList) {
                                PlayRecordPageActivity.launch(pageContext)
                            } else if (panel is PanelList.ToViewList) {
                                WaitWatchPageActivity.launch(pageContext)
                            } else if (panel is PanelList.FavoriteList) {
                                FavoritePageActivity.start(pageContext)
                            }
                            Unit
                        }),
                        composer,
                        0,
                        0
                    )
                    composer.endReplaceableGroup()
                } else {
                    // Any other selector still gets a focusable watch-more card, showing 0 instead
                    // of a footer value.
                    composer.startReplaceableGroup(-2134261504)
                    WatchMoreVideoCard(
                        Modifier.focusRequester(focusRequesters[index])
                            .onFocusChanged { focusState ->
                                if (focusState.isFocused) {
                                    requesterRef.element = focusRequesters[index]
                                }
                            },
                        0,
                        ({
                            if (panel is PanelList.RentalList) {
                                RantListPageActivity.launch(pageContext)
                            } else if (panel is PanelList.ViewRecordList) {
                                PlayRecordPageActivity.launch(pageContext)
                            } else if (panel is PanelList.ToViewList) {
                                WaitWatchPageActivity.launch(pageContext)
                            } else if (panel is PanelList.FavoriteList) {
                                FavoritePageActivity.start(pageContext)
                            }
                            Unit
                        }),
                        composer,
                        0,
                        2
                    )
                    composer.endReplaceableGroup()
                }
            }
            // Both paths return, so skipToGroupEnd runs only when the body was skipped.
            if (isTraceInProgress()) {
                traceEventEnd()
                return
            }
            return
        }
        // Skipped: the composer keeps what this entry emitted before.
        composer.skipToGroupEnd()
    }


}
