package app.seldetix

import android.app.Activity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import app.ux.VideoPanel
import theme.pixelToDp

// The row's flags as its pieces read and write them.
internal fun MutableState<Boolean>.isExitPending(): Boolean = value

internal fun MutableState<Boolean>.setExitPending(pending: Boolean) {
    value = pending
}

internal fun MutableState<Boolean>.setPostersFocused(focused: Boolean) {
    value = focused
}

/**
 * The big-poster row: the panel's title with its "more" button, hidden while the posters beside
 * it have focus. Leaving the posters (left from the first, back, up or down) shows the button
 * again and scrolls the posters back to the start; while the row still has focus, the button
 * takes it.
 */
@Composable
fun SeldeTixRow(videoRow: VideoPanel, type: String, groupName: String, onFocused: (FocusRequester) -> Unit) {
    val activity = LocalContext.current as Activity
    val listState = rememberLazyListState()
    val buttonRequester = remember { FocusRequester() }
    val firstPosterRequester = remember { FocusRequester() }
    val postersFocused = remember { mutableStateOf(false) }
    val exitState = remember { mutableStateOf(false) }
    var rowHasFocus by remember { mutableStateOf(false) }
    LaunchedEffect(exitState.value) {
        if (rowHasFocus) {
            ScrollToTopAndFocus(listState, buttonRequester, exitState)
        } else if (exitState.isExitPending()) {
            listState.scrollToItem(0)
            exitState.setExitPending(false)
        }
    }
    Row(
        Modifier
            .fillMaxWidth()
            .height(pixelToDp(760))
            .onFocusChanged { rowHasFocus = it.hasFocus },
        verticalAlignment = Alignment.Bottom
    ) {
        AnimatedVisibility(visible = !postersFocused.value) {
            with(PosterActionButton(buttonRequester, videoRow, postersFocused, onFocused, activity, groupName)) { invoke() }
        }
        Box(Modifier.weight(1f)) {
            SeldeTixRowContent(listState, videoRow, postersFocused, exitState, firstPosterRequester, activity, type)
        }
    }
}
