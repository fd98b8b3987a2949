/*
 * Draws one horizontal row of video cards driven by D-pad focus, and turns certain key presses
 * into a request to leave the row. Each card opens the detail page or starts playback through
 * AppUtils, passing the activity and the type string. To leave the row, a card writes false to
 * focusedState and true to exitState, and the caller reacts to those states. Only the first card
 * is attached to the FocusRequester, so the caller can move focus back to the start of the row.
 */
package app.seldetix

import android.app.Activity
import android.view.KeyEvent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onKeyEvent
import app.util.AppUtils
import app.model.VideoInfo
import app.ux.VideoPanel
import com.ixvinix.foundation.extension.thenIfFlag
import theme.ComposeUtil

@Composable
fun SeldeTixRowContent(
    listState: LazyListState,
    videoRow: VideoPanel,
    focusedState: MutableState<Boolean>,
    exitState: MutableState<Boolean>,
    focusRequester: FocusRequester,
    activity: Activity,
    type: String
) {
    // Padding and spacing are given in pixels and converted through ComposeUtil.pixelToDp. The
    // large top padding, together with bottom alignment, leaves space above the cards.
    LazyRow(
        state = listState,
        contentPadding = PaddingValues(
            start = ComposeUtil.pixelToDp(64),
            top = ComposeUtil.pixelToDp(124),
            end = ComposeUtil.pixelToDp(64)
        ),
        horizontalArrangement = Arrangement.spacedBy(ComposeUtil.pixelToDp(24)),
        verticalAlignment = Alignment.Bottom
    ) {
        // Video ids are used as item keys, so Compose rejects a row that holds two videos with the
        // same id.
        itemsIndexed(videoRow.videos as List<VideoInfo>, key = { _, item -> item.id }) { index, video ->
            SeldeTixCard(
                modifier = Modifier
                    .thenIfFlag(
                        flag = index == 0,
                        ifTrueModifier = Modifier
                            // 第一項：按下 DPAD_LEFT 時更新狀態
                            .onKeyEvent {
                                val event = it.nativeKeyEvent
                                // Only the first card consumes the LEFT press, on ACTION_DOWN, so
                                // the press exits the row instead of reaching the default focus
                                // search. On every other card, LEFT passes through unchanged.
                                if (event.action == KeyEvent.ACTION_DOWN &&
                                    event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                                ) {
                                    focusedState.value = false
                                    exitState.value = true
                                    true
                                } else {
                                    false
                                }
                            }
                            .focusRequester(focusRequester = focusRequester),
                        ifFalseModifier = Modifier
                    )
                    .onKeyEvent { event ->
                        val nativeKeyEvent = event.nativeKeyEvent
                        // Every card, the first one included, matches these keys on ACTION_UP, so
                        // the exit happens on release. The ACTION_DOWN of UP and DOWN is not
                        // consumed here.
                        if (nativeKeyEvent.action == KeyEvent.ACTION_UP &&
                            (nativeKeyEvent.keyCode == KeyEvent.KEYCODE_BACK ||
                                    nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                                    nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                        ) {
                            focusedState.value = false
                            exitState.value = true
                            true
                        } else {
                            false
                        }
                    },
                data = video,
                goToMetaPage = { videoId, seriesType -> AppUtils.openDetail(activity, type, videoId, seriesType) },
                goToPlay = { data, index -> AppUtils.playByType(activity, type, data, index) }
            )
        }
    }
}
