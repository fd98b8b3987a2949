/*
 * Shows the content area beside the left menu as a NavHost that maps each category route to its
 * screen, with enter and exit animations turned off. The login view model is taken from the
 * activity's ViewModelStore, so every route here shares one login state. The member center route
 * uses that state to pick between the member screen and the login page. The caller's
 * isInitialFocusFirstItem state and onBack callback are handed down to the screens.
 */
package theme

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import app.category.AllCategoryScreen
import app.category.CategoryScreen
import app.category.HomeScreen
import app.login.ui.LoginPage
import app.ui.cards.MyVideoScreen
import app.util.AppUtils
import com.ixvinix.login.presentation.viewmodel.LoginStateViewModel
import membercenter.compose.MemberCenterScreen
import membercenter.compose.PromoCodeScreen
import org.koin.androidx.compose.koinViewModel
import ranklist.ui.RankListScreen

/**
 * The requester is attached to the whole NavHost, so a caller that passes its own can move focus
 * into whichever screen is showing; without one, a remembered requester is used.
 */
@Composable
fun LeftMenuNavigation(
    requester: FocusRequester = remember { FocusRequester() },
    navController: NavHostController,
    startDestination: String,
    //先將第一個item設定第一次顯示時focus
    isInitialFocusFirstItem: MutableState<Boolean>,
    onBack: () -> Unit,
) {
    // The context is cast to ComponentActivity, so this must be hosted directly in one; scoping to
    // the activity rather than the nav entry keeps login state across route changes.
    val loginStateViewModel: LoginStateViewModel =
        koinViewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity)
    val uiState = loginStateViewModel.uiState.collectAsStateWithLifecycle()

    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = Modifier
            .fillMaxSize()
            .focusRequester(requester),
        enterTransition = { EnterTransition.None }, // 入場動畫（如淡入、滑動）
        exitTransition = { ExitTransition.None },
    ) {
        composable(CategoryScreen.UserAccountScreen.route) {
            // With enabled false this handler never takes back presses, leaving them to other
            // registered callbacks.
            BackHandler(
                enabled = false,
                onBack = onBack
            )
            LoginPage()
        }
        composable(CategoryScreen.FirstCategoryScreen.route) {
            // One MutableState is passed under different parameter names here: hasFocus to
            // CategoryScreen and isLoadMoreFinish to HomeScreen.
            if (!AppUtils.enabled) {
                CategoryScreen(
                    route = CategoryScreen.FirstCategoryScreen.route,
                    hasFocus = isInitialFocusFirstItem,
                    onBack = onBack
                )
            } else {
                HomeScreen(
                    route = CategoryScreen.FirstCategoryScreen.route,
                    onBack = onBack,
                    isLoadMoreFinish = isInitialFocusFirstItem,
                )
            }
        }
        composable(CategoryScreen.MyMovieScreen.route) {
            MyVideoScreen(
                onBack = onBack
            )
        }
        composable(CategoryScreen.RankScreen.route) {
            RankListScreen(
                onBack = onBack
            )
        }

        // The second and third category routes build CategoryScreen without the shared focus
        // state, so only the first route and the all-category route receive it.
        composable(CategoryScreen.SecondCategoryScreen.route) {
            CategoryScreen(
                route = CategoryScreen.SecondCategoryScreen.route,
                onBack = onBack
            )
        }

        composable(CategoryScreen.ThirdCategoryScreen.route) {
            CategoryScreen(
                route = CategoryScreen.ThirdCategoryScreen.route,
                onBack = onBack
            )
        }

        composable(CategoryScreen.AllCategoryScreen.route) {
            AllCategoryScreen(
                route = CategoryScreen.AllCategoryScreen.route,
                state = isInitialFocusFirstItem,
                onBack = onBack
            )
        }
        composable(CategoryScreen.MemberCenterScreen.route) {
            // Reading uiState.value here recomposes this entry when login state changes, so after
            // login the page turns into MemberCenterScreen without navigating.
            if (uiState.value.isLoggedIn) {
                MemberCenterScreen(
                    onBack = onBack
                )
            } else {
                LoginPage()
            }
        }
        composable(CategoryScreen.ExChangeScreen.route) {
            PromoCodeScreen()
            // Placed after PromoCodeScreen but disabled, so back presses are not handled here
            // either.
            BackHandler(
                enabled = false,
                onBack = onBack
            )
        }
    }
}
