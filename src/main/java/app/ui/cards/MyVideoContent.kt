package app.ui.cards

import android.content.Context
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.tv.material3.Text
import app.tv.compose.ComposeUI
import kotlin.jvm.internal.Ref
import state.ContentState
import theme.ComposeUtil
import videomodel.PanelList

/**
 * The my-videos page for its current state: a spinner while loading, one row per list (rentals,
 * history, watch later, favourites) once loaded, or the message of an empty or failed load.
 */
@Composable
fun myVideoContent(context: Context, state: ContentState) {
    when (state) {
        is ContentState.LoadingState -> ComposeUI.StandardProgressIndicator()
        is ContentState.LoadedState -> {
            @Suppress("UNCHECKED_CAST")
            val panels = state.data as List<PanelList>
            val focusRef = remember { Ref.ObjectRef<FocusRequester>() }
            LazyColumn(content = VideoColumnContent(panels, focusRef, context, context))
        }
        is ContentState.EmptyState -> Text(
            text = state.message.asString(context),
            color = Color.White,
            fontSize = ComposeUtil.pixelToSp(32)
        )
    }
}
