package app.category

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.tv.foundation.lazy.grid.TvGridItemSpan
import androidx.tv.foundation.lazy.grid.TvLazyGridScope
import app.model.CharacterData
import app.tv.components.CharacterCard
import com.ixvinix.foundation.extension.thenIfFlag
import theme.pixelToDp

/**
 * Adds an optional full-width title and one card per character. A Back press below the first
 * columnCount items sets focusState.
 */
class CharacterGridBuilder(
    private val title: String?,
    private val characters: List<CharacterData.Character>,
    private val columnCount: Int,
    private val focusState: MutableState<Boolean>,
    private val requester: FocusRequester,
) : (TvLazyGridScope) -> Unit {
    override operator fun invoke(scope: TvLazyGridScope) {
        with(scope) {
            if (title != null) {
                // The title spans columnCount cells. Because columnCount is also the first-row
                // cutoff for Back, the title fills one row.
                item(span = { TvGridItemSpan(columnCount) }) { titleText(title = title) }
            }
            items(
                count = characters.size,
                key = { index ->
                    val character = characters[index]
                    character.characterId
                }) { index ->
                val character = characters[index]
                CharacterCard(
                    index = index,
                    data = character,
                    modifier = Modifier
                        .padding(bottom = pixelToDp(70))
                        .onKeyEvent(
                            remember(index, columnCount, focusState) {
                                { event: KeyEvent ->
                                    run {
                                        // Back is handled on key-up only, so one press sets the
                                        // flag once. Items with index below columnCount return
                                        // false and Back passes on.
                                        if (event.nativeKeyEvent.action == android.view.KeyEvent.ACTION_UP &&
                                            event.nativeKeyEvent.keyCode == android.view.KeyEvent.KEYCODE_BACK &&
                                            index >= columnCount
                                        ) {
                                            focusState.value = true
                                            true // 表示事件已處理
                                        } else {
                                            false
                                        }
                                    }
                                }
                            }
                        )
                        .thenIfFlag(
                            index == 0,
                            Modifier.focusRequester(requester)
                        )
                )
            }
        }
    }
}
