/*
 * Lays out one lazy-list entry as FocusedItemContent does, but hands its callbacks to named
 * function classes instead of inline lambdas. The selector at the index picks the card: Item gives
 * a StandardVideoCard whose content comes from RankingCardContent, Footer gives a watch-more card
 * with its Int value, and anything else a watch-more card with 0. Every card is bound to the
 * requester at the same index and reports focus through a FocusRequesterUpdater sharing
 * requesterRef. Watch-more clicks go to PageNavigationAction with the panel and pageContext.
 */
package app.ui.cards

import android.content.Context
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
import tvcompose.WatchMoreVideoCard
import com.ixvinix.foundation.ui.ItemSelector
import kotlin.jvm.internal.Ref
import videomodel.PanelList
import videomodel.Video

class SelectorItemContent(
    private val selectors: List<ItemSelector>,
    private val focusRequesters: List<FocusRequester>,
    private val panel: PanelList,
    private val requesterRef: Ref.ObjectRef<FocusRequester?>,
    private val context: Context,
    private val pageContext: Context
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    /**
     * Same change-bit handling as FocusedItemContent: unknown scope or index bits are filled from
     * composer.changed before deciding whether to skip.
     */
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var changed = changed
        if ((changed and 6) == 0) {
            changed = changed or (if (composer.changed(scope)) 4 else 2)
        }
        if ((changed and 48) == 0) {
            changed = changed or (if (composer.changed(index)) 32 else 16)
        }
        // Skip only when both arguments are unchanged and the composer allows skipping
        if ((changed and 147) != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1091073711,
                    changed,
                    -1,
                    "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:188)"
                )
            }
            // selectors and focusRequesters are read at the same index, so both must cover it.
            val selector: ItemSelector = selectors[index]
            if (selector is ItemSelector.Item) {
                composer.startReplaceableGroup(1307687737)
                // A new FocusRequesterUpdater is built on each composition of this item; it writes
                // focusRequesters[index] into requesterRef when the card gains focus.
                StandardVideoCard(
                    Modifier.focusRequester(focusRequesters[index])
                        .onFocusChanged(FocusRequesterUpdater(focusRequesters, index, requesterRef)),
                    (selector as ItemSelector.Item).value as Video,
                    composableLambda(
                        composer, 707987106, true,
                        RankingCardContent(selector, index, panel, context)
                    ), composer, 384, 0
                )
                composer.endReplaceableGroup()
            } else {
                if (selector is ItemSelector.Footer) {
                    // The footer value is cast to Int, so a Footer holding anything else throws
                    // here.
                    composer.startReplaceableGroup(1307688398)
                    WatchMoreVideoCard(
                        Modifier.focusRequester(focusRequesters[index])
                            .onFocusChanged(FocusRequesterUpdater(focusRequesters, index, requesterRef)),
                        (selector as ItemSelector.Footer).value as Int,
                        PageNavigationAction(panel, pageContext), composer, 0, 0
                    )
                    composer.endReplaceableGroup()
                } else {
                    // Fallback for any other selector type, still focusable and navigating like
                    // the footer but showing 0.
                    composer.startReplaceableGroup(1307688913)
                    WatchMoreVideoCard(
                        Modifier.focusRequester(focusRequesters[index])
                            .onFocusChanged(
                                FocusRequesterUpdater(
                                    focusRequesters,
                                    index,
                                    requesterRef
                                )
                            ),
                        0, PageNavigationAction(panel, pageContext), composer, 0, 2
                    )
                    composer.endReplaceableGroup()
                }
            }
            // Returns after ending the trace so skipToGroupEnd only runs on the skip path.
            if (isTraceInProgress()) {
                traceEventEnd()
                return
            }
            return
        }
        composer.skipToGroupEnd()
    }
}
