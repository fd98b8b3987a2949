/*
 * Maps raw key events on the carousel to ad links. Only a D-pad center press (action down) is
 * handled, and it opens the ad at the active index through DeepLinkHelper; other keys and key-up
 * events return false so they propagate.
 */
package app.tv.components

import android.content.Context
import androidx.compose.ui.input.key.KeyEvent
import androidx.fragment.app.FragmentActivity
import androidx.tv.material3.CarouselState
import app.deeplink.DeepLinkHelper
import app.model.AdInfo

/**
 * Opens the active ad's link when the D-pad center key is pressed down.
 */
@OptIn(androidx.tv.material3.ExperimentalTvMaterial3Api::class)
internal class CarouselKeyHandler(
    private val items: List<AdInfo>,
    private val carouselState: CarouselState,
    private val context: Context,
) : Function1<KeyEvent, Boolean> {

    override fun invoke(event: KeyEvent): Boolean {
        val nativeEvent = event.nativeKeyEvent
        if (nativeEvent.action == android.view.KeyEvent.ACTION_DOWN) {
            if (nativeEvent.keyCode == android.view.KeyEvent.KEYCODE_DPAD_CENTER) {
                // Skips the link when the active index is past the end of the list, but the key is
                // still consumed below.
                if (items.size > carouselState.activeItemIndex) {
                    // The composition's context must be a FragmentActivity, or this cast throws.
                    val activity = context as FragmentActivity
                    val url = items[carouselState.activeItemIndex].adUrl
                    DeepLinkHelper.handleDeepLink(activity, url)
                }
                return true
            }
            return false
        }
        return false
    }
}
