/*
 * Builds a TV subscription screen that stacks a title, the member's subscriptions, the account
 * balance and version hints in one column. Each data section gets its own Koin view model, created
 * with the SSO uid and session that AppUtils reads from the context, and renders from that model's
 * StateFlow, collected only while the lifecycle allows. When the plan is not the top plan, an
 * upgrade card is shown; clicking it logs an analytics event and opens a purchase activity, and a
 * result code of 17 from that activity refreshes the membership view model. The upgrade card
 * shares one interaction source with both of its child parts, so card focus swaps their icons and
 * reveals a tips panel.
 */
package membercenter.compose

import android.app.Activity
import android.annotation.SuppressLint
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardColors
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.Text
import com.ixvinix.activity.newPurchaseChooseActivity
import com.ixvinix.membercenter.presentation.viewmodel.AccountBalanceViewModel
import com.ixvinix.membercenter.presentation.viewmodel.MemberCenterViewModel
import com.ixvinix.membercenter.presentation.viewmodel.SubscriptionItemInfoViewModel
import com.ixvinix.myVideotv.R
import com.solnonia.andromedo.core.application.LibApplication
import account.SubscriptionItem
import account.MembershipStatus
import app.util.AppUtils
import app.util.GaTracker
import app.errors.ErrorDialogManager
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import theme.ComposeUtil
import theme.MenuColors
import state.ContentState

@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
fun SubscriptionScreen() {
    Column(
        modifier = Modifier
            .padding(start = 32.dp, top = 50.dp, end = 32.dp, bottom = 32.dp)
            .fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(32.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The sections always appear in this top-to-bottom order, 32dp apart.
        MainTitleText(text = stringResource(R.string.M3))
        SubscribeListContent()
        AccountBalanceContent()
        HintContent()
    }
}

@Composable
fun MainTitleText(modifier: Modifier = Modifier, text: String) {
    // The 4dp padding comes before the caller's modifier, so anything the caller adds, such as a
    // background, sits inside that padding.
    Text(
        modifier = Modifier
            .padding(4.dp)
            .then(modifier),
        text = text,
        color = Color.White,
        fontSize = ComposeUtil.pixelToSp(56),
        fontWeight = FontWeight.Bold,
    )
}

@Composable
fun SubscribeListContent() {
    val context = LocalContext.current
    // The lambda supplies constructor parameters only when the view model is first created in the
    // current ViewModelStoreOwner; a later uid or session change does not rebuild it.
    val viewModel = koinViewModel<MemberCenterViewModel> {
        parametersOf(
            AppUtils.getSsoUid(context),
            AppUtils.getSsoSession(context)
        )
    }
    // Only result code 17 from the launched activity triggers a refresh; any other code, including
    // a cancelled result, leaves the current state as it is.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == 17) {
            viewModel.refresh()
        }
    }
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Copying the delegated state into a local val lets the `is` check below smart-cast it, which
    // a delegated property cannot do.
    val currentState = state
    // Any state other than LoadedState renders nothing here, not even the upgrade card.
    if (currentState is ContentState.LoadedState) {
        // Throws ClassCastException if the loaded data is not a MembershipStatus.
        val result = (currentState.data as MembershipStatus)
        //我的訂閱服務
        if (result.items.isEmpty()) {
            // An empty subscription list shows this single subtitle instead of the list.
            SubTitleText(stringResource(R.string.a4))
        } else {
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(32.dp),
            ) {
                // No item key is given, so rows are identified by position; each element is cast
                // to SubscriptionItem and throws if it is anything else.
                items((currentState.data as MembershipStatus).items) { subscribeItem ->
                    subscribeItem as SubscriptionItem
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        SubTitleText(text = subscribeItem.name)
                        // Each row builds its own description view model, so descriptions load per
                        // item.
                        SubscriptionDescriptionText(subscribeItem)
                    }
                }
            }
        }
        //可升版提示UI
        if (!result.isMaxPlan) {
            // The card depends only on isMaxPlan, so it also appears when the subscription list is
            // empty.
            UpgradeCard(launcher)
        }
    }
}

@Composable
fun SubscriptionDescriptionText(item: SubscriptionItem) {
    val context = LocalContext.current
    // Keying by item.id gives each subscription its own view model instance. Without the key,
    // every row would reuse the first row's model, because the parameters with `item` apply only
    // at creation. Two items with the same id would share one model.
    val descriptionViewModel = koinViewModel<SubscriptionItemInfoViewModel>(
        key = item.id,
    ) {
        parametersOf(
            AppUtils.getSsoUid(context),
            AppUtils.getSsoSession(context),
            item
        )
    }
    @SuppressLint("StateFlowValueCalledInComposition")
    val descriptionText = descriptionViewModel.desc.collectAsStateWithLifecycle().value
    // Each change of the description value animates from the old content to the new one, which
    // SubscriptionLambdas.descriptionContent renders.
    AnimatedContent(
        targetState = descriptionText,
        label = "",
        content = SubscriptionLambdas.descriptionContent
    )
}

@Composable
fun SubTitleText(text: String) {
    Text(
        modifier = Modifier.padding(4.dp),
        text = text,
        color = colorResource(R.color.w),
        fontSize = ComposeUtil.pixelToSp(36),
        fontWeight = FontWeight.Bold,
    )
}

@Composable
fun ContentText(text: String) {
    Text(
        modifier = Modifier.padding(4.dp),
        text = text,
        color = colorResource(R.color.u),
        fontSize = ComposeUtil.pixelToSp(32),
    )
}

@SuppressLint("StateFlowValueCalledInComposition")
@Composable
fun AccountBalanceContent() {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val accountBalanceViewModel = koinViewModel<AccountBalanceViewModel> {
        // The fourth parameter is true only when the "loginMethod" preference holds a non-empty
        // string.
        parametersOf(
            AppUtils.getSsoUid(context),
            AppUtils.getSsoSession(context),
            AppUtils.getStringPref(context, "dmsId"),
            AppUtils.getStringPref(context, "loginMethod").isNotEmpty()
        )
    }
    val accountBalanceState by accountBalanceViewModel.uiStateFlow.collectAsStateWithLifecycle()
    // The whole UI state object is the animation target, so any state change runs a content
    // transition.
    AnimatedContent(
        targetState = accountBalanceState,
        label = "",
        content = SubscriptionLambdas.accountBalanceContent
    )
    // The constant key starts this effect once each time the composable enters composition;
    // recomposition does not restart it.
    LaunchedEffect(true) {
        val errorVisibleFlow = accountBalanceViewModel.errorVisibleFlow
        // Collection runs in the effect's scope, so it stops when this composable leaves
        // composition.
        // Collection pauses below STARTED, so no error dialog is shown while the screen is in
        // the background.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            errorVisibleFlow.collect {
                // Only true values open the dialog, and false values are ignored. Repeated true
                // emissions show the dialog each time.
                if (it) {
                    // The cast throws if LocalContext is not itself an Activity, for example a
                    // wrapping ContextWrapper.
                    ErrorDialogManager.getInstance().showGenericError(context as Activity)
                }
            }
        }
    }
}

@Composable
fun HintContent() {
    val context = LocalContext.current
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        HintText(stringResource(R.string.D3))
        // The version text is computed once while this composable stays in composition and becomes
        // the format argument of R.string.w. When the API version is "10", it also includes the
        // version code, for example "1.2.3 ( 45 )"; otherwise it is only "1.2.3".
        HintText(stringResource(R.string.w, remember {
            if (LibApplication.getApiVersion() == "10") {
                "${AppUtils.getVersionName(context)} ( ${AppUtils.getVersionCode(context)} )"
            } else {
                AppUtils.getVersionName(context)
            }
        }))
    }
}

@Composable
fun HintText(text: String) {
    Text(
        modifier = Modifier.padding(4.dp),
        text = text,
        color = colorResource(R.color.u),
        fontSize = ComposeUtil.pixelToSp(28),
    )
}

@Composable
fun TipText(text: String) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The icon is decorative, so accessibility services skip it.
        Image(
            modifier = Modifier
                .padding(2.dp)
                .size(ComposeUtil.pixelToDp(36)),
            painter = painterResource(R.drawable.B),
            contentDescription = null,
        )
        // No color is passed, so the text takes the surrounding content color.
        Text(
            text = text,
            fontSize = ComposeUtil.pixelToSp(24)
        )
    }
}

/**
 * Tv Card 顏色
 */
@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
fun cardColors(): CardColors {
    // An unfocused card shows the menu background with white content; a focused card switches to
    // the R.color.w background with black content.
    return CardDefaults.colors(
        containerColor = MenuColors.menuColor02,
        contentColor = Color.White,
        focusedContainerColor = colorResource(R.color.w),
        focusedContentColor = Color.Black,
        pressedContentColor = Color.Black
    )
}

//可升版提示UI
@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
fun UpgradeCard(
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    source: MutableInteractionSource = remember { MutableInteractionSource() }
) {
    val context = LocalContext.current
    Card(
        onClick = {
            when (AppUtils.getPlanType()) {
                1 -> GaTracker.trackEvent(
                    context.getString(R.string.y0),
                    context.getString(R.string.l2),
                    context.getString(
                        R.string.j2,
                        context.getString(R.string.o2),
                        AppUtils.getPrimaryId(),
                    )
                )

                2 -> GaTracker.trackEvent(
                    context.getString(R.string.y0),
                    context.getString(R.string.l2),
                    context.getString(
                        R.string.j2,
                        context.getString(R.string.p2),
                        AppUtils.getPrimaryId(),
                    )
                )
            }

            launcher.launch(Intent(context, newPurchaseChooseActivity::class.java).apply {
                // These fixed extras go to the purchase activity; its result is handled by the
                // launcher's callback in SubscribeListContent.
                putExtras(
                    bundleOf(
                        "method" to "svc",
                        "SeriesType" to "-1"
                    )
                )
            })
        },
        modifier = Modifier.fillMaxWidth(),
        colors = cardColors(),
        scale = CardDefaults.scale(
            focusedScale = 1.01f
        ),
        border = CardDefaults.border(
            focusedBorder = Border.None
        ),
        interactionSource = source
    ) {
        Column(modifier = Modifier.padding(8.dp)) {
            UpgradeCardContent(source)
            UpgradeCardFocusContent(source)
        }
    }


}

//可升版提示UI上半部
@Composable
fun UpgradeCardContent(source: MutableInteractionSource = remember { MutableInteractionSource() }) {
    // This becomes true only while the shared source reports focus. With the default, unshared
    // source it stays false, so the unfocused icons are always shown.
    val focusState = source.collectIsFocusedAsState()
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Image(
            modifier = Modifier
                .padding(8.dp)
                .size(ComposeUtil.pixelToDp(40)),
            painter = if (focusState.value) painterResource(R.drawable.N) else painterResource(R.drawable.M),
            contentDescription = null,
        )

        Text(
            modifier = Modifier
                .weight(1f),
            text = stringResource(R.string.z7),
            fontSize = ComposeUtil.pixelToSp(36),
        )

        Image(
            modifier = Modifier
                .padding(8.dp)
                .size(ComposeUtil.pixelToDp(40)),
            painter = if (focusState.value) painterResource(R.drawable.u) else painterResource(R.drawable.t),
            contentDescription = null,
        )
    }
}

//可升版提示UI下半部
@Composable
fun UpgradeCardFocusContent(source: MutableInteractionSource = remember { MutableInteractionSource() }) {
    val focusState = source.collectIsFocusedAsState()

    AnimatedVisibility(
        visible = focusState.value,
        content = SubscriptionLambdas.upgradeTipsPanel
    )
}
