/*
 * Builds the login landing page for a TV app in Compose, with a Kbro sign-in flow that is offered
 * only on Abox devices. LoginPage draws the logo, a headline, four feature lines and a row of
 * buttons. One button opens LoginPageActivity. On Abox devices KbroLoginButton is added beside it.
 * That button starts a remote sign-in activity for a result, passes any returned token to
 * KbroLoginViewModel, and then reacts to the view model's uiState flow: it shows a blocking dialog
 * while loading, opens ErrorActivity when the state is empty, and opens SubAccountWelcomeActivity
 * when loading succeeds. Both buttons share the border and color helpers at the end.
 */
package app.login.ui

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.tv.material3.Border
import androidx.tv.material3.OutlinedButton
import androidx.tv.material3.OutlinedButtonDefaults
import androidx.tv.material3.Text
import com.ixvinix.activity.ErrorActivity
import com.ixvinix.activity.LoginPageActivity
import com.ixvinix.activity.SubAccountWelcomeActivity
import com.ixvinix.login.presentation.viewmodel.ClientLogViewModel
import com.ixvinix.login.presentation.viewmodel.KbroLoginViewModel
import com.ixvinix.myVideotv.R
import theme.pixelToDp
import theme.pixelToSp
import kotlinx.coroutines.launch
import state.ContentState
import format.IntentConfigurator
import org.koin.androidx.compose.koinViewModel
import app.util.AppUtils

/**
 * Sign-in button plus a progress dialog. Clicking it logs "start", shows the dialog and launches
 * the remote sign-in through the launcher. The launcher's result callback logs success or fail and
 * passes a token to kbroVM. What happens after that is driven by the uiState collector at the
 * bottom, not by the callback.
 */
@Composable
fun KbroLoginButton() {//Abox 登入按鈕
    // 取得 Compose 內部的 Context 與 LifecycleOwner
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current//取得 Compose 內部當前的 viewlifecycle，供後續收集 Flow 使用

    // dmsId 為 999974 時使用另一組按鈕文字
    val isSquareMigu = AppUtils.getStringPref(context, "dmsId") == "999974"
    val kbroVM = koinViewModel<KbroLoginViewModel>()//拿到ViewModel層中的KbroLoginViewModel方法
    val clientLogVM = koinViewModel<ClientLogViewModel>()  // 拿到ViewModel層中的log方法
    // 控制 Dialog 顯示狀態
    val dialogVisible = remember { mutableStateOf(false) }

    // 宣告一個接收 Activity Result 的 launcher
    val RemoteLoginLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        dialogVisible.value = false  // 關閉 Dialog
        var log = "fail"//log只分為success跟fail
        // 從回傳結果中取出 token
        if (it.resultCode == Activity.RESULT_OK) {
            //因為我們有用回傳法，成功時會帶有一個字串token在裡面，所以用這行token去抓
            val token = it.data?.getStringExtra("token") ?: ""
            // Only the token's length is logged, never its value. A missing extra becomes an empty
            // string, so this logs 0 and the attempt counts as a failure.
            Log.d("kbro", "token length = ${token.length}")
            //抓下來的token長度=0<null>代表沒有token，也就是登入失敗
            log = if (token.isEmpty()){
                "fail"
            }else{
                "success"
            }
            // 若有 token，使用它觸發 ViewModel 登入流程
            if (token.isNotEmpty()){
                // This only starts the view model's login. The screen does not change here; it
                // changes when the uiState collector below sees Loading, Empty or Loaded.
                kbroVM.loginWithToken(token)
            }

        }
        // Runs for every result, so a cancelled activity (any non-OK resultCode) is also reported
        // as "fail" under the same n3 label and "kbro" tag used by the "start" log.
        clientLogVM.logAppLog(
            log,
            context.getString(R.string.n3),
            "kbro"
        )
    }

    // 顯示 Dialog
    if (dialogVisible.value) {
        // Both back press and outside clicks are disabled, so the dialog closes only when
        // dialogVisible is set to false: in the launcher callback, or on an Empty or Loaded state.
        Dialog(
            onDismissRequest = { dialogVisible.value = false },
            properties = DialogProperties(
                dismissOnBackPress = false,  // 禁用 back 鍵關閉
                dismissOnClickOutside = false  // 禁用外部點擊關閉
            )
        ) {
            // Dialog 內容
        }
    }

    // 顯示登入按鈕
    OutlinedButton(
        onClick = {
            dialogVisible.value = true
            clientLogVM.logAppLog(
                "start",
                context.getString(R.string.n3),
                "kbro"
            )
            KbroLoginViewModel.launchLogin(context, RemoteLoginLauncher)//用launcher來做登入流程
        },
        colors = loginButtonColors(),
        border = loginButtonBorder()
    ) {
        //抓String.xml文字職
        val loginTextResId = if (isSquareMigu) R.string.v3 else R.string.u3
        // The label resource is chosen by the dmsId check above: v3 when it matches, otherwise u3.
        Text(stringResource(loginTextResId))
    }

    // 監聽 Flow，處理錯誤或成功事件
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once when the button enters composition and not again on
        // recomposition.
        val uiState = kbroVM.uiState
        lifecycleOwner.lifecycleScope.launch {
            // Collection pauses below STARTED and restarts on return, so a state emitted while the
            // app is in the background is handled on resume, not while it is hidden.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                uiState.collect {
                    when(it){
                        is ContentState.LoadingState -> {
                            // Keeps the blocking dialog up during the view-model login, even after
                            // the launcher callback has closed it.
                            dialogVisible.value = true
                        }
                        is ContentState.EmptyState -> {
                            dialogVisible.value = false
                            // The message is resolved against the current context before
                            // ErrorActivity opens.
                            ErrorActivity.start(context, it.message.asString(context))
                        }
                        is ContentState.LoadedState -> {
                            // The session is reported before navigation so the report is sent even
                            // if this screen leaves the foreground right away.
                            clientLogVM.reportSession()
                            dialogVisible.value = false
                            Intent(context, SubAccountWelcomeActivity::class.java).apply {
                                // The intent is configured before it is started. Any flags set by
                                // IntentConfigurator therefore apply to this launch.
                                IntentConfigurator.configure(this)
                                context.startActivity(this, null)
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }
}

/**
 * Full-screen landing layout. It reads the device type and dmsId once per composition and uses
 * them only to decide whether to show the Kbro button and which hint text goes under it.
 */
@Composable
fun LoginPage() {
    val context = LocalContext.current
    val isAbox = AppUtils.isAboxDevice(context)//確定是否為Abox
    // dmsId 為 999974 時使用另一組說明文字
    val isSquareMigu = AppUtils.getStringPref(context, "dmsId") == "999974"

    // Everything is centred on a colored background. Sizes are given in pixels and converted with
    // pixelToDp and pixelToSp.
    Box(
        modifier = Modifier
            .fillMaxSize()//填滿畫面
            .background(colorResource(R.color.p)),//背景色
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,//置中
        ) {

            Image(
                painter = painterResource(R.drawable.L), contentDescription = null,
                modifier = Modifier
                    .padding(top = 120.pixelToDp())
                    .size(274.pixelToDp(), 148.pixelToDp())
            )

            Text(
                stringResource(R.string.N3),
                modifier = Modifier.padding(top = 60.pixelToDp(), bottom = 60.pixelToDp()),//上下距離
                color = colorResource(R.color.j), fontSize = 56.pixelToSp(), textAlign = TextAlign.Center,
                lineHeight = 66.pixelToSp(),
            )

            Column {
                // Each resource id gives one row with the j1 bullet image. To add or remove a
                // feature line, edit this array.
                val titles = intArrayOf(R.string.E3, R.string.F3, R.string.G3, R.string.H3)

                titles.forEach { titleId ->
                    Row(
                        modifier = Modifier.padding(bottom = 8.pixelToDp()),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(R.drawable.j1),
                            contentDescription = null,
                            modifier = Modifier.padding(12.pixelToDp())
                        )
                        Text(
                            stringResource(titleId),
                            color = colorResource(R.color.j),
                            fontSize = 28.pixelToSp()
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(62.pixelToDp()))

            Row(
                modifier = Modifier.padding(16.pixelToDp()),
                horizontalArrangement = Arrangement.spacedBy(32.pixelToDp()),//横的間隔
                verticalAlignment = Alignment.Top,
            ) {
                // Sets AppUtils.isLogin to true before opening LoginPageActivity. The flag is set
                // on every click, before the activity starts.
                OutlinedButton(
                    onClick = {
                        AppUtils.isLogin = true // 畫面設回true啟動登入頁面

                        Intent(context, LoginPageActivity::class.java).let {
                            IntentConfigurator.configure(it)
                            context.startActivity(it, null)
                        }
                    },
                    colors = loginButtonColors(),
                    border = loginButtonBorder(),
                ) {
                    Text("")
                }
                // On devices that are not Abox, the row holds only the first button.
                if(isAbox){// 確認是Abox後就顯示登入按鈕
                    KbroLoginButton()
                }
            }

            // The hint under the buttons follows the same Abox check, so it appears only when
            // KbroLoginButton does. It shows x3 when dmsId matches and w3 otherwise.
            if(isAbox) {
                val text = if(isSquareMigu){
                    R.string.x3
                } else {
                    R.string.w3
                }

                Text(
                    stringResource(text),
                    modifier = Modifier.padding(16.pixelToDp()),
                    color = colorResource(R.color.j),
                    fontSize = 24.pixelToSp()
                )
            }
        }
    }
}

/**
 * The same 2-pixel stroke in color w is passed in all three positional border slots, so the
 * outline looks the same in every state those slots cover.
 */
@Composable
fun loginButtonBorder() = OutlinedButtonDefaults.border(
    Border(
        BorderStroke(
            2.pixelToDp(),
            colorResource(R.color.w)
        )
    ),
    Border(
        BorderStroke(
            2.pixelToDp(),
            colorResource(R.color.w)
        )
    ),
    Border(
        BorderStroke(
            2.pixelToDp(),
            colorResource(R.color.w)
        )
    )
)

/**
 * Idle buttons are transparent with w-colored text. When focused or pressed they fill with w and
 * switch to black text, so the button that has D-pad focus stands out.
 */
@Composable
fun loginButtonColors() = OutlinedButtonDefaults.colors(
    containerColor = Color.Transparent,
    contentColor = colorResource(R.color.w),
    focusedContainerColor = colorResource(R.color.w),//選到按鈕時的背景色
    focusedContentColor = Color.Black,
    pressedContainerColor = colorResource(R.color.w),//按下時的背景色
    pressedContentColor = Color.Black
)
