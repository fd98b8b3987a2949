/*
 * Renders a poster side panel: the item's title above a pill-shaped "watch more" button that logs
 * a Click event and opens RankListPageActivity for the item's menu and group. The class takes its
 * focus requester, item, shared postersFocused state, focus callback, activity and group name at
 * construction. It exposes them through a composable invoke on AnimatedVisibilityScope, so it can
 * only be called from inside an AnimatedVisibility content block. The button owns requester: the
 * column's focusRestorer returns focus to it, a D-pad right press updates postersFocused, and each
 * focus gain hands requester to onFocus.
 */
package app.seldetix

import android.app.Activity
import android.view.KeyEvent
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Text
import app.player.AnalyticsTracker
import app.ux.VideoPanel
import com.ixvinix.activity.RankListPageActivity
import androidx.compose.ui.res.stringResource
import com.ixvinix.myVideotv.R
import theme.MenuColors
import theme.pixelToDp
import theme.pixelToSp

class PosterActionButton (
    private val requester: FocusRequester, private val item: VideoPanel,
    private val postersFocused: MutableState<Boolean>,
    private val onFocus: (FocusRequester) -> Unit,
    private val activity : Activity,
    private val groupName: String ) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // The column fills the full height and 23 percent of the width and centers its children
        // vertically. focusRestorer sends focus that re-enters the column to the button registered
        // with requester.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(0.23f)
                .padding(start = 64.pixelToDp())
                .focusRestorer { requester },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // displayTitle is force-unwrapped, so a null title throws during composition. Longer
            // titles are cut to two lines with an ellipsis.
            Text(
                item.displayTitle!!,
                color = MenuColors.menuColor07,
                fontSize = 48.pixelToSp(),
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )

            Spacer(Modifier.height(32.pixelToDp()))

            // On click the title goes to the tracker twice, once as the label and once with a
            // Group_ prefix. The activity is then opened with the item's menu fields plus the
            // group name held by this class.
            Button(
                onClick = {
                    AnalyticsTracker.trackEvent(
                        "Click",
                        item.displayTitle,
                        "Group_${item.displayTitle}"
                    )
                    RankListPageActivity.open(
                        activity,
                        item.menuType,
                        item.menuId,
                        item.displayTitle,
                        item.menuName,
                        groupName
                    )
                },
                modifier = Modifier
                    .focusRequester(requester)
                    .onKeyEvent {
                        // D-pad right press flags the state; the event is not consumed
                        if (it.nativeKeyEvent.action == KeyEvent.ACTION_DOWN &&
                            it.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        ) {
                            postersFocused.setPostersFocused(true)
                        }
                        // Returning false leaves the key event unhandled, so the normal focus
                        // search still moves focus to the right after the flag is set.
                        false
                    }
                    .onFocusChanged {
                        // This runs only when focus is gained, not when it is lost, and passes
                        // this button's own requester to the callback.
                        if (it.isFocused) onFocus(requester)
                    },
                scale = ButtonDefaults.scale(focusedScale = 1.1f),
                shape = ButtonDefaults.shape(shape = RoundedCornerShape(90)),
                colors = ButtonDefaults.colors(
                    containerColor = MenuColors.menuColor07,
                    contentColor = Color.Black,
                    focusedContainerColor = MenuColors.menuColor07,
                    focusedContentColor = Color.Black
                ),
                contentPadding = PaddingValues(
                    start = 50.pixelToDp(),
                    top = 18.pixelToDp(),
                    end = 50.pixelToDp(),
                    bottom = 18.pixelToDp()
                ),
                content = { Text(stringResource(R.string.watch_more), fontSize = 32.pixelToSp()) }
            )
        }
    }
}
