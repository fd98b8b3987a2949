/*
 * Starts sign-in flows through an activity-result launcher, choosing the target activity from the
 * current login state each time the action is invoked.
 */
package app.category

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.State
import androidx.fragment.app.FragmentActivity
import app.util.AppUtils
import com.ixvinix.activity.LoginPageActivity
import com.ixvinix.activity.SubAccountWelcomeActivity

class SignInLauncherAction(
    private val activity: FragmentActivity,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val loginState: State<*>
) : () -> Unit {
    override fun invoke() {
        // A logged-in user goes to the sub-account welcome screen; anyone else goes to the login
        // page with no extras.
        if (loginStateOf(loginState).isLoggedIn) {
            val intent = Intent(activity, SubAccountWelcomeActivity::class.java)
            val bundle = Bundle()
            // The literal is stored under AppUtils.fromKey as a serializable extra in the intent's
            // bundle.
            bundle.putSerializable(AppUtils.fromKey, "twm")
            intent.putExtras(bundle)
            launcher.launch(intent)
        } else {
            launcher.launch(
                Intent(
                    activity,
                    LoginPageActivity::class.java
                )
            )
        }
    }

}
