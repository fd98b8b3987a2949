/*
 * A Compose settings screen with three toggle cards for playback preferences. Each toggle's
 * starting value is read from AppUtils once into remembered state. A click saves the negated value
 * through AppUtils, then flips the local state so the card redraws its status. The first card
 * holds the FocusRequester that focusRestorer returns focus to when focus re-enters the list.
 */
package membercenter.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.util.AppUtils
import app.player.AnalyticsTracker
import com.ixvinix.myVideotv.R

@Composable
fun PlaybackScreen() {
	var context = LocalContext.current
	// Remembered so the same requester survives recomposition, because focusRestorer hands this
	// object back.
	var focusRequester = remember { FocusRequester() }
	
	// 保存狀態
	var autoPass by remember { mutableStateOf(AppUtils.getAutoPass(context)) }
	var autoPlay by remember { mutableStateOf(AppUtils.getAutoPlay(context)) }
	var autoContinuePlay by remember { mutableStateOf(AppUtils.getAutoContinuePlay(context)) }
	
	LazyColumn(
		modifier = Modifier
			.padding(start = 32.dp, top = 50.dp, end = 32.dp, bottom = 32.dp)
			.fillMaxSize()
			.focusRestorer { focusRequester },
		verticalArrangement = Arrangement.spacedBy(16.dp),
	) {
		// The header is a shared lambda, so it is not rebuilt on each recomposition.
		item(content = PlaybackScreenComposables.playbackHeaderLambda)
		// The analytics event depends on the value before the toggle; for example, autoPass true
		// sends the string R.string.Z1.
		item {
			ItemCard(
				modifier = Modifier.focusRequester(focusRequester),
				showStatus = true,
				statusOn = autoPass,
				onClick = {
					// 點擊事件 Ga
					if (autoPass) AnalyticsTracker.sendEvent("Click", context.getString(R.string.Z1), null)
					else AnalyticsTracker.sendEvent("Click", context.getString(R.string.a2), null)
					
					// 切換狀態
					AppUtils.setAutoPass(context, !autoPass)
					autoPass = !autoPass
				},
				title = stringResource(R.string.W6),
				hint = stringResource(R.string.A),
			)
		}
		// The save happens before the local flip, so both use the old value and stay in step.
		item {
			ItemCard(
				showStatus = true,
				statusOn = autoPlay,
				onClick = {
					// 切換狀態
					AppUtils.setAutoPlay(context, !autoPlay)
					autoPlay = !autoPlay
				},
				title = stringResource(R.string.y),
				hint = stringResource(R.string.z),
			)
		}
		// This card saves with saveAutoContinuePlay rather than a set method, but toggles in the
		// same save-then-flip order.
		item {
			ItemCard(
				showStatus = true,
				statusOn = autoContinuePlay,
				onClick = {
					// 切換狀態
					AppUtils.saveAutoContinuePlay(context, !autoContinuePlay)
					autoContinuePlay = !autoContinuePlay
				},
				title = stringResource(R.string.I),
				hint = stringResource(R.string.J),
			)
		}
	}
}
