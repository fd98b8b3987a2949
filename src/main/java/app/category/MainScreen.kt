/*
 * Builds the TV home screen: a navigation drawer on the left and the category content beside it.
 * MainScreen reads the application's menu list and the login state, picks a start route, and keeps
 * the selected route in startScreenState. Drawer clicks write to that state, and the drawer's
 * content block then navigates the NavHost to match. Every drawer entry goes through
 * CustomNavigationDrawerItem, which wraps a TV ListItem whose width and text follow whether the
 * drawer has focus. Private converters map the drawer item style types onto ListItem styles, and
 * two effects handle navigation events and non-menu deep links.
 */
package app.category

import android.content.Intent
import com.ixvinix.activity.SearchPageActivity
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.rememberNavController
import androidx.tv.material3.DrawerState
import androidx.tv.material3.DrawerValue
import androidx.tv.material3.Icon
import androidx.tv.material3.ListItem
import androidx.tv.material3.ListItemBorder
import androidx.tv.material3.ListItemColors
import androidx.tv.material3.ListItemDefaults
import androidx.tv.material3.ListItemGlow
import androidx.tv.material3.ListItemScale
import androidx.tv.material3.ListItemShape
import androidx.tv.material3.NavigationDrawer
import androidx.tv.material3.NavigationDrawerItemBorder
import androidx.tv.material3.NavigationDrawerItemColors
import androidx.tv.material3.NavigationDrawerItemDefaults
import androidx.tv.material3.NavigationDrawerItemGlow
import androidx.tv.material3.NavigationDrawerItemScale
import androidx.tv.material3.NavigationDrawerItemShape
import androidx.tv.material3.NavigationDrawerScope
import androidx.tv.material3.Text
import androidx.tv.material3.rememberDrawerState
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.ixvinix.application.TwmApplication
import com.ixvinix.login.presentation.viewmodel.LoginStateViewModel
import com.ixvinix.myVideotv.R
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import app.util.AppUtils
import app.deeplink.DeepLinkHelper
import app.state.NavEventHandler
import auth.model.LoginState
import theme.CategoryScreen
import theme.LeftMenuNavigation
import theme.MenuScreenUtil
import theme.leftMenuItemColors
import theme.MenuColors.menuColor01
import theme.MenuColors.menuColor02
import theme.MenuColors.menuColor08
import theme.MenuColors.menuColor09
import theme.MenuColors.menuColor10
import theme.pixelToDp
import theme.pixelToSp

/**
 * Draws one regular drawer entry. The entry counts as selected when its route equals
 * currentScreen. The separate selected flag only adds the badge and the trailing label, as the
 * payment entry uses it. Icon and title switch to menuColor02 while the drawer is open and this
 * entry is focused, and the icon also stays bright for the current screen. Otherwise both use
 * menuColor08.
 */
@Composable
fun NavigationDrawerScope.AddNavigationDrawerItem(
    drawerScreen: CategoryScreen,
    currentScreen: String,
    drawerState: DrawerState,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    onClick: () -> Unit
) {
    // The source is handed to the list item, so collectIsFocusedAsState reports this entry's own
    // focus rather than the drawer's.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()

    // For example, currentScreen equal to drawerScreen.route marks this entry as the selected list
    // item, whatever the selected flag says.
    val isCurrentScreen = currentScreen == drawerScreen.route

    val itemModifier = modifier
        .height(pixelToDp(96))

    val leftMenuItemColors = leftMenuItemColors()

    CustomNavigationDrawerItem(
        selected = isCurrentScreen,
        onClick = onClick,
        leadingContent = {
            BadgedBox(
                badge = {
                    if (selected && drawerState.currentValue != DrawerValue.Open) {
                        // Only a flagged entry shows the badge, and only while the drawer is not
                        // open, so the entry is still marked in the collapsed rail.
                        Badge()
                    }
                },
            ) {
                Icon(
                    painterResource(drawerScreen.iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(pixelToDp(36)),
                    tint = if (currentScreen == drawerScreen.route || (drawerState.currentValue == DrawerValue.Open && isFocused)) menuColor02 else menuColor08
                )
            }
        },
        modifier = itemModifier,
        trailingContent = {
            if (selected) {
                // This fixed label shows only for flagged entries, and only while the drawer has
                // focus, because CustomNavigationDrawerItem wraps trailing content in
                // AnimatedVisibility.
                Text(
                    text = "方案",
                    modifier = Modifier
                        .clip(RoundedCornerShape(pixelToDp(20)))
                        .background(menuColor01)
                        .padding(horizontal = pixelToDp(8), vertical = pixelToDp(2)),
                    color = menuColor02,
                    fontSize = pixelToSp(20),
                    fontWeight = FontWeight.Bold
                )
            }
        },
        shape = NavigationDrawerItemDefaults.shape(RoundedCornerShape(0)),
        colors = leftMenuItemColors,
        interactionSource = interactionSource,
        content = {
            Text(
                text = drawerScreen.title,
                color = if (drawerState.currentValue == DrawerValue.Open && isFocused) menuColor02 else menuColor08
            )
        },
    )

}

/**
 * Rebuilds a drawer item on top of ListItem. Its width animates with the scope's hasFocus.
 * Headline, supporting and trailing content fade in only while the drawer has focus, so a
 * collapsed drawer shows the leading icons alone. Style arguments come in as drawer item types and
 * are converted to their ListItem equivalents before being passed on.
 */
@Composable
fun NavigationDrawerScope.CustomNavigationDrawerItem(
    selected: Boolean,
    onClick: () -> Unit,
    leadingContent: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onLongClick: (() -> Unit)? = null,
    supportingContent: @Composable (() -> Unit)? = null,
    trailingContent: @Composable (() -> Unit)? = null,
    elevation: Dp = NavigationDrawerItemDefaults.NavigationDrawerItemElevation,
    shape: NavigationDrawerItemShape = NavigationDrawerItemDefaults.shape(),
    colors: NavigationDrawerItemColors = NavigationDrawerItemDefaults.colors(),
    scale: NavigationDrawerItemScale = NavigationDrawerItemScale.None,
    border: NavigationDrawerItemBorder = NavigationDrawerItemDefaults.border(),
    glow: NavigationDrawerItemGlow = NavigationDrawerItemDefaults.glow(),
    interactionSource: MutableInteractionSource? = null,
    content: @Composable () -> Unit,
) {

    // For example, when focus enters the drawer the target becomes pixelToDp(400) and the width
    // animates up from pixelToDp(120); leaving the drawer reverses it.
    val animatedWidth: Dp by animateDpAsState(
        targetValue = if (hasFocus) pixelToDp(400) else pixelToDp(120),
        label = "NavigationDrawerItem width open/closed state of the drawer item",
    )

    // Fixed item height in pixels, taller when a supporting line is shown
    val height = if (supportingContent == null) 96 else 125

    // A null supporting lambda stays null, so ListItem reserves no slot for a missing supporting
    // line.
    val modifiedSupportingContent = if (supportingContent != null) {
        @Composable {
            AnimatedVisibility(
                visible = hasFocus,
                enter = NavigationDrawerItemDefaults.contentAnimationEnter,
                exit = NavigationDrawerItemDefaults.contentAnimationExit,
            ) {
                supportingContent()
            }
        }
    } else {
        null
    }

    // Trailing content gets the same wrapping as the supporting slot, and a null lambda is passed
    // through as null.
    val modifiedTrailingContent = if (trailingContent != null) {
        @Composable {
            AnimatedVisibility(
                visible = hasFocus,
                enter = NavigationDrawerItemDefaults.contentAnimationEnter,
                exit = NavigationDrawerItemDefaults.contentAnimationExit,
            ) {
                trailingContent()
            }
        }
    } else {
        null
    }

    // Forces exact constraints on the item. The width is the animated value, converted to pixels
    // on every layout pass, and the height is the raw pixel count above. The item therefore
    // ignores the size its parent offers.
    val itemModifier =
        modifier
            .layout { measurable, constraints ->
                val width = animatedWidth.roundToPx()
                val placeable =
                    measurable.measure(
                        constraints.copy(
                            minWidth = width,
                            maxWidth = width,
                            minHeight = height,
                            maxHeight = height,
                        ),
                    )
                // Reports the forced size and places the child at the origin, so the item grows to
                // the right as the width animates.
                layout(placeable.width, placeable.height) {
                    placeable.place(0, 0)
                }
            }

    // Here selected only drives the list item's styling; clicks go straight to onClick.
    ListItem(
        selected = selected,
        onClick = onClick,
        headlineContent = {
            AnimatedVisibility(
                visible = hasFocus,
                enter = NavigationDrawerItemDefaults.contentAnimationEnter,
                exit = NavigationDrawerItemDefaults.contentAnimationExit,
            ) {
                content()
            }
        },
        modifier = itemModifier,
        enabled = enabled,
        leadingContent = {
            Box(
                modifier = Modifier.sizeIn(
                    minWidth = NavigationDrawerItemDefaults.IconSize,
                    minHeight = NavigationDrawerItemDefaults.IconSize
                )
            ) {
                // The surrounding Box keeps at least the default icon size, so a smaller leading
                // icon still reserves the standard slot.
                leadingContent()
            }
        },
        trailingContent = modifiedTrailingContent,
        supportingContent = modifiedSupportingContent,
        tonalElevation = elevation,
        shape = shape.toToggleableListItemShape(),
        colors = colors.toToggleableListItemColors(hasFocus),
        scale = scale.toToggleableListItemScale(),
        border = border.toToggleableListItemBorder(),
        glow = glow.toToggleableListItemGlow(),
        interactionSource = interactionSource,
        onLongClick = onLongClick,
    )
}

/**
 * Draws the account entry at the top of the drawer. When logged in it shows the avatar from
 * subAccountIcon, the sub-account name and a supporting line. When logged out it shows the
 * screen's icon and the sign-in label. A supporting lambda is always passed, so
 * CustomNavigationDrawerItem always uses the taller 125 pixel height, even when that lambda draws
 * nothing.
 */
@Composable
fun NavigationDrawerScope.SubAccountNavigationDrawerItem(
    drawerScreen: CategoryScreen,
    currentScreen: String,
    modifier: Modifier = Modifier,
    loginState: LoginState,
    onClick: () -> Unit
) {

    val isCurrentScreen = currentScreen == drawerScreen.route

    val leftMenuItemColors = leftMenuItemColors()

    CustomNavigationDrawerItem(
        selected = isCurrentScreen,
        onClick = onClick,
        modifier = modifier,
        leadingContent = {
            if (loginState.isLoggedIn) {
                // Coil loads the avatar with a crossfade. The default account drawable stands in
                // both while the image loads and when the load fails.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(loginState.subAccountIcon)
                        .crossfade(true)
                        .placeholder(R.drawable.ic_sub_account_default)
                        .error(R.drawable.ic_sub_account_default)
                        .build(),
                    contentDescription = "sub icon",
                    modifier = Modifier.size(pixelToDp(60))
                )
            } else {
                Icon(
                    painterResource(drawerScreen.iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(pixelToDp(48))
                )
            }
        },
        supportingContent = {
            if (loginState.isLoggedIn) {
                Text(text = "切換使用者",
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = pixelToSp(24))
            }
        },
        trailingContent = null,
        shape = NavigationDrawerItemDefaults.shape(RoundedCornerShape(0)),
        colors = leftMenuItemColors,
        content = {
            Text(text = if(loginState.isLoggedIn) loginState.subAccountName else "登入",
                fontSize = pixelToSp(32),
                fontWeight = FontWeight.W700,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1)
        },
    )
}

/**
 * Copies each border state across one-to-one, so ListItem draws the borders the drawer item style
 * describes.
 */
@Composable
private fun NavigationDrawerItemBorder.toToggleableListItemBorder(): ListItemBorder {
    return ListItemDefaults.border(
        border = this.border,
        focusedBorder = this.focusedBorder,
        pressedBorder = this.pressedBorder,
        selectedBorder = this.selectedBorder,
        disabledBorder = this.disabledBorder,
        focusedSelectedBorder = this.focusedSelectedBorder,
        focusedDisabledBorder = this.focusedDisabledBorder,
        pressedSelectedBorder = this.pressedSelectedBorder,
    )
}

/**
 * Content colors depend on drawer focus. With hasFocus false the inactive variants are used, so a
 * collapsed drawer draws unfocused entries with inactiveContentColor. Container, focused, pressed
 * and selected colors are copied unchanged.
 */
@Composable
private fun NavigationDrawerItemColors.toToggleableListItemColors(hasFocus: Boolean): ListItemColors {
    return ListItemDefaults.colors(
        containerColor = this.containerColor,
        contentColor = if (hasFocus) this.contentColor else this.inactiveContentColor,
        focusedContainerColor = this.focusedContainerColor,
        focusedContentColor = this.focusedContentColor,
        pressedContainerColor = this.pressedContainerColor,
        pressedContentColor = this.pressedContentColor,
        selectedContainerColor = this.selectedContainerColor,
        selectedContentColor = this.selectedContentColor,
        disabledContainerColor = this.disabledContainerColor,
        disabledContentColor = if (hasFocus) this.disabledContentColor else this.disabledInactiveContentColor,
        focusedSelectedContainerColor = this.focusedSelectedContainerColor,
        focusedSelectedContentColor = this.focusedSelectedContentColor,
        pressedSelectedContainerColor = this.pressedSelectedContainerColor,
        pressedSelectedContentColor = this.pressedSelectedContentColor,
    )
}

/**
 * Six glow states are copied one-to-one; no disabled glow is passed.
 */
@Composable
private fun NavigationDrawerItemGlow.toToggleableListItemGlow(): ListItemGlow {
    return ListItemDefaults.glow(
        glow = this.glow,
        focusedGlow = this.focusedGlow,
        pressedGlow = this.pressedGlow,
        selectedGlow = this.selectedGlow,
        focusedSelectedGlow = this.focusedSelectedGlow,
        pressedSelectedGlow = this.pressedSelectedGlow,
    )
}

/**
 * Scale states are copied one-to-one. With the NavigationDrawerItemScale.None default from
 * CustomNavigationDrawerItem, every state keeps the item at its normal size.
 */
@Composable
private fun NavigationDrawerItemScale.toToggleableListItemScale(): ListItemScale {
    return ListItemDefaults.scale(
        scale = this.scale,
        focusedScale = this.focusedScale,
        pressedScale = this.pressedScale,
        selectedScale = this.selectedScale,
        disabledScale = this.disabledScale,
        focusedSelectedScale = this.focusedSelectedScale,
        focusedDisabledScale = this.focusedDisabledScale,
        pressedSelectedScale = this.pressedSelectedScale,
    )
}

/**
 * Shapes are copied one-to-one. The callers in this file pass RoundedCornerShape(0), which gives
 * square corners in every state.
 */
@Composable
private fun NavigationDrawerItemShape.toToggleableListItemShape(): ListItemShape {
    return ListItemDefaults.shape(
        shape = this.shape,
        focusedShape = this.focusedShape,
        pressedShape = this.pressedShape,
        selectedShape = this.selectedShape,
        disabledShape = this.disabledShape,
        focusedSelectedShape = this.focusedSelectedShape,
        focusedDisabledShape = this.focusedDisabledShape,
        pressedSelectedShape = this.pressedSelectedShape,
    )
}

/**
 * Hosts the drawer and its content for the given activity. When targetScreen is given, it chooses
 * the starting menu entry, and it is also checked as a deep link once the screen is composed.
 */
@Composable
fun MainScreen(activity: FragmentActivity, targetScreen: String? = null) {

    // The LoginStateViewModel is scoped to this activity, so Koin hands the same instance to any
    // composable that asks with the same owner.
    val context = LocalContext.current as ComponentActivity
    val loginStateViewModel = koinViewModel<LoginStateViewModel>(viewModelStoreOwner = context)
    // The State object is kept alongside the delegated value because SignInLauncherAction takes
    // the State itself.
    val loginStateState = loginStateViewModel.uiState.collectAsStateWithLifecycle()
    val loginStateUiState by loginStateState
    val application = activity.application as TwmApplication
    val menuList = application.menuList

    // When menuList is null the activity is finished. The rest of this composable still runs for
    // the current composition.
    if (menuList != null) {
        // Runs on every recomposition. It rebuilds MenuScreenUtil.screens from the menu and the
        // current login state, and both the drawer and the content read that list.
        MenuScreenUtil.refreshScreens(context, menuList, loginStateUiState)

        // Stores the start index in AppUtils. AppUtils.enabled chooses which lookup produces it.
        AppUtils.startMenuIndex  =
            if (!AppUtils.enabled) MenuScreenUtil.indexOfMenuAfterFirst(menuList, targetScreen)
            else MenuScreenUtil.indexOfMenu(menuList, targetScreen)

    }else {
        activity.finish()
    }

    // For example, with enabled false and startMenuIndex 3 the start is AllCategoryScreen, and a
    // negative index falls back to FirstCategoryScreen. With enabled true it is always
    // FirstCategoryScreen.
    val startScreen: String = if (AppUtils.enabled) CategoryScreen.FirstCategoryScreen.route
    else {
        if (AppUtils.startMenuIndex >= 0) {
            CategoryScreen.AllCategoryScreen.route
        } else{
            CategoryScreen.FirstCategoryScreen.route
        }
    }

    val navController = rememberNavController()
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    val focusManager = LocalFocusManager.current

    // Remembered, so later recompositions keep the user's choice instead of resetting it to
    // startScreen. The drawer writes this state and the content navigates to it.
    val startScreenState = remember { mutableStateOf(startScreen) }

    val backNav = remember { mutableStateOf(false) }

    // focusRequester is attached to the first regular menu entry. It is also handed to
    // LeftMenuNavigation and PaymentDrawerItemContent.
    var (mainColumnFocusRequester, focusRequester) = remember { FocusRequester.createRefs() }

    var exitFocus = remember { mutableStateOf(true) }

    // Both names refer to the same MutableState, so a write through either one is seen through the
    // other.
    var isDrawerFirstItemsFocus = exitFocus


    // The result callback is empty, so whatever the launched activity returns is ignored here.
    val signInLauncher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) { }

    NavigationDrawer(
        drawerContent = {

            Column(
                modifier = Modifier
                    .clip(
                        RoundedCornerShape(
                            topEnd = pixelToDp(40), bottomEnd = pixelToDp(40),
                        )
                    )
                    .background(menuColor10)
                    .focusProperties {
                        // Leaving the drawer's focus group sets the flag to true and lets the
                        // default focus search pick the next target.
                        exit = {
                            isDrawerFirstItemsFocus.value = true
                            FocusRequester.Default
                        }

                    }
                    .focusGroup(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Spacer(modifier = Modifier.height(pixelToDp(64)))

                // The account entry sits outside the LazyColumn, which is why the list below
                // filters out its route.
                SubAccountNavigationDrawerItem(
                    drawerScreen = CategoryScreen.UserAccountScreen,
                    currentScreen = startScreenState.value,
                    modifier = Modifier
                        .focusProperties {
                            // Leaving the account entry sets the flag to true only when the
                            // account screen is not the selected one. With UserAccountScreen
                            // selected, it becomes false.
                            exit = {
                                isDrawerFirstItemsFocus.value =
                                    startScreenState.value != CategoryScreen.UserAccountScreen.route
                                FocusRequester.Default
                            }
                        }
                        .onFocusChanged {
                            isDrawerFirstItemsFocus.value = it.hasFocus
                        },
                    loginState = loginStateUiState,
                    onClick = {
                        SignInLauncherAction(activity, signInLauncher, loginStateState).invoke()
                    }
                )

                if (!AppUtils.enabled) {
                    Spacer(modifier = Modifier.height(pixelToDp(32)))
                } else {
                    Spacer(modifier = Modifier.height(pixelToDp(80)))
                }

                LazyColumn {

                    // Account and payment entries are drawn separately above and below this list,
                    // so their routes are filtered out. Index 0 is then the first regular menu
                    // entry.
                    itemsIndexed(MenuScreenUtil.screens.filter { it.route != CategoryScreen.UserAccountScreen.route && it.route != CategoryScreen.PaymentCategoryScreen.route }) { index, item ->

                        AddNavigationDrawerItem(
                            drawerScreen = item,
                            modifier = if (index == 0) Modifier
                                .focusRequester(
                                    focusRequester
                                )
                                .onFocusChanged {
                                    // Every entry writes its focus into the shared flag, so the
                                    // flag reflects whichever entry last gained or lost focus.
                                    isDrawerFirstItemsFocus.value = it.hasFocus
                                } else {
                                Modifier.onFocusChanged { isDrawerFirstItemsFocus.value = it.hasFocus }
                            },
                            currentScreen = startScreenState.value,
                            drawerState = drawerState,
                            onClick = {
                                // Search opens its own activity (the NavHost has no search route)
                                if (item.route == CategoryScreen.SearchScreen.route) {
                                    // Search starts SearchPageActivity and leaves startScreenState
                                    // unchanged, so the content stays on the current screen.
                                    activity.startActivity(Intent(activity, SearchPageActivity::class.java))
                                } else if (item.route != startScreenState.value) {
                                    // Setting a new route triggers navigation in the content block
                                    // on the next recomposition.
                                    startScreenState.value = item.route
                                } else {
                                    // Clicking the entry that is already selected closes the
                                    // drawer and moves focus right, into the content.
                                    drawerState.setValue(DrawerValue.Closed)
                                    focusManager.moveFocus(FocusDirection.Right)
                                }
                            }

                        )
                    }
                }

                // The weight takes up the free height, which pushes the payment entry to the
                // bottom of the drawer.
                Spacer(modifier = Modifier.weight(1f))

                if (!AppUtils.enabled) {
                    // Here the payment entry shows for logged-in users outside kids mode.
                    // PaymentDrawerItemContent gets the drawer scope, the focus flag, the route
                    // state and the requester, and is invoked within this AnimatedVisibility
                    // scope.
                    AnimatedVisibility(
                        visible = loginStateUiState.isLoggedIn && !loginStateUiState.isKidsMode
                    ) {
                        PaymentDrawerItemContent(
                            this@NavigationDrawer, drawerState, isDrawerFirstItemsFocus, startScreenState, focusRequester, activity, activity
                        ).invoke(this)
                    }
                } else {
                    // This branch also requires a positive plan type. Passing selected = true
                    // gives the entry its badge and its trailing label.
                    AnimatedVisibility(
                        visible = loginStateUiState.isLoggedIn && AppUtils.getPlanType() > 0 && !loginStateUiState.isKidsMode
                    ) {
                        AddNavigationDrawerItem(
                            drawerScreen = CategoryScreen.PaymentCategoryScreen,
                            currentScreen = startScreenState.value,
                            drawerState = drawerState,
                            modifier = Modifier.onFocusChanged { isDrawerFirstItemsFocus.value = it.hasFocus },
                            selected = true,
                            onClick = LaunchPurchaseAction(activity)
                        )
                    }
                }

                Spacer(modifier = Modifier.height(pixelToDp(64)))

            }
        },
        modifier = Modifier
            .fillMaxSize()
            .background(menuColor09),
        drawerState = drawerState,
        content = {

            val screen =
                MenuScreenUtil.screens.firstOrNull { it.route == startScreen }

            if (screen  == null) {
                // If the start route is not among the built screens, the activity is finished and
                // the labeled return ends the content lambda, so no NavHost is built.
                activity.finish()
                return@NavigationDrawer
            }

            LeftMenuNavigation(
                focusRequester,
                navController = navController,
                startDestination = startScreen,
                backNav,
                onBack = { drawerState.setValue(DrawerValue.Open) }
            )

            val currentRoute = navController.currentDestination?.route

            if (currentRoute != startScreenState.value
                && startScreenState.value != CategoryScreen.UserAccountScreen.route
                && startScreenState.value != CategoryScreen.PaymentCategoryScreen.route
            ) {
                // Keeps the NavHost in step with the drawer. For example, if the selected route
                // differs from the current destination and is neither the account nor the payment
                // route, the NavHost navigates to it.
                navController.navigate(startScreenState.value)
            } else if (!loginStateUiState.isLoggedIn
                && startScreenState.value == CategoryScreen.UserAccountScreen.route
            ) {
                // The account screen is navigated to as a route only while logged out. While
                // logged in, the account entry's click runs SignInLauncherAction instead.
                navController.navigate(startScreenState.value)
            }
        }
    )

    // Resolved from Koin and collected below as a stream of navigation events.
    val navigationEvents = koinInject<NavEventHandler>()

    // With a constant key this collector starts once and runs for as long as MainScreen stays
    // composed. Each login event moves the drawer's route as NavigationEventHandler decides.
    LaunchedEffect(key1 = true) {
        // For each event, a new NavigationEventHandler is built with the nav controller and the
        // selected-route state, then invoked with that event.
        navigationEvents.collect { event -> NavigationEventHandler(navController, startScreenState)(event) }
    }

    // Runs once, when MainScreen first enters composition.
    LaunchedEffect(key1 = Unit) {
        // The checks use the lowercased link, but handleDeepLink receives targetScreen in its
        // original case. For example, "Program/12" passes the checks, while "MainCategory/5" is
        // skipped.
        targetScreen?.lowercase()?.let { deepLink ->
            // Menu category links are resolved by the drawer itself
            if (deepLink.isNotEmpty()
                && !deepLink.contains("maincategory")
                && !deepLink.contains("mc")
                && !deepLink.contains("uxcategory")
                && !deepLink.contains("uy")
            ) {
                DeepLinkHelper.handleDeepLink(activity, targetScreen)
            }
        }
    }
}
