/*
 * Picks one row composable per panel kind and builds the live-channel and video rows itself. Each
 * row creates one FocusRequester per card, kept with remember and keyed on its data so the list is
 * rebuilt when the data changes. These requesters go to the item builders together with the
 * onFocused callback, and the page records the card that last gained focus. A video panel is first
 * turned into a PanelList, whose kind depends on the panel type, before TagRowBuilder lays out its
 * cards.
 */
package app.tv.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import app.category.TagRowBuilder
import app.model.AdInfo
import app.model.ChannelV2
import app.model.VideoInfo
import app.seldetix.CharacterCardRow
import app.seldetix.LiveCardRowItems
import app.seldetix.SeldeTixRow
import app.seldetix.StillCardsRow
import app.tv.compose.ComposeUI
import app.ux.AdPanel
import app.ux.ChannelPanel
import app.ux.ChannelPanel2
import app.ux.UxCharacterPanel
import app.ux.UxPanel
import app.ux.UxStillPanel
import app.ux.VideoPanel
import com.ixvinix.foundation.extension.bringIntoViewIfChildrenAreFocused
import com.ixvinix.foundation.ui.ItemSelector
import theme.categoryRowPadding
import theme.pixelToDp
import uistate.Text
import videomodel.PanelList
import videomodel.toVideo

/**
 * One row of a category page, drawn by the row of the panel's kind: the banner carousel (ads),
 * the still card (type 22), the character row (type 23), live channel cards, the big-poster row
 * (type 15) or a video row (ranking for type 5, keep-watching for 11 and 16, plain otherwise).
 * Kinds without a row draw nothing. [onFocusRequester] learns the requester of each card that
 * gains focus, so the page can bring focus back to it.
 */
@Composable
fun CategoryPanelRow(
    panel: UxPanel,
    modifier: Modifier = Modifier,
    focusRequesterState: MutableState<FocusRequester?>,
    onFocusRequester: (FocusRequester) -> Unit,
    uxCategoryId: String,
    snackText: MutableState<String>,
    mainCategory: String,
    categoryName: String,
) {
    Box(modifier) {
        when (panel) {
            is AdPanel -> {
                // A null list becomes empty, and filterIsInstance drops nulls and entries of any
                // other type, so the emptiness check counts only usable ads and no carousel is
                // drawn without slides.
                val ads = panel.ads.orEmpty().filterIsInstance<AdInfo>()
                if (ads.isNotEmpty()) TopBannerCarousel(ads, onFocusRequester)
            }
            is UxStillPanel -> if (panel.clipList.isNotEmpty()) StillCardsRow(uxCategoryId, panel, onFocusRequester)
            is UxCharacterPanel -> {
                val characters = panel.characterData.characterList
                if (characters.isNotEmpty()) CharacterCardRow(panel.displayTitle, characters, onFocusRequester)
            }
            is ChannelPanel -> {
                // ChannelPanel and ChannelPanel2 draw the same live row. Both drop non-ChannelV2
                // entries before the emptiness check.
                val channels = panel.channels.orEmpty().filterIsInstance<ChannelV2>()
                if (channels.isNotEmpty()) LiveCardRow(panel.displayTitle, channels, snackText, onFocusRequester)
            }
            is ChannelPanel2 -> {
                val channels = panel.channels.orEmpty().filterIsInstance<ChannelV2>()
                if (channels.isNotEmpty()) LiveCardRow(panel.displayTitle, channels, snackText, onFocusRequester)
            }
            is VideoPanel -> if (!panel.videos.isNullOrEmpty()) {
                // The type is compared as the string "15". uxCategoryId becomes SeldeTixRow's
                // type, and categoryName becomes its groupName.
                if (panel.uxPanelType == "15") SeldeTixRow(panel, uxCategoryId, categoryName, onFocusRequester)
                else VideoRow(panel, categoryName, onFocusRequester)
            }
            else -> {}
        }
    }
}

@Composable
private fun LiveCardRow(title: String, channels: List<ChannelV2>, toastMsg: MutableState<String>, onFocused: (FocusRequester) -> Unit) {
    // Keyed on channels, so a new list gets fresh requesters of matching size, and requester i
    // always belongs to channel i.
    val focusRequesters = remember(channels) { List(channels.size) { FocusRequester() } }
    Column(Modifier.categoryRowPadding().bringIntoViewIfChildrenAreFocused()) {
        // A blank title leaves out the header. VideoRow, by contrast, always draws its title.
        if (title.isNotEmpty()) ComposeUI.BlockTitleText(title)
        LazyRow(
            contentPadding = PaddingValues(horizontal = pixelToDp(64)),
            horizontalArrangement = Arrangement.spacedBy(pixelToDp(32)),
            content = LiveCardRowItems(channels, focusRequesters, toastMsg, 0, onFocused)
        )
    }
}

@Composable
private fun VideoRow(panel: VideoPanel, groupType: String, onFocused: (FocusRequester) -> Unit) {
    val context = LocalContext.current
    val panelList = remember(panel) { panel.toPanelList() }
    // Sized from panelList.items, which already holds the footer card, so a panel with three
    // videos gets four requesters.
    val focusRequesters = remember(panel) { List(panelList.items.size) { FocusRequester() } }
    Column(Modifier.bringIntoViewIfChildrenAreFocused()) {
        ComposeUI.BlockTitleText(panel.displayTitle)
        LazyRow(
            contentPadding = PaddingValues(start = pixelToDp(64), top = pixelToDp(32), end = pixelToDp(118), bottom = pixelToDp(32)),
            horizontalArrangement = Arrangement.spacedBy(pixelToDp(32)),
            content = TagRowBuilder(panelList, focusRequesters, onFocused, panel.uxPanelType, context, context, groupType)
        )
    }
}

/** The panel's videos as cards, then the card that opens the whole list with the count left. */
private fun VideoPanel.toPanelList(): PanelList {
    val list = videos.orEmpty().filterIsInstance<VideoInfo>()
    // The footer shows how many videos the row leaves out. For example, with totalCount 20 and 8
    // usable videos it gets 12. Dropped null entries lower list.size and so raise the count.
    val items = list.map { ItemSelector.Item(it.toVideo()) } + ItemSelector.Footer(totalCount - list.size)
    val title = Text.Plain(displayTitle)
    // Any type other than "5", "11" or "16" gets a BasePanelList. Title, items, menuType and
    // menuId are the same in every case.
    return when (uxPanelType) {
        "5" -> PanelList.RankList(title, items, menuType, menuId)
        "11", "16" -> PanelList.KeepWatchList(title, items, menuType, menuId)
        else -> PanelList.BasePanelList(title, items, menuType, menuId)
    }
}
