/*
 * Builds the home screen from the application's menu list. In kids mode it shows a single
 * CategoryScreen for the given route. Otherwise it shows a tab row with one tab per menu above a
 * NavHost that holds one CategoryScreen destination per menu, and it navigates whenever the
 * selected tab index changes. Tabs and category screens share returnFocusRequester to record the
 * last focused element, so focus returns there when it re-enters the column. UnderlinedIndicator
 * draws the bar under the selected tab.
 */
package app.category

import androidx.activity.ComponentActivity
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.IntOffset
import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.TabRow
import app.seldetix.RemindInfoRow
import app.player.AnalyticsTracker
import app.util.AppUtils
import com.ixvinix.application.TwmApplication
import com.ixvinix.login.presentation.viewmodel.LoginStateViewModel
import org.koin.androidx.compose.koinViewModel
import theme.ComposeUtil

@Composable
internal fun HomeScreen(
    route: String,
    isLoadMoreFinish: MutableState<Boolean> = remember { mutableStateOf(true) },
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val activity = context as ComponentActivity
    val loginViewModel: LoginStateViewModel = koinViewModel(viewModelStoreOwner = activity)
    val loginState by loginViewModel.uiState.collectAsStateWithLifecycle()
    val twmApp = TwmApplication.getAppContext().applicationContext as TwmApplication
    val menuList = twmApp.menuList
    // If either the menu list or its menus are null, the composable returns early and draws
    // nothing.
    val menus = menuList?.menus ?: return
    // A bandwidthIndex of -1 is treated as tab 0. The value seeds the remembered selection only on
    // first composition. It is then reset to 0, so a later fresh HomeScreen starts on the first
    // tab unless something sets the index again.
    if (AppUtils.bandwidthIndex == -1) {
        AppUtils.bandwidthIndex = 0
    }
    val selectedIndex = remember { mutableIntStateOf(AppUtils.bandwidthIndex) }
    AppUtils.bandwidthIndex = 0

    // Holds one requester per menu, in menu order, so index i here matches tab i and menus[i].
    val focusRequesterList = remember { List(menus.size) { FocusRequester() } }
    // Holds the requester of whatever tab or category item last reported focus through
    // setFocusRequester. It stays null until one does.
    val returnFocusRequester = remember { mutableStateOf<FocusRequester?>(null) }
    val setFocusRequester: (FocusRequester) -> Unit = {
        returnFocusRequester.value = it
    }

    Column(
        modifier = Modifier.focusProperties {
            // When focus enters the column, a saved requester takes focus and the default entry is
            // cancelled. If requestFocus throws, for example because its node is no longer
            // attached, the default entry target is used instead.
            enter = {
                if (returnFocusRequester.value == null) {
                    FocusRequester.Default
                } else {
                    try {
                        returnFocusRequester.value?.requestFocus()
                        FocusRequester.Cancel
                    } catch (exc: Exception) {
                        FocusRequester.Default
                    }
                }
            }
        }.focusGroup(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val remindInfo = AppUtils.getRemindInfo()
        if (remindInfo?.show == true) {
            AppUtils.getRemindInfo()?.let {
                // The key is only the boolean for a non-empty button text, so the event logs once
                // and is logged again only if that boolean flips. The "Click_" prefix is stripped
                // to form the event label.
                LaunchedEffect(it.btnEventText.isNotEmpty()) {
                    AnalyticsTracker.logEvent("Load", it.btnEventText.replace("Click_", ""), "")
                }
                RemindInfoRow.Content(data = it)
            }
        }
        // Kids mode skips the tab row and NavHost and renders only the route passed in.
        if (loginState.isKidsMode) {
            CategoryScreen(
                route = route,
                hasFocus = isLoadMoreFinish,
                focusRequesterState = returnFocusRequester,
                onFocusRequester = setFocusRequester,
                onBack = onBack,
            )
        } else {
            val hasFocus = remember { mutableStateOf(false) }
            TabRow(
                selectedTabIndex = selectedIndex.intValue,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = ComposeUtil.pixelToDp(60),
                        end = ComposeUtil.pixelToDp(20),
                    )
                    .focusProperties {
                        // Left and right wrap around the tabs. With 4 menus, left from index 0
                        // goes to index 3, and right from index 3 goes to index 0.
                        left = if (selectedIndex.intValue == 0) {
                            focusRequesterList.last()
                        } else {
                            focusRequesterList[selectedIndex.intValue - 1]
                        }
                        right = if (selectedIndex.intValue == focusRequesterList.size - 1) {
                            focusRequesterList.first()
                        } else {
                            focusRequesterList[selectedIndex.intValue + 1]
                        }
                        // Pressing down from the tab row is blocked, so focus cannot leave it that
                        // way.
                        down = FocusRequester.Cancel
                    }
                    .onKeyEvent {
                        if (it.type == KeyEventType.KeyDown) {
                            when (it.key) {
                                Key.Back -> {
                                    try {
                                        // Back moves focus onto the selected tab and consumes the
                                        // key. If requestFocus throws, execution falls through to
                                        // false and Back propagates to other handlers.
                                        focusRequesterList[selectedIndex.intValue].requestFocus()
                                        return@onKeyEvent true
                                    } catch (exc: Exception) {
                                        // do nothing
                                    }
                                }
                            }
                        }
                        false
                    },
                indicator = { tabPositions, doesTabRowHaveFocus ->
                    tabPositions.getOrNull(selectedIndex.intValue)?.let { currentTabPosition ->
                        UnderlinedIndicator(
                            currentTabPosition = currentTabPosition,
                            selected = doesTabRowHaveFocus,
                        )
                    }
                },
            ) {
                // CategoryTabRow draws the tabs. It receives the selection, focus flag and
                // requesters, so tab focus can update selectedIndex and report requesters through
                // setFocusRequester.
                with(CategoryTabRow(
                    categories = menus,
                    selectedIndex = selectedIndex,
                    hasFocus = hasFocus,
                    focusRequesters = focusRequesterList,
                    onSelect = setFocusRequester,
                    context = context,
                )) { renderTabs() }
            }

            val navController = rememberNavController()
            // The start destination is the initially selected menu's id. The !! operator throws if
            // that id is null.
            val destination = menus[selectedIndex.intValue].uxCategoryId!!
            NavHost(
                navController = navController,
                startDestination = destination,
                modifier = Modifier.fillMaxSize(),
                enterTransition = { EnterTransition.None },
                exitTransition = { ExitTransition.None },
            ) {
                // Registers one destination per menu, keyed by its uxCategoryId, so the tab index
                // maps to a route through menus[index].
                menus.forEach { menu ->
                    composable(menu.uxCategoryId) {
                        CategoryScreen(
                            route = menu.uxCategoryId,
                            hasFocus = isLoadMoreFinish,
                            focusRequesterState = returnFocusRequester,
                            onFocusRequester = setFocusRequester,
                            onBack = {
                                try {
                                    // Back from a category first moves focus up to the selected
                                    // tab if focus was elsewhere. If the tab already held focus,
                                    // or requesting focus fails, the outer onBack runs.
                                    if (focusRequesterList[selectedIndex.intValue] != returnFocusRequester.value) {
                                        focusRequesterList[selectedIndex.intValue].requestFocus()
                                    } else {
                                        onBack()
                                    }
                                } catch (exc: Exception) {
                                    onBack()
                                }
                            },
                        )
                    }
                }
            }

            // On each recomposition, for example after the selected tab changes, the current route
            // is compared with the selected menu's id. The code navigates only when they differ,
            // which avoids pushing a duplicate of the same route.
            val currentDestination = navController.currentDestination
            if (currentDestination?.route != menus[selectedIndex.intValue].uxCategoryId) {
                navController.navigate(menus[selectedIndex.intValue].uxCategoryId)
            }
        }
    }
}

@Composable
fun UnderlinedIndicator(
    currentTabPosition: DpRect,
    selected: Boolean,
    modifier: Modifier = Modifier,
    activeColor: Color = MaterialTheme.colorScheme.primary,
    inActiveColor: Color = MaterialTheme.colorScheme.secondary,
) {
    // With an inactive width of 0, an unfocused row's indicator collapses to nothing at the tab's
    // centre. For a tab spanning 100dp to 180dp, the focused bar is at offset 100dp with width
    // 80dp, and the unfocused bar is at offset 140dp with width 0.
    val inactiveWidth = ComposeUtil.pixelToDp(0)
    val height = ComposeUtil.pixelToDp(8)
    val offset = if (selected) {
        currentTabPosition.left
    } else {
        currentTabPosition.left + (currentTabPosition.right - currentTabPosition.left) / 2 - inactiveWidth / 2
    }
    val width = if (selected) currentTabPosition.right - currentTabPosition.left else inactiveWidth
    // wrapContentSize(BottomStart) pins the bar to the bottom-left of the full-width box. The
    // offset then shifts it horizontally to the tab's position.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentSize(Alignment.BottomStart)
            .offset { IntOffset(x = offset.roundToPx(), y = 0) }
            .width(width)
            .height(height)
            .background(color = if (selected) activeColor else inActiveColor),
    )
}
