/*
 * Builds a two-pane TV category browser: a collapsible left menu that lists categories, and a
 * right pane that hosts one navigation route per category. AllCategoryScreen takes the menu list
 * from the application, drops its first entry, and owns the shared state: a transition state for
 * menu visibility, the selected index, and two focus requesters. Focusing a menu row writes the
 * index, and the right pane then navigates to that row's route. Moving right or clicking collapses
 * the menu, while moving left or pressing back in the right pane reopens it. When an open
 * animation settles, focus goes back to the selected row.
 */
package app.category

import android.app.Activity
import android.view.KeyEvent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.ClickableSurfaceScale
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import app.tv.compose.ComposeUI
import app.player.AnalyticsTracker
import app.util.AppUtils
import app.ux.Category
import com.ixvinix.application.TwmApplication
import com.ixvinix.foundation.extension.thenIfFlag
import com.ixvinix.myVideotv.R
import theme.ComposeUtil
import theme.MenuColors

/**
 * Left pane, drawn only while menuState shows it. Only the row at currentIndex carries
 * leftPanelFocusRequest, so requesting that requester always lands on the selected row.
 */
@Composable
fun AllCateMenu(
    uxMenuList: List<Category>,
    menuState: MutableTransitionState<Boolean>,
    currentIndex: MutableState<Int>,
    leftPanelFocusRequest: FocusRequester,
    rightPanelFocusRequest: FocusRequester,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    AnimatedVisibility(
        visibleState = menuState,
        enter = EnterTransition.None
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            Column(
                modifier = Modifier
                    .width(ComposeUtil.pixelToDp(396))
                    .fillMaxHeight()
                    .padding(top = ComposeUtil.pixelToDp(100))
                    .focusGroup(),
            ) {
                Text(
                    modifier = Modifier.padding(horizontal = ComposeUtil.pixelToDp(56)),
                    text = "所有館別",
                    color = Color.White,
                    fontSize = ComposeUtil.pixelToSp(32),
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.height(ComposeUtil.pixelToDp(61)))

                // focusRestorer sends focus back to the last focused row when the list is
                // re-entered, and uses leftPanelFocusRequest when there is nothing to restore.
                LazyColumn(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier
                        .focusProperties {
                            // Leaving the list to the right sets the menu to collapse, but the
                            // move itself still goes ahead because Default is returned in every
                            // direction.
                            exit = {
                                when (it) {
                                    FocusDirection.Right -> {
                                        menuState.targetState = false
                                    }
                                }

                                FocusRequester.Default
                            }
                        }
                        .onKeyEvent {
                            // Back is acted on only at key up, and that event is consumed; down
                            // events and all other keys pass through, so parents still see them.
                            if (it.nativeKeyEvent.action == KeyEvent.ACTION_UP) {
                                if (it.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_BACK) {
                                    onBack()
                                    true
                                } else {
                                    false
                                }
                            } else {
                                // KeyEvent.ACTION_DOWN
                                false
                            }
                        }
                        .fillMaxSize()
                        .focusRestorer { leftPanelFocusRequest }
                ) {
                    // Rows are keyed by uxCategoryId, so ids must be distinct because LazyColumn
                    // rejects duplicate keys. A row's index equals its position in uxMenuList,
                    // which AllCateScreen uses to pick the route.
                    itemsIndexed(
                        items = uxMenuList,
                        key = { _, item -> item.uxCategoryId }) { index, item ->
                        Surface(
                            modifier = (Modifier
                                    .fillMaxWidth()
                                    .focusProperties {
                                        // Pressing right from any row jumps straight to the right
                                        // pane, whatever row sits beside it.
                                        right = rightPanelFocusRequest
                                    }
                                    .onFocusChanged {
                                        // Each time a row gains focus it writes currentIndex,
                                        // which relaunches AllCateScreen's LaunchedEffect and
                                        // switches the right pane. It also sends an analytics
                                        // event, so plain D-pad movement is tracked, not only
                                        // clicks.
                                        if (it.hasFocus) {
                                            currentIndex.value = index

                                            // The event action is built from a string resource
                                            // followed by "_Category", and the label is the item's
                                            // display name.
                                            AnalyticsTracker.trackEvent(
                                                "Click",
                                                context.getString(R.string.tracking_prefix) + "_Category",
                                                item.displayName
                                            )
                                        }
                                    })
                                .thenIfFlag(index == currentIndex.value, Modifier.focusRequester(leftPanelFocusRequest)),
                            shape = ClickableSurfaceDefaults.shape(shape = RectangleShape),
                            colors = ClickableSurfaceDefaults.colors(
                                // 設成 Transparent，底色由這個 Surface 的 parent 決定
                                containerColor = Color.Transparent,
                                contentColor = MenuColors.menuColor16,    // 未聚焦, 文字色
                                focusedContainerColor = MenuColors.focusedItemBackground,    // 聚焦, 背景色
                                focusedContentColor = MenuColors.menuColor07,    // 聚焦, 文字色
                                pressedContainerColor = Color.Transparent,
                                pressedContentColor = MenuColors.menuColor16    // 按下, 文字色
                            ),
                            scale = ClickableSurfaceScale.None,
                            onClick = {
                                menuState.targetState = false
                                rightPanelFocusRequest.requestFocus()
                            },
                            interactionSource = remember { MutableInteractionSource() }
                        ) {
                            // The text colour follows currentIndex rather than focus, so the
                            // selected row keeps its highlight colour while focus is in the right
                            // pane.
                            Text(
                                text = item.displayName!!,
                                modifier = Modifier
                                    .padding(horizontal = ComposeUtil.pixelToDp(56))
                                    .padding(
                                        top = ComposeUtil.pixelToDp(29),
                                        bottom = ComposeUtil.pixelToDp(29)
                                    ),
                                color = if (index == currentIndex.value) MenuColors.menuColor07 else MenuColors.menuColor16,
                                fontSize = ComposeUtil.pixelToSp(32)
                            )
                        }
                    }
                }
            }

            // The gradient sits at the menu's right edge inside AnimatedVisibility, so it hides
            // together with the menu.
            ComposeUI.VerticalGradientSpacer()
        }
    }

    // Tracks whether focus has been handed back since the last animation. It starts true, so the
    // first composition makes no request here. The Row's enter rule in AllCategoryScreen covers
    // that first entry.
    val menuAnimatedFirstLaunch = remember { mutableStateOf(true) }
    // While the transition runs, the flag is cleared. Once it is idle and open, one focus request
    // goes to the selected row and the flag is set again, so the request is not repeated on later
    // recompositions. An idle, closed menu leaves the flag alone.
    if (menuState.isIdle) {
        // 動畫進行中會清除此 flag, 動畫結束且 Menu 展開後, 讓 Menu focus 到 currentIndex
        if(!menuAnimatedFirstLaunch.readFlag() && menuState.currentState) {
            leftPanelFocusRequest.requestFocus()
            menuAnimatedFirstLaunch.writeFlag(true)
        }
    } else {
        menuAnimatedFirstLaunch.writeFlag(false)
    }
}

/**
 * Reads the flag value.
 */
private fun MutableState<Boolean>.readFlag() = this.value

/**
 * Writes the flag value. Because this runs during composition, it schedules another recomposition.
 */
private fun MutableState<Boolean>.writeFlag(b: Boolean) {
    this.value = b
}

/**
 * Right pane: a NavHost with one route per category. It starts on the first entry's route and
 * follows currentIndex after that.
 */
@Composable
fun AllCateScreen(
    uxMenuList: List<Category>,
    menuState: MutableTransitionState<Boolean>,
    currentIndex: MutableState<Int>,
    rightPanelFocusRequest: FocusRequester,
    onBack: () -> Unit
) {
    val navController = rememberNavController()
    // Needs a non-empty list whose first entry has an id.
    val startRoute = uxMenuList[0].uxCategoryId!!

    NavHost(
        navController = navController,
        startDestination = startRoute,
        modifier = Modifier
            .fillMaxSize()
            .focusProperties {
                // Focus can leave the pane to the left in two ways, depending on menuState.
                exit = {
                    when (it) {
                        FocusDirection.Left -> {
                            when {
                                // If the menu is hidden or hiding, it is set to open and the move
                                // is cancelled. Focus stays here until the open animation ends and
                                // AllCateMenu requests the selected row. If the menu is already
                                // opening, focus leaves to the left as normal.
                                !menuState.targetState -> {
                                    menuState.targetState = true
                                    FocusRequester.Cancel
                                }

                                else -> FocusRequester.Default
                            }
                        }

                        else -> FocusRequester.Default
                    }
                }
            }
            .focusRequester(rightPanelFocusRequest),
        enterTransition = { EnterTransition.None },
        exitTransition = { ExitTransition.None }
    ) {
        // Each route is named by the category id. These names must match the ids passed to
        // navigate below. Every route hosts a CategoryScreen for that id.
        uxMenuList.forEach { item ->
            composable(route = item.uxCategoryId) {
                CategoryScreen(
                    route = item.uxCategoryId,
                    onBack = onBack
                )
            }
        }
    }

    // Runs when currentIndex changes, so focusing a different menu item switches the right pane
    // to that item's route once; a route already on top is not pushed again.
    LaunchedEffect(currentIndex.value) {
        navController.navigate(uxMenuList[currentIndex.value].uxCategoryId) { launchSingleTop = true }
    }
}

/**
 * Screen entry point. state only sets the menu's starting visibility, because its value is read
 * once into a remembered MutableTransitionState and later changes are not followed.
 */
@Composable
fun AllCategoryScreen(
    route: String,
    state: MutableState<Boolean> = remember {
        mutableStateOf(true)
    },
    onBack: () -> Unit
) {
    // AppUtils.bandwidthIndex becomes the starting menu index.
    val bandwidth = AppUtils.bandwidthIndex

    val context = LocalContext.current

    val activity = context as Activity
    val application = activity.application

    // Entry 0 of the application's menus is left out, so index 0 here is the application's second
    // menu. When the application is not that type or has no menus, the result is null.
    val uxMenuList = (application as? TwmApplication)?.menuList
        ?.menus?.filterIndexed { index, _ ->
            index > 0
        }

    // With no list, nothing is drawn and no state is created.
    if (uxMenuList == null) {
        return
    }

    val menuState = remember { MutableTransitionState(state.value) }

    // A negative value falls back to 2. For example, -1 selects the third filtered entry, which is
    // the application's fourth menu. A value past the list end makes the uxMenuList lookup in
    // AllCateScreen throw.
    val currentIndex = remember { mutableIntStateOf(if (bandwidth > -1) bandwidth else 2) }

    val (
        leftPanelFocusRequest,
        rightPanelFocusRequest
    ) = remember { FocusRequester.createRefs() }

    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(MenuColors.screenBackground)
            .focusProperties {
                // When focus enters the row while the menu is open, it goes to the selected menu
                // row and the default search is cancelled. When the menu is hidden, the default
                // search picks the target.
                enter = {
                    if (menuState.currentState) {
                        leftPanelFocusRequest.requestFocus()
                        FocusRequester.Cancel
                    } else {
                        FocusRequester.Default
                    }
                }
            }
            .focusGroup(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        AllCateMenu(
            uxMenuList = uxMenuList,
            menuState = menuState,
            currentIndex = currentIndex,
            leftPanelFocusRequest = leftPanelFocusRequest,
            rightPanelFocusRequest = rightPanelFocusRequest,
            onBack = onBack
        )

        // Back inside the right pane leaves the screen through onBack only when the menu is open
        // or opening. Otherwise it just reopens the menu, so two presses are needed to leave from
        // a collapsed state.
        AllCateScreen(
            uxMenuList = uxMenuList,
            menuState = menuState,
            currentIndex = currentIndex,
            rightPanelFocusRequest = rightPanelFocusRequest,
            onBack = {
                if (menuState.targetState) {
                    onBack()
                } else {
                    menuState.targetState = true
                }
            }
        )
    }
}
