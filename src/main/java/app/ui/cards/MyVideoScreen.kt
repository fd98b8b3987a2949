/*
 * Shows a full-screen video area only to a logged-in user. MyVideoScreen reads the activity-scoped
 * login state and switches between the login page and MyVideoBlockContent whenever that state
 * changes. MyVideoBlockContent collects its view model's state flow and crossfades to content
 * built for each new state value.
 */
package app.ui.cards

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.login.ui.LoginPage
import com.ixvinix.login.presentation.viewmodel.LoginStateViewModel
import com.ixvinix.my.presentation.viewmodel.MyVideoViewModel
import com.ixvinix.myVideotv.R
import org.koin.androidx.compose.koinViewModel

@Composable
fun MyVideoBlockContent() {
    val context = LocalContext.current
    val myVideoViewModel: MyVideoViewModel = koinViewModel()

    MaterialTheme {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.p)),
            contentAlignment = Alignment.Center
        ) {
            // Each new state value becomes the Crossfade target, so a state change fades the old
            // content out and the new content in. Collection pauses while the lifecycle is below
            // started.
            Crossfade(targetState = myVideoViewModel.stateFlow.collectAsStateWithLifecycle().value, label = "") {
                myVideoContent(context, it)
            }
        }
    }
}

@Composable
fun MyVideoScreen(onBack: () -> Unit) {
    // This is registered before the login branch, so back calls onBack on both the login page and
    // the video content.
    BackHandler(onBack = onBack)
    // The login state is shared at activity scope
    val loginStateViewModel: LoginStateViewModel =
        koinViewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity)
    val loginState by loginStateViewModel.uiState.collectAsStateWithLifecycle()
    if (loginState.isLoggedIn) {
        MyVideoBlockContent()
    } else {
        LoginPage()
    }
}
