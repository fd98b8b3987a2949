/*
 * Shows the ranking page. A Koin-built view model, keyed by the stored login and device values,
 * exposes a state flow. Each state is crossfaded into a spinner, a message, or a vertical list of
 * RankRow. Each row builds a panel and one focus requester per item and delegates card rendering
 * to SelectorItemContent.
 */
package ranklist.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Text
import app.tv.compose.ComposeUI
import app.ui.cards.SelectorItemContent
import app.ui.cards.SelectorTypeMapper
import app.util.AppUtils
import com.ixvinix.ranklist.presentation.viewmodel.RankListViewModel
import kotlin.jvm.internal.Ref
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import state.ContentState
import theme.ComposeUtil
import videomodel.PanelList
import videomodel.RankContent

/**
 * The ranking chart: one row of ranked videos per ranking menu, each ending in a card that opens
 * the menu's full list. Back hands over to [onBack].
 */
@Composable
fun RankListScreen(onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    // parametersOf is positional, so these five values must stay in the order the view model's
    // definition takes them: uid, session, the fixed device type, device id, then the stored
    // dmsId.
    val viewModel: RankListViewModel = koinViewModel(parameters = {
        parametersOf(
            AppUtils.getSsoUid(context),
            AppUtils.getSsoSession(context),
            "AndroidTV",
            AppUtils.getDeviceId(context),
            AppUtils.getStringPref(context, "dmsId")
        )
    })
    // Collection pauses while the lifecycle is below STARTED, so no state is gathered for a hidden
    // screen.
    val state by viewModel.stateFlow.collectAsStateWithLifecycle()
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Crossfade animates whenever the collected state object changes, including from one
        // loaded list to another.
        Crossfade(targetState = state, label = "") { current ->
            when (current) {
                is ContentState.LoadingState -> ComposeUI.StandardProgressIndicator()
                is ContentState.EmptyState -> Text(
                    text = current.message.asString(context),
                    color = Color.White,
                    fontSize = ComposeUtil.pixelToSp(32)
                )
                is ContentState.LoadedState -> {
                    // The cast assumes a loaded state always holds RankContent.RankList elements;
                    // the compiler cannot check it.
                    @Suppress("UNCHECKED_CAST")
                    val lists = current.data as List<RankContent.RankList>
                    // LazyColumn composes only the rows on screen.
                    LazyColumn(Modifier.fillMaxSize()) {
                        items(lists) { rankList -> RankRow(rankList) }
                    }
                }
            }
        }
    }
}

@Composable
private fun RankRow(rankList: RankContent.RankList) {
    val context = LocalContext.current
    // Keyed on rankList, so the panel is rebuilt only when a different list arrives, not on every
    // recomposition.
    val panel = remember(rankList) {
        PanelList.RankList(rankList.name, rankList.items, rankList.menuType, rankList.menuId)
    }
    // Recreated with rankList so the number of requesters always equals the number of items
    // indexed by the row.
    val focusRequesters = remember(rankList) { List(rankList.items.size) { FocusRequester() } }
    // Remembered without a key, so this single holder survives recompositions and rankList
    // changes, and every item receives the same instance.
    val requesterRef = remember { Ref.ObjectRef<FocusRequester?>() }
    Column {
        ComposeUI.BlockTitleText(rankList.name.asString(context))
        LazyRow(
            contentPadding = PaddingValues(
                start = ComposeUtil.pixelToDp(64),
                top = ComposeUtil.pixelToDp(32),
                end = ComposeUtil.pixelToDp(118),
                bottom = ComposeUtil.pixelToDp(32)
            ),
            horizontalArrangement = Arrangement.spacedBy(ComposeUtil.pixelToDp(32))
        ) {
            // Items are produced by count and index, and contentType lets LazyRow reuse
            // compositions of items that share a type. The cast adapts SelectorItemContent's
            // result to the item lambda type that items expects.
            @Suppress("UNCHECKED_CAST")
            items(
                count = rankList.items.size,
                contentType = SelectorTypeMapper(rankList.items),
                itemContent = SelectorItemContent(rankList.items, focusRequesters, panel, requesterRef, context, context)
                    as @Composable LazyItemScope.(Int) -> Unit
            )
        }
    }
}
