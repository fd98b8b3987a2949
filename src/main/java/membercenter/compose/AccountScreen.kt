/*
 * Builds the account page of a TV member center in Jetpack Compose. AccountScreen gets an
 * AccountDeviceViewModel from Koin and shows AccountContent once its state flow emits a loaded
 * AccountState. While the screen is started, it also listens for a token-invalid signal.
 * AccountContent lays out a focusable list of ItemCard rows for the parental lock, an optional
 * exit action and logout. The parental lock row starts a lock or unlock activity for a result, and
 * the returned code flips a remembered flag that sets the card's on or off status. Logout opens
 * LogoutDialog through a second remembered flag, and result messages use the view-based
 * showMessageDialog.
 */
package membercenter.compose

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.compose.runtime.LaunchedEffect
import androidx.tv.material3.Border
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Text
import com.ixvinix.activity.ExitActionActivity
import com.ixvinix.activity.KbroActionActivity
import com.ixvinix.activity.ParentalLockActivity
import com.ixvinix.activity.ParentalUnLockActivity
import com.ixvinix.login.presentation.viewmodel.LogoutViewModel
import com.ixvinix.membercenter.presentation.viewmodel.AccountDeviceViewModel
import com.ixvinix.myVideotv.R
import com.ixvinix.myVideotv.databinding.DialogBaseBinding
import account.AccountState
import app.errors.ErrorDialogManager
import theme.ComposeUtil
import app.util.AppUtils
import app.util.GaTracker
import state.ContentState
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Read and write helpers over a Compose MutableState. Writing through setFlag triggers
 * recomposition of anything that read the value, which is how the parental lock status text
 * refreshes after a result.
 */
private fun getFlag(target: MutableState<Boolean>) = target.value
private fun setFlag(target: MutableState<Boolean>, flag: Boolean) { target.value = flag }

/**
 * Same pattern as the flag helpers, used only for the logout dialog's visibility.
 */
private fun getToggle(target: MutableState<Boolean>) = target.value
private fun setToggle(target: MutableState<Boolean>, flag: Boolean) { target.value = flag }

/**
 * Renders the account rows for the given state and owns two pieces of local UI state: the parental
 * lock flag and the logout dialog toggle. Both live only as long as this composable stays in
 * composition.
 */
@Composable
fun AccountContent(account: AccountState = AccountState()) {
    val context = LocalContext.current
    val logoutViewModel: LogoutViewModel = koinViewModel()
    val focusRequester = remember {  FocusRequester() }
    // Computed once, because remember has no key: the lock starts as on when
    // AppUtils.getLockNumber returns a non-empty value. After that, only launcher results change
    // it, not later changes to the stored value.
    val parentalLock = remember { mutableStateOf(AppUtils.getLockNumber(context).isNotEmpty()) }
    val logoutToggle = remember { mutableStateOf(false) }
    // Result codes sent back by the parental lock / unlock screens
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.resultCode) {
            // Shows a message and marks the lock as on. The card now shows its statusOn text, and
            // the next click opens ParentalUnLockActivity.
            5000 -> {
                showMessageDialog(
                    context,
                    context.getString(R.string.H4),
                    context.getString(R.string.J4),
                    context.getString(R.string.I4)
                )
                setFlag(parentalLock, true)
            }
            // Marks the lock as off, so the next click opens ParentalLockActivity.
            5001 -> {
                showMessageDialog(
                    context,
                    context.getString(R.string.Y4),
                    context.getString(R.string.Z4),
                    context.getString(R.string.F)
                )
                setFlag(parentalLock, false)
            }
            // Only shows a message, and the lock flag keeps its value. Any other result code,
            // including RESULT_CANCELED from backing out, does nothing.
            5002 -> {
                showMessageDialog(
                    context,
                    context.getString(R.string.u4),
                    context.getString(R.string.J4),
                    context.getString(R.string.I4)
                )
            }
        }
    }
    // When focus re-enters the list, focusRestorer returns it to the last focused row. If that
    // fails, it falls back to the parental lock card, which carries focusRequester.
    LazyColumn(
        modifier = Modifier
            .padding(32.dp, 50.dp, 32.dp, 32.dp)
            .fillMaxSize()
            .focusRestorer { focusRequester },
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Zero-height first item. With spacedBy(16.dp), it still adds a 16dp gap above the first
        // card.
        item {
            Spacer(modifier = Modifier.fillMaxWidth())
        }
        item {
            // The click reads the flag at click time, so it always opens the screen that reverses
            // the current state. Both branches record an analytics event and go through launcher,
            // so the result lambda above handles the outcome.
            ItemCard(
                modifier = Modifier.focusRequester(focusRequester),
                showIcon = true,
                showStatus = true,
                statusOn = getFlag(parentalLock),
                onClick = {
                    if (getFlag(parentalLock)) {
                        GaTracker.trackEvent(
                            context.getString(R.string.y0),
                            context.getString(R.string.E0),
                            context.getString(R.string.E0)
                        )
                        launcher.launch(
                            Intent(context, ParentalUnLockActivity::class.java)
                        )
                    } else {
                        GaTracker.trackEvent(
                            context.getString(R.string.y0),
                            context.getString(R.string.D0),
                            context.getString(R.string.D0)
                        )
                        launcher.launch(
                            Intent(context, ParentalLockActivity::class.java)
                        )
                    }
                },
                title = stringResource(R.string.s4),
                hint = stringResource(R.string.G4)
            )
        }
        // This row is added only when exitAllowed is false. When exitAllowed is true, the list
        // holds just the spacer, parental lock and logout rows.
        if (!account.exitAllowed) {
            item {
                ItemCard(
                    onClick = {
                        if (account.kbroLogin) {
                            // kbroLogin picks the target. When it is true, KbroActionActivity
                            // starts with no extras; otherwise ExitActionActivity starts with kind
                            // set to normal. These are plain startActivity calls, so no result
                            // returns to this screen.
                            context.startActivity(
                                Intent(context, KbroActionActivity::class.java)
                            )
                        } else {
                            val intent = Intent(context, ExitActionActivity::class.java)
                            intent.putExtra("kind", "normal")
                            context.startActivity(intent)
                        }
                    },
                    title = stringResource(R.string.P3),
                    hint = stringResource(R.string.k3)
                )
            }
        }
        item {
            ItemCard(
                modifier = Modifier.onKeyEvent {
                    // Only key-up counts, so each release of D-pad down increments
                    // AppUtils.screenState once. Returning false leaves the event unconsumed, so
                    // normal focus movement still happens.
                    if (it.nativeKeyEvent.action == KeyEvent.ACTION_UP) {
                        when (it.nativeKeyEvent.keyCode) {
                            KeyEvent.KEYCODE_DPAD_DOWN -> {
                                AppUtils.screenState++
                            }
                        }
                    }
                    false
                },
                onClick = { setToggle(logoutToggle, true) },
                title = stringResource(R.string.z3)
            )
        }
    }
    // The dialog shows while logoutToggle is true. Cancel and back press both go through
    // onDismiss, which records an event and resets the toggle.
    AnimatedVisibility(visible = getToggle(logoutToggle)) {
        LogoutDialog(
            onDismiss = {
                GaTracker.trackEvent(
                    context.getString(R.string.y0),
                    context.getString(R.string.z0),
                    context.getString(R.string.A0)
                )
                setToggle(logoutToggle, false)
            },
            onConfirm = {
                GaTracker.trackEvent(
                    context.getString(R.string.y0),
                    context.getString(R.string.z0),
                    context.getString(R.string.B0)
                )
                if (AppUtils.hasAccountId(context)) {
                    // Confirm records its event first, then calls logout only when
                    // AppUtils.hasAccountId is true. With no stored account id, the click only
                    // records the event.
                    logoutViewModel.logout()
                }
            }
        )
    }
}

/**
 * Entry composable for the page: it creates the view model with session values from preferences
 * and swaps content by its state. It also watches tokenInvalidFlow to raise an error dialog.
 */
@Composable
fun AccountScreen() {
    val context = LocalContext.current
    val lifeOwner: LifecycleOwner = LocalLifecycleOwner.current
    // Koin receives the SSO uid, SSO session, stored dmsId and the kbro login flag as parameters.
    // They are read from preferences on each composition but used only when the view model is
    // first created.
    val viewModel: AccountDeviceViewModel = koinViewModel (
        parameters = {
            parametersOf(
                AppUtils.getSsoUid(context),
                AppUtils.getSsoSession(context),
                AppUtils.getStringPref(context, "dmsId"),
                AppUtils.isKbroLogin(context)
            )
        }
    )
    // Crossfade animates between emitted state objects. Only LoadedState renders anything; Loading
    // and Empty draw nothing, so the page stays blank until data arrives. The loaded data is cast
    // to AccountState for AccountContent.
    Crossfade(
        targetState = viewModel.bindingStateFlow.collectAsStateWithLifecycle().value,
        label = ""
    ) {
        when (it) {
            is ContentState.LoadedState -> {
                AccountContent(it.data as AccountState)
            }
            is ContentState.LoadingState -> {
            }
            is ContentState.EmptyState -> {
            }
        }
    }
    // The key never changes, so this block starts once for as long as the screen stays in
    // composition. The collector runs in the effect's scope and ends when the screen leaves.
    LaunchedEffect(true) {
        // repeatOnLifecycle cancels the collector when the owner drops below STARTED and restarts
        // it on return, so the error dialog appears only while the screen is started. Each true
        // emission shows it, and false is ignored.
        lifeOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.tokenInvalidFlow.collect {
                if (it) {
                    ErrorDialogManager.getInstance().showKbroError(context)
                }
            }
        }
    }
}

/**
 * One focusable row with a title and three optional parts: a hint, an on/off status text and a
 * trailing icon. The focus state, collected from interactionSource, recolors the hint and status
 * and swaps the icon drawable.
 */
@Composable
fun ItemCard(
    modifier: Modifier = Modifier,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    showIcon: Boolean = false,
    showStatus: Boolean = false,
    statusOn: Boolean = false,
    onClick: () -> Unit,
    title: String,
    hint: String = ""
) {
    // The same interactionSource is handed to Card and read below, so isFocused tracks this card's
    // own focus. A focused card grows to 1.01 scale with no border.
    Card(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        colors = cardColors(),
        scale = CardDefaults.scale(
            focusedScale = 1.01f
        ),
        border = CardDefaults.border(
            focusedBorder = Border.None
        ),
        interactionSource = interactionSource
    ) {
        val isFocused by interactionSource.collectIsFocusedAsState()
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) takes the leftover width, pushing the status text and icon to the right
            // edge.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    fontSize = ComposeUtil.pixelToSp(36),
                )
                // The hint line is skipped when empty, which is the default, so title-only rows
                // such as logout stay compact.
                if (hint.isNotEmpty()) {
                    Text(
                        text = hint,
                        color = if (isFocused) colorResource(id = R.color.b)
                                else colorResource(id = R.color.D),
                        fontSize = ComposeUtil.pixelToSp(24),
                    )
                }
            }
            // Picks between two status strings from statusOn. Text color follows focus, the same
            // way the hint's does.
            if (showStatus) {
                Text(
                    text = if (statusOn) stringResource(id = R.string.m4)
                           else stringResource(id = R.string.k4),
                    color = if (isFocused) colorResource(id = R.color.b)
                            else colorResource(id = R.color.D),
                    fontSize = ComposeUtil.pixelToSp(28),
                )
            }
            // Purely decorative (contentDescription is null). The drawable switches between two
            // resources on focus.
            if (showIcon) {
                Image(
                    painter = painterResource(id = if (isFocused) R.drawable.u else R.drawable.t),
                    contentDescription = null,
                    modifier = Modifier.padding(8.dp).size(ComposeUtil.pixelToDp(40)),
                )
            }
        }
    }
}

/**
 * Full-screen confirmation. Back press calls onDismiss, touches outside are ignored, and
 * usePlatformDefaultWidth=false lets the Box cover the whole window. OK calls onConfirm and Cancel
 * calls onDismiss; the dialog never hides itself, since visibility belongs to the caller.
 */
@Composable
fun LogoutDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Box(
            modifier = Modifier.fillMaxSize().background(colorResource(id = R.color.p)),
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                androidx.tv.material3.Text(
                    text = stringResource(R.string.C3),
                    modifier = Modifier.padding(4.dp),
                    color = colorResource(id = R.color.w),
                    fontSize = ComposeUtil.pixelToSp(56),
                    fontWeight = FontWeight.Medium,
                )
                androidx.tv.material3.Text(
                    text = stringResource(R.string.B3),
                    modifier = Modifier.padding(4.dp),
                    color = colorResource(id = R.color.D),
                    fontSize = ComposeUtil.pixelToSp(32),
                    fontWeight = FontWeight.Normal
                )
                Row(
                    modifier = Modifier.padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    androidx.tv.material3.Button (
                        onClick = onConfirm,
                        colors = logoutButtonColors()
                    ) {
                        Text(text = stringResource(android.R.string.ok))
                    }
                    androidx.tv.material3.Button (
                        onClick = onDismiss,
                        colors = logoutButtonColors()
                    ) {
                        Text(text = stringResource(android.R.string.cancel))
                    }
                }
            }
        }
    }
}

/**
 * Shared by both dialog buttons. Focused and pressed states use identical colors with black text,
 * so a press looks the same as focus.
 */
@Composable
fun logoutButtonColors() = ButtonDefaults.colors(
    containerColor = colorResource(id = R.color.s),
    contentColor = colorResource(id = R.color.w),
    focusedContainerColor = colorResource(id = R.color.w),
    focusedContentColor = Color.Black,
    pressedContainerColor = colorResource(id = R.color.w),
    pressedContentColor = Color.Black
)

/**
 * Shows a single-button AlertDialog built from DialogBaseBinding with the given style. The title,
 * message and button label are written into the inflated views before the dialog is shown.
 */
fun showMessageDialog(context: Context, title: String, msg: String, btn: String) {
    // Declared before the listener so the click lambda can capture it. show() assigns it below,
    // before any click can run, so dismiss reaches the shown dialog.
    var dialog: AlertDialog? = null
    val builder = AlertDialog.Builder(context, R.style.c)
    val binding = DialogBaseBinding.inflate(LayoutInflater.from(context))
    binding.textView2.text = title
    binding.textView1.text = msg
    binding.button2.text = btn
    binding.button2.setOnClickListener {
        dialog?.dismiss()
    }
    // button1 is hidden, so the only action left is button2, which just closes the dialog.
    binding.button1.visibility = View.GONE
    dialog = builder.setView(binding.root).show()
}
