/*
 * Draws a horizontal row of clickable TV cards, one for each item in the category menu's list,
 * with the menu's name as a title above it. Each card gets the FocusRequester at its own index.
 * When a card gains focus, that requester is handed to onFocused so the caller can send focus back
 * to it later. A click opens either FilterPageActivity or RankListPageActivity, chosen from the
 * item's id and type, and passes along the sourceId, groupName and videoId given here. Cards with
 * an image URL show the image under a tint with the name on top; all others show only the name.
 */
package app.seldetix

import android.app.Activity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.ixvinix.activity.FilterPageActivity
import com.ixvinix.activity.RankListPageActivity
import com.ixvinix.foundation.extension.bringIntoViewIfChildrenAreFocused
import com.ixvinix.myVideotv.R
import app.category.titleText
import app.ux.MenuItem
import theme.MenuColors.menuColor07
import theme.pixelToDp
import theme.pixelToSp
import theme.categoryRowPadding

/**
 * The caller's modifier, 280 by 112 scaled pixels by default, is the base of every card's
 * modifier. Its size therefore applies to each card, not to the row.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SubCardsRow(
    sourceId: String = "",
    groupName: String = "",
    videoId: String = "",
    categoryMenu: MenuItem,
    modifier: Modifier = Modifier.size(280.pixelToDp(), 112.pixelToDp()),
    onFocused: (FocusRequester) -> Unit
) {

    // The cast requires the composition to be hosted in an Activity, otherwise it throws
    // ClassCastException. That Activity is the context both open calls launch from.
    val context = LocalContext.current as Activity
    // One FocusRequester per menu entry, created again when the entry count changes and indexed
    // by position, so requesters[index] belongs to the card at that index.
    val requesters =
        remember(categoryMenu.getCategoryMenuList().getItems().size) { List(categoryMenu.getCategoryMenuList().getItems().size) { FocusRequester() } }
    Column(modifier = Modifier.categoryRowPadding().bringIntoViewIfChildrenAreFocused()) {
        // An empty menu name skips the title entirely, so the row takes no space for it.
        if (categoryMenu.getName().isNotEmpty()) {
            titleText(
                categoryMenu.getName(),
                Modifier.padding(horizontal = 64.pixelToDp(), vertical = 0.dp)
            )
        }
        // The 64-pixel horizontal content padding matches the title's horizontal padding, so the
        // first card lines up under the title text. When focus re-enters the row with no child to
        // restore, focusRestorer falls back to requesters[0], the first card.
        LazyRow(
            modifier = Modifier.focusRestorer { requesters[0] },
            horizontalArrangement = Arrangement.spacedBy(32.pixelToDp()),
            contentPadding = PaddingValues(horizontal = 64.pixelToDp(), vertical = 0.dp)
        ) {
            // This list and requesters are both built from the same item count, so index i in each
            // refers to the same card.
            val singleGenreCategoryMenu = categoryMenu.getCategoryMenuList().getItems()
            itemsIndexed(singleGenreCategoryMenu) { index, item ->
                val interactionSource = remember { MutableInteractionSource() }
                // The Surface uses this interactionSource, so isFocused follows the card's own
                // focus and drives the tint and text colours below.
                val isFocused by interactionSource.collectIsFocusedAsState()
                // Both focus hooks are chained onto the caller's modifier, so each card keeps the
                // caller's size and also gets its own requester.
                val modifierContainer = modifier
                    .focusRequester(requesters[index])
                    .onFocusChanged {
                        // Only focus gains reach onFocused; a focus loss does nothing.
                        if (it.isFocused) {
                            onFocused(requesters[index])
                        }
                    }
                // A focused card scales to 1.1 times and switches to the focus_highlight container
                // colour. It also gains a 2-pixel border in that colour with the same 12-pixel
                // corners; an unfocused card has no border.
                Surface(

                    onClick = {
                        val type = item.getType()
                        val id = item.getId()
                        val name = item.getName()

                        if (id.equals("filter", true) ||
                            type.equals("StoreService", true) ||
                            type.equals("HotPaid", true)
                        ) {
                            // The filter page is chosen when the id is "filter" or the type is
                            // "StoreService" or "HotPaid", compared ignoring case. For example,
                            // type "hotpaid" with id "42" lands here, and the id is not forwarded.
                            FilterPageActivity.open(
                                context,
                                groupName,
                                sourceId,
                                type,
                                name,
                                videoId,
                                null
                            )
                        } else {
                            // Every other item opens the rank list page, which is the only target
                            // that receives the item's id.
                            RankListPageActivity.open(context, type, id, name, videoId, sourceId)
                        }
                    },

                    interactionSource = interactionSource,
                    modifier = modifierContainer,
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = colorResource(id = R.color.card_background),
                        focusedContainerColor = colorResource(id = R.color.focus_highlight)
                    ),
                    shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(12.pixelToDp())),
                    scale = ClickableSurfaceDefaults.scale(focusedScale = 1.1f),
                    border = ClickableSurfaceDefaults.border(
                        border = Border.None,
                        focusedBorder = Border(
                            border = BorderStroke(2.pixelToDp(), colorResource(id = R.color.focus_highlight)),
                            shape = RoundedCornerShape(12.pixelToDp())
                        )
                    )

                ) {
                    Box(
                        contentAlignment = Alignment.Center, modifier = Modifier.fillMaxSize()
                    ) {
                        val imageUrl = item.getImageUrl()
                        // Only a non-null, non-empty URL draws an image; any other value takes the
                        // text-only branch.
                        if (!imageUrl.isNullOrEmpty()) {
                            // Crop fills the card while keeping the image's aspect ratio and trims
                            // whatever overflows. The crossfade fades the image in once it has
                            // loaded.
                            AsyncImage(
                                model = ImageRequest
                                    .Builder(LocalContext.current)
                                    .data(item.getImageUrl())
                                    .crossfade(true)
                                    .allowHardware(true)
                                    .build(),
                                contentDescription = null,
                                contentScale = ContentScale.Crop
                            )
                            // Tint overlay over the image, depending on focus
                            Spacer(modifier = Modifier
                                .fillMaxSize()
                                .background(colorResource(if (isFocused) R.color.card_overlay_focused else R.color.card_overlay))
                            )
                            // The name is drawn last in the centred Box, so it sits on top of the
                            // image and overlay, kept to one line with an ellipsis.
                            Text(
                                text = item.getName(),
                                modifier = Modifier.padding(32.pixelToDp()),
                                color = colorResource(if (isFocused) R.color.focus_highlight else R.color.card_text),
                                fontSize = 32.pixelToSp(),
                                fontWeight = FontWeight.Bold,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        } else {
                            // With no image, the name turns black on focus, over the
                            // focus_highlight container, and uses menuColor07 otherwise.
                            Text(
                                text = item.getName(),
                                modifier = Modifier.padding(32.pixelToDp()),
                                color = if (isFocused) Color.Black else menuColor07,
                                fontSize = 32.pixelToSp(),
                                fontWeight = FontWeight.Bold,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }

                    }

                }
            }
        }
    }
}
