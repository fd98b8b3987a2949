/*
 * Renders a focusable TV poster card and the long-press dialog that can play the content, open its
 * meta page or toggle it in the favorites list. SeldeTixCard opens the meta page on click and sets
 * showDialog on long press, which composes LongClickDialog. LongClickDialog creates a
 * SeldeTixViewModel, asks it to load the content, and keeps the latest loaded ContentDetail from
 * its uiState for CustomDialogUI to draw. CustomDialogUI sends actions back through goToPlay,
 * goToMetaPage and two view model methods, and clears the shared showDialog state to close. A
 * timestamp preference limits how often a hint toast appears when a card gains focus.
 */
package app.seldetix

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Button
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import app.livescore.ApiResponse
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.ixvinix.activity.LoginPageActivity
import com.ixvinix.foundation.extension.thenIfFlag
import com.ixvinix.model.SeldeTixViewModel
import com.ixvinix.myVideotv.R
import app.tv.components.showTag
import app.model.VideoInfo
import app.model.ContentDetail
import theme.MenuColors
import theme.ShapeTokens
import theme.pixelToDp
import theme.pixelToSp
import app.util.AppUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Composable
fun SeldeTixCard(
    modifier: Modifier = Modifier,
    data: VideoInfo,
    goToMetaPage: (contentId: String, seriesType: String) -> Unit,
    goToPlay: (data: ContentDetail, playType: Int) -> Unit,
) {
    // Focus state drives the border, the dimming overlay and the title marquee, so one focus
    // change restyles all three.
    var hasFocus by remember { mutableStateOf(false) }
    val showDialog = remember { mutableStateOf(false) }

    // The composition context must be an Activity; the cast throws ClassCastException for any
    // other context.
    val activity = (LocalContext.current as Activity)
    // The preference holds the last time the hint toast was shown, in the format below, and is
    // empty before the first showing; a non-empty value that does not match the pattern makes
    // parse throw ParseException.
    val seldeTixWording = AppUtils.getStringPrefWithDefault(activity, "BIG_POSTER_WORDING", "")
    var sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN)
    var isShowToast = true
    if (seldeTixWording.isNotEmpty()) {
        var wordingDate: Calendar = Calendar.getInstance()
        wordingDate.setTime(sdf.parse(seldeTixWording) as Date)
        var c: Calendar = Calendar.getInstance()
        c.add(Calendar.DATE, -10)
        // The toast is due only when the saved time is before now minus 10 days. For example, a
        // value saved 11 days ago is earlier than the cutoff, so isShowToast is true; one saved 3
        // days ago gives false.
        isShowToast = wordingDate.compareTo(c) == -1
    }

    // Long press sets this flag and the dialog's dismiss and buttons clear it, so the dialog is
    // part of the tree only while the flag is true.
    if (showDialog.value) {
        LongClickDialog(showDialog, data.id, data.seriesType, goToMetaPage, goToPlay)
    }

    Surface(
        onClick = { goToMetaPage(data.id, data.seriesType) },
        onLongClick = { showDialog.value = true },
        modifier = modifier
            .width(pixelToDp(380))
            .wrapContentHeight()
            .onFocusChanged {
                // Re-reading the preference here compares it to the value captured at composition.
                // Once any card saves a new timestamp, every card still holding the old value
                // fails this check, so focusing another card does not show the toast again.
                hasFocus = it.hasFocus
                if (it.hasFocus && isShowToast &&
                    AppUtils.getStringPrefWithDefault(activity, "BIG_POSTER_WORDING", "") == seldeTixWording) {
                    val c: Calendar = Calendar.getInstance()
                    // The current time is saved before the toast is shown, which restarts the
                    // 10-day window.
                    AppUtils.savePref(activity, "BIG_POSTER_WORDING", sdf.format(c.time))
                    val mCustomToastAnim = CustomToast.makeText(activity, "長壓看更多", 10000)
                    mCustomToastAnim.show()
                    // isShowToast is a plain local, so this only blocks repeats until the next
                    // recomposition; the preference comparison above is what blocks them after
                    // that.
                    isShowToast = false
                }
            },
        shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(4.dp)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = Color.Transparent,
            focusedContainerColor = Color.Transparent,
            focusedContentColor = Color.Transparent,
            pressedContainerColor = Color.Transparent,
            pressedContentColor = Color.Transparent,
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.0684f),
    ) {
        Column {
            // The border is 0 dp and transparent while unfocused, so the card keeps the same size
            // whether or not it has focus.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .size(pixelToDp(380), pixelToDp(538))
                    .border(
                        BorderStroke(
                            if (hasFocus) ShapeTokens.getBorderWidth().dp else 0.dp,
                            if (hasFocus) MenuColors.menuColor07 else Color.Transparent
                        ),
                        RoundedCornerShape(pixelToDp(18))
                    )
                    .clip(RoundedCornerShape(pixelToDp(18))),
            ) {
                // The fifth picture, index 4, is the poster. With four or fewer pictures an empty
                // string is requested, and the placeholder and error drawables are the same, so
                // the card shows that drawable either way.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(if (data.videoPics.size > 4) data.videoPics[4] else "")
                        .crossfade(true)
                        .allowHardware(true)
                        .placeholder(R.drawable.P)
                        .error(R.drawable.P)
                        .build(),
                    contentDescription = data.videoTitle,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.background(Color.Black)
                )

                //右上角角標
                showTag(
                    Alignment.TopEnd,
                    data.upTagWording,
                    data.upTagFg,
                    data.upTagBg
                )

                //右下角角標
                showTag(
                    Alignment.BottomEnd,
                    data.downTagWordingV2,
                    data.downTagFgV2,
                    data.downTagBgV2
                )

                //遮罩背景(焦點時透明)
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .background(if (hasFocus) Color.Transparent else MenuColors.menuColor03)
                )
            }

            //SubTitle
            Column(modifier = Modifier
                .height(pixelToDp(52))
                .padding(top = pixelToDp(12)),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.Start
            ) {
                // An empty title leaves the fixed-height subtitle area blank. The marquee is added
                // only while focused, and unfocused titles are cut with an ellipsis.
                if (data.videoTitle.isNotEmpty()) {
                    Text(
                        text = data.videoTitle,
                        fontSize = pixelToSp(24),
                        color = MenuColors.menuColor17,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        modifier = Modifier.thenIfFlag(hasFocus, Modifier.basicMarquee())
                    )
                }
            }
        }
    }
}

/**
 * Builds the view model for one content item, loads it and drives navigation from its results,
 * wrapping CustomDialogUI in a Dialog. The created view model skips fetching favorites, updating
 * favorites and the zero-price query on creation.
 */
@Composable
fun LongClickDialog(
    showDialog: MutableState<Boolean>,
    contentId: String,
    seriesType: String,
    goToMetaPage: (contentId: String, seriesType: String) -> Unit,
    goToPlay: (data: ContentDetail, playType: Int) -> Unit,
) {
    val _context = LocalContext.current
    val viewModel = hiltViewModel<SeldeTixViewModel, SeldeTixViewModel.Factory>(
        creationCallback = { factory ->
            factory.create(
                ssoId = AppUtils.getSsoUid(_context),
                ssoSession = AppUtils.getSsoSession(_context),
                deviceId = AppUtils.getDeviceId(_context),
                deviceType = "AndroidTV",
                dmsId = AppUtils.getStringPref(_context, "dmsId"),
                isFetchFavorite = false,
                isUpdateMyFavorite = false,
                isQueryNoPayPurchaseServiceZero = false,
            )
        }
    )
    // Any seriesType other than "0", including an empty one, is sent as "1".
    val seriesType_ = if ("0" == seriesType) "0" else "1"
    // Keyed on Unit, so the load starts once each time the dialog enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.onScreenOpened(
            contentId,
            isSeries = seriesType_
        )
    }

    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // This holds an empty ContentDetail until a Success carrying ContentDetail arrives, and keeps
    // the last one after that.
    var data by remember { mutableStateOf(ContentDetail()) }
    // The state present when the dialog first composes is remembered so that a result left over
    // from an earlier use of the view model can be told apart from new ones.
    val initialState = remember { viewModel.uiState.value }
    var stateChanged by remember { mutableStateOf(false) }
    LaunchedEffect(state) {
        // The comparison is by reference. stateChanged is never reset, so after the first new
        // state every later Success or Fail may navigate, while the initial state can only update
        // data.
        if (state !== initialState) stateChanged = true
        when (val currentState = state) {
            is SeldeTixViewModel.UiState.Loading -> {
            }
            is SeldeTixViewModel.UiState.Success<*> -> {
                when (val content = currentState.data) {
                    is ContentDetail -> {
                        // A ContentDetail success only refreshes the dialog contents and does not
                        // navigate.
                        data = content
                    }
                    is ApiResponse -> {
                        // An ApiResponse success plays the last loaded ContentDetail with playType
                        // 1.
                        if (stateChanged) goToPlay(data, 1)
                    }
                }
            }
            is SeldeTixViewModel.UiState.Fail -> {
                // Failure falls back to the meta page using whatever data holds at that moment. Before
                // any load, that is the default ContentDetail.
                if (stateChanged) goToMetaPage(data.id, data.seriesType)
            }
        }
    }

    // Dismissing clears showDialog, which removes LongClickDialog from SeldeTixCard's tree.
    Dialog(
        onDismissRequest = { showDialog.value = false },
    ) {
        // The zero-price query and the favorites update are wired to onContentSelected and
        // onActionClicked, whose results come back through uiState into the effect above.
        CustomDialogUI(
            showDialog,
            data,
            goToMetaPage,
            goToPlay,
            queryNoPayPurchaseServiceZero = viewModel::onContentSelected,
            updateMyFavorite = viewModel::onActionClicked
        )
    }
}

/**
 * Draws the dialog body: the title, a play button that picks play, trailer, trial or meta page
 * from the loaded ContentDetail, and a button that toggles the favorite or opens login.
 */
@Composable
fun CustomDialogUI(
    showDialog: MutableState<Boolean>,
    data: ContentDetail,
    goToMetaPage: (contentId: String, seriesType: String) -> Unit,
    goToPlay: (data: ContentDetail, playType: Int) -> Unit,
    queryNoPayPurchaseServiceZero: (travelId: String, sourceId: String?) -> Unit,
    updateMyFavorite: (id: String, type: String, status: String) -> Unit
) {
    // Back closes the dialog by clearing the shared flag rather than leaving the screen.
    BackHandler {
        showDialog.value = false
    }

    val context = LocalContext.current
    // Despite the name this is a toggle: the first press of the play button only sets it, and the
    // second press resets it and runs the routing. For example, press once and nothing happens;
    // press again and the content is routed.
    var clickCount by remember { mutableStateOf(false) }

    Card {
        Column(
            modifier = Modifier
                .width(pixelToDp(730))
                .background(MenuColors.menuColor05)
                .padding(pixelToDp(40)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 標題
            Text(
                text = data.videoTitle,
                color = Color.White,
                fontSize = pixelToSp(36),
                fontWeight = FontWeight.Bold
            )

            Spacer(modifier = Modifier.height(pixelToDp(50)))
            val btnColors = ButtonDefaults.colors(
                containerColor = Color.Transparent,
                contentColor = MenuColors.menuColor07,
                focusedContainerColor = colorResource(id = R.color.m),
                focusedContentColor = MenuColors.menuColor07
            )

            // 播放
            Button(
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    if (!clickCount) {
                        clickCount = true
                    } else {
                        clickCount = false
                        var isGoToPage = true
                        // Only seriesType "0" is routed by play right and trailer type; every
                        // other value goes straight to the meta page.
                        if ("0" == data.seriesType) {
                            //判斷是否有播放權限
                            if ("Y" == data.videoPlayRight?.hasPlayRight && !data.videoPlayRight?.sources.isNullOrEmpty()) {
                                goToPlay(data, 1)
                                isGoToPage = false
                            } else if ("Y" == data.isFree && "Y" == data.isYoutube && !data.youtubeId.isNullOrEmpty()) {
                                goToPlay(data, 1)
                                isGoToPage = false
                            } else if (AppUtils.hasAccountId(context)) {
                                // A zero-price item with a source id runs the query and keeps the
                                // dialog open, leaving the next step to the state effect in
                                // LongClickDialog.
                                if ("Y" == data.zeroPriceInfo?.isZeroPrice && !data.zeroPriceInfo?.zeroSourceId.isNullOrEmpty()) {
                                    queryNoPayPurchaseServiceZero(data.id, data.zeroPriceInfo?.zeroSourceId)
                                    isGoToPage = false
                                }
                                else if (data.trailerType?.isEmpty() == true || "0" == data.trailerType) {
                                    //集數預告:0 走到Meta頁
                                    goToMetaPage(data.id, data.seriesType)
                                } else if (!data.trailerUrl.isNullOrEmpty() && "1" == data.trailerType) {
                                    // playType 3 is used with trailerUrl and playType 2 with the
                                    // trial source and right type.
                                    goToPlay(data, 3)
                                } else if (data.trailerType.equals("2", true) && !data.trialSourceId.isNullOrEmpty() && !data.trialRightType.isNullOrEmpty()) {
                                    // With a null trailerType, or "1" with no URL, none of these
                                    // branches match. Nothing navigates, yet isGoToPage stays
                                    // true, so the dialog just closes.
                                    goToPlay(data, 2)
                                }
                            } else {
                                // Without an account, trailer type "2" is not considered: anything
                                // other than a "1" with a URL goes to the meta page.
                                if (data.trailerType?.isEmpty() == true || "0" == data.trailerType) {
                                    goToMetaPage(data.id, data.seriesType)
                                } else if ("1" == data.trailerType && !data.trailerUrl.isNullOrEmpty()) {
                                    goToPlay(data, 3)
                                } else {
                                    goToMetaPage(data.id, data.seriesType)
                                }
                            }
                        } else {
                            goToMetaPage(data.id, data.seriesType)
                        }

                        // Every path that navigates, or finds no match, closes the dialog; only
                        // the play and zero-price paths leave it open.
                        if (isGoToPage) {
                            showDialog.value = false
                        }
                    }
                },
                scale = ButtonDefaults.scale(focusedScale = 1.0f),
                shape = ButtonDefaults.shape(shape = RoundedCornerShape(12)),
                colors = btnColors,
                contentPadding = PaddingValues(pixelToDp(16), pixelToDp(3), pixelToDp(16), pixelToDp(3))
            ) {
                Text("")
            }

            Spacer(modifier = Modifier.height(pixelToDp(24)))

            // 新增待播清單
            Button(
                onClick = {
                    showDialog.value = false
                    if (AppUtils.hasAccountId(context)) {
                        // Same mapping as seriesType_ in LongClickDialog: "0" stays "0" and
                        // anything else becomes "1".
                        val isOverseas = if ("0" != data.seriesType) {
                            "1"
                        } else {
                            "0"
                        }
                        //我要加入我的最愛：1
                        //我的最愛取消：2
                        updateMyFavorite(data.id, isOverseas, if ("Y" == data.userPrefer?.inMyFavorite) {
                            "2"
                        } else {
                            "1"
                        })
                    } else {
                        //去登入
                        val intent = Intent(context, LoginPageActivity::class.java)
                        // Without an account the login page is started instead, and the dialog has
                        // already been closed above.
                        ContextCompat.startActivity(context, intent, null)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                scale = ButtonDefaults.scale(focusedScale = 1.0f),
                shape = ButtonDefaults.shape(shape = RoundedCornerShape(8)),
                colors = btnColors,
                contentPadding = PaddingValues(pixelToDp(16), pixelToDp(3), pixelToDp(16), pixelToDp(3))
            ) {
                // The icon and label both switch on inMyFavorite, matching the "2" or "1" status
                // the click sends.
                Icon(
                    painter = painterResource(id = if ("Y" == data.userPrefer?.inMyFavorite) R.drawable.Q else R.drawable.b0),
                    contentDescription = "playlist",
                    modifier = Modifier.size(pixelToDp(42)),
                    tint = Color.White
                )
                Spacer(modifier = Modifier.size(pixelToDp(3)))
                Text(text = stringResource (id = if ("Y" == data.userPrefer?.inMyFavorite) R.string.d else R.string.n), fontSize = pixelToSp(32))
            }
        }
    }
}
