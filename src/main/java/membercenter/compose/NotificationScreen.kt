/*
 * Builds a TV notifications screen in Jetpack Compose. NotificationScreen wraps Content in a
 * Scaffold that hosts a snackbar, and logs analytics events when it enters composition. Content
 * collects the notification list from a Koin-provided NotificationViewModel and shows either an
 * empty view or a focusable LazyColumn of ItemView rows. Row actions go back to the view model:
 * focusing a row marks it read, one button marks all read, and dismissal removes an item. Deletion
 * takes two steps: a row's delete button stores its index and opens DeleteDialog, and the dialog's
 * confirm callback moves focus, dismisses the item at that index and shows a snackbar.
 */
package membercenter.compose

import android.content.Intent
import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Border
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonBorder
import androidx.tv.material3.ButtonColors
import androidx.tv.material3.OutlinedButton
import androidx.tv.material3.OutlinedButtonDefaults
import androidx.tv.material3.Text as TvText
import com.ixvinix.activity.MobileBrowserActivity
import com.ixvinix.foundation.extension.thenIfFlag
import com.ixvinix.membercenter.presentation.viewmodel.NotificationViewModel
import com.ixvinix.myVideotv.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import format.IntentConfigurator
import theme.pixelToDp
import theme.pixelToSp
import app.deeplink.DeepLinkHelper
import app.player.AnalyticsTracker
import app.util.GaTracker
import account.NotificationItem

@Composable
fun NotificationScreen() {
    val context = LocalContext.current
    // The host state is created here and passed into Content, so the post-delete snackbar appears
    // in this Scaffold's SnackbarHost. Content's default parameter would make a host that no
    // SnackbarHost displays.
    val snackbarHostState = remember { SnackbarHostState() }
    Scaffold(
        snackbarHost = {
            SnackbarHost(
                hostState = snackbarHostState,
            )
        },
        containerColor = colorResource(R.color.p),
    ) { innerPadding ->
        Content(Modifier.padding(innerPadding), snackbarHostState)
    }
    // Keyed on the constant true, this effect runs once each time the screen enters composition,
    // not on every recomposition.
    LaunchedEffect(true) {
        GaTracker.trackEvent(
            context.getString(R.string.y0),
            context.getString(R.string.C0),
            context.getString(R.string.C0),
        )
        AnalyticsTracker.trackPlayback("Click", context.getString(R.string.H0), null)
    }
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun Content(modifier: Modifier = Modifier, state: SnackbarHostState = remember { SnackbarHostState() }) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    val firstFocusRequester = remember { FocusRequester() }
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so the
    // list stops updating while the screen is in the background.
    val viewModel = koinViewModel<NotificationViewModel>()
    val notificationList by viewModel.state.collectAsStateWithLifecycle()
    var showDeleteDialog by remember { mutableStateOf(false) }
    // This holds a list position, not an item id, and is read against notificationList when the
    // delete is confirmed.
    var selectIndex by remember { mutableIntStateOf(0) }
    Column(
        modifier
            .padding(start = 32.dp, top = 50.dp, end = 32.dp)
            .fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Row {
            MainTitleText(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.J3),
            )
            // The mark-all button exists only while the list is non-empty, and fades in or out as
            // the list moves between empty and non-empty.
            Crossfade(targetState = notificationList, label = "") { list ->
                if (list.isNotEmpty())
                    NotificationOutlinedButton(
                        text = R.string.E6,
                        onClick = { viewModel.markAllAsRead() },
                    )
            }
        }
        Crossfade(targetState = notificationList, label = "") { targetState ->
            if (targetState.isEmpty()) EmptyDataView()
            else {
                // When focus re-enters the list and no earlier child can be restored,
                // focusRestorer falls back to firstFocusRequester, which is on row 0.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .focusRestorer { firstFocusRequester },
                    state = listState,
                    contentPadding = PaddingValues(bottom = 32.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // Keying by item.id() ties remembered row state, such as ItemView's isFocused,
                    // to the notification rather than its position, so removing one row does not
                    // shift that state onto its neighbour. Ids must be unique, because LazyColumn
                    // rejects duplicate keys.
                    itemsIndexed(
                        items = targetState,
                        key = { _, item -> item.id() },
                        contentType = { _, _ -> null },
                    ) { index, item ->
                        val modifier = Modifier.thenIfFlag(index == 0, Modifier.focusRequester(firstFocusRequester))
                        ItemView(
                            item,
                            modifier = modifier,
                            onFocused = {
                                if (!item.isRead()) viewModel.markRead(item)
                            },
                            onDelete = {
                                selectIndex = index
                                showDeleteDialog = true
                            },
                            onForward = {
                                AnalyticsTracker.trackEvent("Click", context.getString(R.string.I0), item.id())
                                if (item is NotificationItem.DeepLink) {
                                    // The cast requires the composition to be hosted in a
                                    // FragmentActivity; any other host throws ClassCastException
                                    // here.
                                    DeepLinkHelper.handleDeepLink(context as FragmentActivity, item.url())
                                } else if (item is NotificationItem.Web) {
                                    // Web items launch MobileBrowserActivity, using an intent that
                                    // IntentConfigurator.configure prepares before the start.
                                    val intent = Intent(context, MobileBrowserActivity::class.java)
                                    IntentConfigurator.configure(intent)
                                    context.startActivity(intent, null)
                                }
                            },
                        )
                    }
                }
            }
        }
    }

    // The dialog sits outside the Column and is driven only by showDeleteDialog.
    DeleteDialog(
        showDeleteDialog,
        onDismiss = { showDeleteDialog = false },
        onConfirm = {
            showDeleteDialog = false
            coroutineScope.launch {
                // Hiding the dialog happens first. This 300 ms wait lets its exit run before focus
                // is moved within the list.
                delay(300)
                // Focus leaves the row about to be removed. If it is the last row, focus goes up;
                // otherwise it goes down. Example: with three items, selectIndex 2 moves Up and
                // selectIndex 0 moves Down. This happens before dismiss, so the focused row still
                // exists when the move starts.
                if (selectIndex == notificationList.size - 1) {
                    focusManager.moveFocus(FocusDirection.Up)
                } else {
                    focusManager.moveFocus(FocusDirection.Down)
                }
                // The item is looked up by the stored index in the list as collected at this
                // moment, after the delay.
                viewModel.dismiss(notificationList[selectIndex])
                // showSnackbar suspends until the snackbar is dismissed. The coroutine belongs to
                // rememberCoroutineScope, so it is cancelled if Content leaves composition.
                state.showSnackbar(context.getString(R.string.i4))
            }
        },
    )
}

@Composable
private fun DeleteDialog(show: Boolean, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // The AlertDialog is composed only while show is true. Dismiss and confirm both close it
    // through the caller's state.
    AnimatedVisibility(show) {
        AlertDialog(
            modifier = Modifier.fillMaxWidth(),
            onDismissRequest = onDismiss,
            confirmButton = {
                Button(
                    onClick = onConfirm,
                    colors = logoutButtonColors(),
                ) {
                    androidx.tv.material3.Text(stringResource(R.string.N))
                }
            },
            dismissButton = {
                Button(
                    onClick = onDismiss,
                    colors = logoutButtonColors(),
                ) {
                    androidx.tv.material3.Text(stringResource(R.string.A0))
                }
            },
            title = {
                TvText(text = "")
            },
            containerColor = colorResource(R.color.p),
        )
    }
}

/**
 * Shown in place of the list when there are no notifications. It centres an image, sized
 * pixelToDp(200), above a message.
 */
@Composable
fun EmptyDataView() {
    Column(
        Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Image(
            painter = painterResource(R.drawable.t1),
            contentDescription = "",
            modifier = Modifier.size(pixelToDp(200)),
        )
        TvText(
            text = stringResource(R.string.j4),
            color = colorResource(R.color.C),
        )
    }
}

@Composable
fun ItemView(
    notification: NotificationItem,
    modifier: Modifier = Modifier,
    onFocused: () -> Unit,
    onDelete: () -> Unit,
    onForward: () -> Unit,
) {
    // isFocused mirrors the state reported to onFocusChanged. It turns the rounded highlight
    // background on and off, and each gain of focus also calls onFocused.
    var isFocused by remember { mutableStateOf(false) }
    Row(
        Modifier
            .thenIfFlag(isFocused, Modifier.background(colorResource(R.color.A), RoundedCornerShape(pixelToDp(12))))
            .onFocusChanged {
                isFocused = it.isFocused
                if (isFocused) onFocused()
            }
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Unread items get a coloured dot; read items get a transparent one of the same size, so
        // the text column lines up either way.
        Badge(
            modifier = Modifier.size(pixelToDp(16)),
            containerColor = if (!notification.isRead()) {
                colorResource(R.color.m)
            } else {
                Color.Transparent
            },
        )
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            TvText(
                text = notification.header(),
                color = colorResource(R.color.v),
                fontSize = pixelToSp(28),
            )
            TvText(
                text = notification.title(),
                color = colorResource(R.color.w),
                fontSize = pixelToSp(36),
                fontWeight = if (!notification.isRead()) FontWeight.Bold else FontWeight.Normal,
            )
            TvText(
                text = notification.footer(),
                color = colorResource(R.color.v),
                fontSize = pixelToSp(28),
            )
        }
        // && binds tighter than ||, so the forward button shows for a DeepLink with a non-blank
        // url, or for any Web item. Example: a DeepLink whose url is "" gets the Spacer instead.
        if (notification is NotificationItem.DeepLink && !notification.url().isBlank() || notification is NotificationItem.Web) {
            NotificationOutlinedButton(
                text = R.string.n0,
                modifier = modifier,
                onClick = onForward,
            )
        } else {
            // The fixed 60 dp spacer takes the forward button's place so the delete button stays
            // to the right.
            Spacer(Modifier.size(60.dp))
        }
        // The caller's modifier, which holds the first-row focus requester, goes on the delete
        // button only for a DeepLink with a blank url, the case with no forward button. For Web
        // items and DeepLinks with a url, the forward button carries it.
        NotificationOutlinedButton(
            text = R.string.N,
            modifier = Modifier.thenIfFlag(notification is NotificationItem.DeepLink && notification.url().isBlank(), modifier),
            onClick = onDelete,
        )
    }
}

/**
 * This is the shared outlined TV button used for mark-all, forward and delete. The label comes
 * from a string resource id, and the padding is converted from pixels with pixelToDp.
 */
@Composable
fun NotificationOutlinedButton(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    source: MutableInteractionSource? = null,
    onClick: () -> Unit,
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        interactionSource = source,
        border = buttonBorder(),
        colors = buttonColors(),
        contentPadding = PaddingValues(
            horizontal = pixelToDp(40),
            vertical = pixelToDp(20),
        ),
    ) {
        TvText(text = stringResource(text))
    }
}

/**
 * All states use the w colour. The stroke thickens from 1.5 dp to 1.65 dp on focus and returns to
 * 1.5 dp when pressed.
 */
@Composable
private fun buttonBorder(): ButtonBorder {
    return OutlinedButtonDefaults.border(
        border = Border(
            border = BorderStroke(1.5.dp, colorResource(R.color.w)),
        ),
        focusedBorder = Border(
            border = BorderStroke(1.65.dp, colorResource(R.color.w)),
        ),
        pressedBorder = Border(
            border = BorderStroke(1.5.dp, colorResource(R.color.w)),
        ),
    )
}

/**
 * Focused and pressed states invert the idle look: the container takes the w colour used for idle
 * content, and the content turns black.
 */
@Composable
private fun buttonColors(): ButtonColors {
    return OutlinedButtonDefaults.colors(
        containerColor = colorResource(R.color.q),
        contentColor = colorResource(R.color.w),
        focusedContainerColor = colorResource(R.color.w),
        focusedContentColor = Color.Black,
        pressedContainerColor = colorResource(R.color.w),
        pressedContentColor = Color.Black,
    )
}
