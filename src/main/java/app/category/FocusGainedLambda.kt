/*
 * Handles focus changes for the account entry the same way drawer items handle their own routes. A
 * focus gain clears any pending exit, selects this route and logs one analytics click.
 */
package app.category

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.fragment.app.FragmentActivity
import app.player.AnalyticsTracker
import com.ixvinix.myVideotv.R
import theme.CategoryScreen.UserAccountScreen

// Selects the account entry and reports the click when it gains focus.
private class FocusGainedLambda(
    private val activity: FragmentActivity,
    private val exitRequested: MutableState<Boolean>,
    private val selectedName: MutableState<String>
) : ((FocusState) -> Unit) {
    override fun invoke(p1: FocusState) {
        if (p1.hasFocus) {
            exitRequested.value = false
            selectedName.value = UserAccountScreen.route

            // The event name joins the menu_event_name string with "_Profiles", and the entry's
            // title is passed as the label.
            AnalyticsTracker.trackEvent(
                "Click",
                activity.getString(R.string.menu_event_name) + "_Profiles",
                UserAccountScreen.title
            )
        }
    }
}
