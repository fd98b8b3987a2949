/*
 * Lays out a horizontally scrolling row of character cards, with an optional title above it. Each
 * character gets its own FocusRequester, matched to it by list position. When a card gains focus,
 * its requester is passed to onFocused. When focus re-enters the row and there is no earlier
 * focused card to restore, the row falls back to the first card.
 */
package app.seldetix

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.focus.onFocusChanged
import app.category.titleText
import app.model.CharacterData
import app.tv.components.CharacterCard
import com.ixvinix.foundation.extension.bringIntoViewIfChildrenAreFocused
import theme.categoryRowPadding
import theme.pixelToDp

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun CharacterCardRow(
    title: String? = null,
    characterList: ArrayList<CharacterData.Character>,
    onFocused: (FocusRequester) -> Unit
) {
    // Created once on first composition and kept across recompositions. The list holds one
    // requester per character, and requesters[i] belongs to characterList[i].
    val focusRequesters = remember { List(characterList.size) { FocusRequester() } }

    Column(
        modifier = Modifier
            .bringIntoViewIfChildrenAreFocused()
            .categoryRowPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // When title is null, no title is drawn and the row starts directly under the column's
        // top.
        title?.let {
            titleText(it, Modifier.padding(horizontal = 64.pixelToDp()))
        }
        val listState = rememberLazyListState()
        LazyRow(
            modifier = Modifier.focusRestorer {
                // Fallback for focusRestorer: with no previously focused card to restore, focus
                // lands on the first card.
                focusRequesters[0]
            },
            state = listState,
            contentPadding = PaddingValues(horizontal = 64.pixelToDp()),
            horizontalArrangement = Arrangement.spacedBy(32.pixelToDp())
        ) {
            // Items are keyed by characterId, so each card keeps its item state when the list
            // reorders; LazyRow requires these ids to be unique.
            itemsIndexed(
                items = characterList,
                key = { _, character -> character.characterId }
            ) { index, character ->
                CharacterCard(index, character, Modifier.focusRequester(focusRequesters[index]).onFocusChanged { focusState ->
                    if (focusState.isFocused) {
                        // Only gaining focus triggers this. Losing focus reports nothing.
                        onFocused(focusRequesters[index])
                    }
                })
            }
        }
    }
}
