/*
 * Builds the member center screen for a TV layout. MemberCenterScreen gets a MemberCenterViewModel
 * through Koin, using the stored SSO uid and session, and crossfades between a progress indicator,
 * the loaded MemberCenterContent and an empty-state toast. MemberCenterContent draws a permanent
 * drawer whose LazyColumn holds a UserLevelHeader and one NavigationDrawerItem per tab; focusing
 * an item selects that tab, and the right-hand pane crossfades to it. Focus moves between drawer
 * and pane through two FocusRequesters: clicking an item sends focus to the pane, and Back from
 * the pane returns it to the drawer. The Notification item's badge counts unread entries from its
 * own NotificationViewModel.
 */
package membercenter.compose

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.annotation.StringRes
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.PermanentDrawerSheet
import androidx.compose.material3.PermanentNavigationDrawer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.Image
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.tv.material3.Text
import app.player.AnalyticsTracker
import org.koin.core.parameter.parametersOf
import app.tv.compose.ComposeUI
import app.util.AppUtils
import app.util.GaTracker
import state.ContentState
import com.ixvinix.membercenter.presentation.viewmodel.MemberCenterViewModel
import com.ixvinix.membercenter.presentation.viewmodel.NotificationViewModel
import com.ixvinix.myVideotv.R
import account.MemberCenterTab
import account.MembershipStatus
import org.koin.androidx.compose.koinViewModel
import theme.ComposeUtil

/**
 * Displays a styled label for a navigation drawer item.
 *
 * The label text color changes based on focus and selection state:
 * - Focused or selected items show a highlighted color
 * - Unfocused and unselected items show a muted color
 *
 * @param resId String resource ID for the label text
 * @param isSelected Whether this item is currently selected
 * @param drawerInteractionSource Interaction source for focus tracking
 */
@Composable
fun LabelText(
    @StringRes resId: Int,
    isSelected: Boolean,
    drawerInteractionSource: MutableInteractionSource = remember { MutableInteractionSource() }
) {
    // Focus is read from the interaction source shared with the NavigationDrawerItem, so the label
    // highlights while its item has focus even when that item is not the selected one.
    val isDrawerItemFocused by drawerInteractionSource.collectIsFocusedAsState()
    val labelText = stringResource(id = resId)
    // Either focus or selection picks R.color.w; only an item that is both unfocused and
    // unselected gets R.color.C.
    val textColor = if (isDrawerItemFocused || isSelected) colorResource(R.color.w) else colorResource(R.color.C)

    Text(
        text = labelText,
        color = textColor,
        fontSize = ComposeUtil.pixelToSp(32)
    )
}

@Composable
fun MemberCenterContent(status: MembershipStatus) {
    val context = LocalContext.current
    // This order sets the drawer order and the index used by drawerItemFocusRequesters. PromoCode
    // is added only when AppUtils.enabled is false, so Playback sits at index 3 with it and at
    // index 2 without it.
    val menuItems = buildList {
        add(MemberCenterTab.Subscription)
        add(MemberCenterTab.Notification)
        if (!AppUtils.enabled) {
            add(MemberCenterTab.PromoCode)
        }
        add(MemberCenterTab.Playback)
        add(MemberCenterTab.Account)
    }

    // Subscription starts selected, so the pane shows it before any drawer item has gained focus.
    var selectedItem by remember { mutableStateOf<MemberCenterTab>(MemberCenterTab.Subscription) }
    val (drawerFocusRequester, contentFocusRequester) = remember { FocusRequester.createRefs() }
    // There is one requester per tab, matched to menuItems by index; it is sized at first
    // composition and not rebuilt afterwards.
    val drawerItemFocusRequesters = remember { List(menuItems.size) { FocusRequester() } }
    // This is held in remembered state so it survives recomposition. It is read only when focus
    // enters the list.
    var lastFocusedItem by remember { mutableStateOf<FocusRequester?>(null) }
    PermanentNavigationDrawer(
        drawerContent = {
            PermanentDrawerSheet(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(ComposeUtil.pixelToDp(400))
                    .focusRequester(drawerFocusRequester),
                drawerContainerColor = colorResource(R.color.p),
                drawerContentColor = colorResource(R.color.B),
            ) {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // The focusRestorer falls back to the first tab's requester when it has no
                    // saved child to restore, and the enter rule below sends focus to the tab that
                    // last had focus.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(ComposeUtil.pixelToDp(396))
                            .focusRestorer { drawerItemFocusRequesters[0] }
                            .focusProperties {
                                // Once an item has been focused, entering the list requests focus
                                // on that remembered item and cancels the default entry. Before
                                // any item has been focused, or if the request throws, the system
                                // picks the target, so returning to the list lands on the last
                                // focused tab rather than the first.
                                enter = {
                                    if (lastFocusedItem == null) {
                                        FocusRequester.Default
                                    } else {
                                        try {
                                            lastFocusedItem?.requestFocus()
                                            FocusRequester.Cancel
                                        } catch (e: Exception) {
                                            FocusRequester.Default // 若無法標記則採取系統預設
                                        }
                                    }
                                }
                            }
                    ) {
                        // The header is its own list item ahead of the tabs, so tab index i is
                        // list position i + 1; drawerItemFocusRequesters is indexed by tab, not by
                        // list position.
                        item {
                            UserLevelHeader(status)
                        }
                        // Keys come from each tab's key, so an item keeps its remembered
                        // interaction source if tabs are added or removed around it.
                        items(count = menuItems.size, key = { index -> menuItems[index].key }) { index ->
                            val item = menuItems[index]
                            // One source per item is passed to both the drawer item and LabelText,
                            // so both observe the same focus.
                            val drawerInteractionSource = remember { MutableInteractionSource() }
                            val isSelected = selectedItem == item

                            // Clicking leaves selection alone, since selection already follows
                            // focus; it only moves focus into the content pane.
                            NavigationDrawerItem(
                                label = { LabelText(item.labelRes, selectedItem == item, drawerInteractionSource) },
                                selected = isSelected,
                                onClick = {
                                    contentFocusRequester.requestFocus()
                                },
                                modifier = Modifier
                                    .focusRequester(drawerItemFocusRequesters[index])
                                    .onFocusChanged { state ->
                                        if (state.isFocused) {
                                            // Selection follows focus, so moving through the
                                            // drawer switches the pane's tab at once, and the
                                            // saved requester feeds the enter rule above.
                                            selectedItem = item
                                            lastFocusedItem = drawerItemFocusRequesters[index]
                                            // An event is logged each time an item gains focus,
                                            // not only on click. Its category is R.string.K0 plus
                                            // a fixed suffix, and its label is the tab's label.
                                            AnalyticsTracker.trackEvent(
                                                event = "Click",
                                                category =
                                                    context.getString(R.string.K0) + "_MemberCenterSubitem",
                                                label = context.getString(item.labelRes)
                                            )
                                        }
                                    },
                                icon = null,
                                badge = {
                                    // 通知標籤要動態訂閱是否有通知
                                    if (item is MemberCenterTab.Notification)
                                        NotificationBadge()
                                },
                                shape = RectangleShape,
                                colors = NavigationDrawerItemDefaults.colors(
                                    selectedContainerColor = Color.Transparent,
                                    unselectedContainerColor = Color.Transparent,
                                    selectedTextColor = colorResource(R.color.w)
                                ),
                                interactionSource = drawerInteractionSource
                            )
                        }
                    }
                    ComposeUI.VerticalGradientSpacer()
                }
            }
        },
        modifier = Modifier.focusGroup()
    ) {
        // This tracks whether focus is anywhere inside the pane, so the Back handler below is
        // enabled only then. With the drawer focused, Back falls through to the screen-level
        // handler in MemberCenterScreen.
        var mcContentFocused by remember { mutableStateOf(false) }
        BackHandler(enabled = mcContentFocused) {
            drawerFocusRequester.requestFocus()
        }
        Box(
            modifier = Modifier.onFocusChanged {
                // hasFocus is true when the Box or any descendant is focused, not only the Box
                // itself.
                mcContentFocused = it.hasFocus
            }.focusRequester(contentFocusRequester),
            contentAlignment = Alignment.TopStart
        ) {
            // The pane crossfades on selectedItem and hands each tab to
            // MemberCenterScreenComposables.navIconLambda to render.
            Crossfade(
                targetState = selectedItem,
                label = "",
                content = MemberCenterScreenComposables.navIconLambda
            )
        }
    }
}

/**
 * 進入會員中心頁
 * */
@Composable
fun MemberCenterScreen(onBack: () -> Unit) {
    // This handler is registered before the content pane's handler, so it handles Back only while
    // the pane's handler is disabled, that is, when focus is not inside the pane.
    BackHandler(onBack = onBack)

    val context = LocalContext.current
    val owner = LocalViewModelStoreOwner.current
    // This fails fast with this message when the composition has no ViewModelStoreOwner, since the
    // view model is scoped to that owner.
    checkNotNull(owner) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" }
    // The SSO uid and session are passed as construction parameters. When the owner already holds
    // this view model, the existing instance is returned and these values are not applied again.
    val memberCenterViewModel: MemberCenterViewModel = koinViewModel(
        viewModelStoreOwner = owner,
        parameters = {
            parametersOf(
                AppUtils.getSsoUid(context),
                AppUtils.getSsoSession(context)
            )
        }
    )
    val mcContentState by memberCenterViewModel.state.collectAsStateWithLifecycle()
    MaterialTheme {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.p)),
            contentAlignment = Alignment.Center,
        ) {
            // Each state change crossfades. LoadedState casts its data to MembershipStatus,
            // EmptyState shows a toast and leaves the area blank, and any other state draws
            // nothing.
            Crossfade(
                targetState = mcContentState,
                label = ""
            ) { state ->
                when (state) {
                    is ContentState.LoadingState -> {
                        ComposeUI.StandardProgressIndicator()
                    }

                    is ContentState.LoadedState -> {
                        MemberCenterContent(state.data as MembershipStatus)
                    }

                    is ContentState.EmptyState -> {
                        // This is keyed on the state object, so the toast appears once per
                        // distinct EmptyState and not on every recomposition.
                        LaunchedEffect(state) {
                            Toast.makeText(
                                context,
                                state.message.asString(context),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    // This runs once when the screen enters composition. Only plan types 1 and 2 log an event, and
    // they differ only in whether R.string.o2 or R.string.p2 is formatted into R.string.i2 with
    // the primary id; any other plan type logs nothing.
    LaunchedEffect(true) {
        when (AppUtils.getPlanType()) {
            1 -> {
                GaTracker.trackEvent(
                    context.getString(R.string.y0),
                    context.getString(R.string.k2),
                    context.getString(
                        R.string.i2, context.getString(R.string.o2),
                        AppUtils.getPrimaryId()
                    )
                )
            }

            2 -> {
                GaTracker.trackEvent(
                    context.getString(R.string.y0),
                    context.getString(R.string.k2),
                    context.getString(
                        R.string.i2, context.getString(R.string.p2),
                        AppUtils.getPrimaryId()
                    )
                )
            }
        }
    }
}

// 會員中心 - 通知標記
@Composable
fun NotificationBadge() {
    val context = LocalContext.current
    val owner = LocalViewModelStoreOwner.current
    checkNotNull(owner) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" }
    // The badge builds its own NotificationViewModel from the same SSO uid and session, scoped to
    // the same owner, so it gets one instance per owner across recompositions.
    val notificationViewModel: NotificationViewModel = koinViewModel(
        viewModelStoreOwner = owner,
        parameters = {
            parametersOf(
                AppUtils.getSsoUid(context),
                AppUtils.getSsoSession(context)
            )
        }
    )
    val notificationsList by notificationViewModel.state.collectAsStateWithLifecycle()
    // This counts entries whose isRead() is false. For example, three notifications with one read
    // give 2, and an empty list gives 0.
    val unreadCount = notificationsList.count { !it.isRead() }
    // The badge crossfades whenever the count changes, and
    // MemberCenterScreenComposables.badgeLambda draws it for that count.
    Crossfade(unreadCount, label = "", content = MemberCenterScreenComposables.badgeLambda)
}

@Composable
fun UserLevelHeader(status: MembershipStatus) {
    val context = LocalContext.current
    val savedName = AppUtils.getStringPref(context, "memberTWMAccount")
    // A blank stored value, including one of only whitespace, falls back to the R.string.v text.
    val userName = if (savedName.isBlank()) stringResource(R.string.v) else savedName
    Row(
        modifier = Modifier.padding(start = 16.dp, top = 42.dp, end = 24.dp, bottom = 24.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The level icon comes from the status's iconRes and is decorative, so it has no content
        // description.
        Image(
            painter = painterResource(status.iconRes),
            contentDescription = null,
            modifier = Modifier.size(ComposeUtil.pixelToDp(60))
        )
        Column(
            modifier = Modifier.weight(1f).padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = userName,
                color = colorResource(R.color.w),
                fontSize = ComposeUtil.pixelToSp(36)
            )
            // The subtitle is resolved with the context and kept to one ellipsized line, so a long
            // status cannot make the header taller.
            Text(
                text = status.subtitle.asString(context),
                color = colorResource(R.color.w),
                fontSize = ComposeUtil.pixelToSp(28),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
