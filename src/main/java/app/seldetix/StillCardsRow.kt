/*
 * Renders one TV home-screen row as a large still card for the first clip of a panel: a cropped
 * background image, a mask, title, caption and subtitle text, and three pill buttons for play,
 * favorite and info. CustomButton reports its own FocusRequester upward every time it gains focus,
 * so the caller can track which control holds focus. StillCardsRow gets a Hilt view model built
 * with account and device values, and reads its event flow and favorite state. The play button
 * either opens a page directly or asks the view model to load content. Whatever the view model
 * then emits is handled in a LaunchedEffect, which picks between playing, loading a bundle,
 * checking a purchase and opening the detail page.
 */
package app.seldetix

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.Text

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.ixvinix.activity.CollationMetaPageActivity
import com.ixvinix.activity.LoginPageActivity
import com.ixvinix.foundation.extension.bringIntoViewIfChildrenAreFocused
import com.ixvinix.model.StillCardViewModel
import com.ixvinix.myVideotv.R

import app.model.SeasonListResult
import app.model.ContentDetail
import app.playback.DetailRequest
import app.playback.StillCardFailState
import app.playback.StillCardSuccessState
import app.model.VideoBundle
import app.model.BundleVideo
import app.ux.UxStillPanel
import app.util.AppUtils
import app.util.GaTracker
import theme.ComposeUtil
import theme.categoryRowPadding
import theme.MenuColors.menuColor07
import theme.MenuColors.menuColor12
import theme.MenuColors.menuColor16

/**
 * Shared object used as CustomButton's default onClick, so buttons that pass no handler all get
 * the same instance, and clicking them does nothing.
 */
private object NoOpAction : () -> Unit {
    override fun invoke() { /* no-op */ }
}

/**
 * Pill-shaped TV button with an icon and a label. It grows to 1.1x and turns black on menuColor07
 * when focused. Each time it gains focus, it hands its own FocusRequester to onFocused.
 */
@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
fun CustomButton(
    iconId: Int,
    textId: Int,
    onFocused: (FocusRequester) -> Unit,
    onClick: () -> Unit = NoOpAction
) {
    // Remembered so the same requester survives recomposition, which keeps the instance passed to
    // onFocused usable for a later requestFocus.
    val focuser = remember { FocusRequester() }
    // The same source is passed to Button below, so isFocused follows the button's real focus
    // state and can drive the icon tint.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()

    Button(
        onClick = onClick,
        modifier = Modifier
            .focusRequester(focuser)
            .onFocusChanged { if (it.isFocused) onFocused(focuser) },
        scale = ButtonDefaults.scale(focusedScale = 1.1f),
        shape = ButtonDefaults.shape(shape = RoundedCornerShape(90)),
        colors = ButtonDefaults.colors(
            containerColor = menuColor12,
            contentColor = menuColor07,
            focusedContainerColor = menuColor07,
            focusedContentColor = Color.Black
        ),
        contentPadding = PaddingValues(
            horizontal = ComposeUtil.pixelToDp(44),
            vertical = ComposeUtil.pixelToDp(18)
        ),
        interactionSource = interactionSource
    ) {
        // The icon gets an explicit tint, black when focused and white otherwise, instead of
        // relying on the Button content colors.
        Icon(
            painter = painterResource(iconId),
            contentDescription = null,
            modifier = Modifier.size(ComposeUtil.pixelToDp(36)),
            tint = if (isFocused) Color.Black else Color.White
        )
        Spacer(Modifier.size(ComposeUtil.pixelToDp(10)))
        Text(
            text = stringResource(textId),
            fontSize = ComposeUtil.pixelToSp(32)
        )
    }
}

/**
 * Preconditions: LocalContext must be an Activity, clipList must not be empty, and displayTitle
 * and subtitle must not be null. Otherwise the cast, first() or !! throws during composition.
 */
@Composable
fun StillCardsRow(
    uxCategoryId: String,
    uxStillPanel: UxStillPanel,
    onFocused: (FocusRequester) -> Unit
) {
    val activity = (LocalContext.current as Activity)

    // Only the first clip of the panel is shown, and every button and effect below acts on it.
    val clip = uxStillPanel.clipList.first()

    // The callback runs only when the view model is first created. The SSO uid, session, device id
    // and stored "dmsId" are read at that moment, and the clip's inMyFavorite flag is passed as
    // the last factory argument.
    val vm: StillCardViewModel = hiltViewModel(
      creationCallback = { factory: StillCardViewModel.StillCardViewModelFactory ->
        val uid = AppUtils.getSsoUid(activity)
        val session = AppUtils.getSsoSession(activity)
        val deviceId = AppUtils.getDeviceId(activity)
        val dmsId = AppUtils.getStringPref(activity, "dmsId")
        factory.create(uid, session, deviceId, "AndroidTV", dmsId, false, false, false, clip.inMyFavorite)
      }
    )

    // The initial value 0 matches neither state class, so the effect below does nothing until the
    // view model emits.
    val eventFlow = vm.eventFlowReadOnly.collectAsStateWithLifecycle(0)
    // Read on every click as well as at composition, so the favorite button always acts on the
    // current value, not the one captured at first composition.
    val favState  = vm.favoriteState.collectAsStateWithLifecycle()

    Box(
        modifier = Modifier.categoryRowPadding()
                .height(ComposeUtil.pixelToDp(560))
                .fillMaxWidth()
                .bringIntoViewIfChildrenAreFocused(),
        contentAlignment = Alignment.TopStart
    ) {
        // 背景圖（第三張）
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(clip.stillUrl03)
                .crossfade(true)
                .build(),
            contentDescription = clip.videoTitle,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .fillMaxWidth(0.92f)
                .fillMaxHeight()
                .background(Color.Black)
        )

        // 遮罩
        Image(
            painter = painterResource(R.drawable.still_card_mask),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // 文案與按鈕（底對齊）
        Column(
            modifier = Modifier
                .padding(
                    start = ComposeUtil.pixelToDp(64),
                    bottom = ComposeUtil.pixelToDp(64)
                )
                .align(Alignment.BottomStart),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 文案
            Column(
                modifier = Modifier.fillMaxWidth(0.5f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title is shown only when non-empty, limited to two lines with an ellipsis.
                val title = uxStillPanel.displayTitle!!
                if (title.isNotEmpty()) {
                    Text(
                        text = title,
                        color = Color.White,
                        fontSize = ComposeUtil.pixelToSp(48),
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }

                // The caption joins its parts with "・". The publish year comes first when present,
                // and the remaining parts depend on the clip's seriesType.
                val videoInfo = uxStillPanel.fromJsonVideo()
                val caption = buildList {
                    if (videoInfo.publishYear.isNotEmpty()) add(videoInfo.publishYear)
                    // For seriesType "0" the order is grade, then duration. For "4" it is
                    // total-season text, then grade. Any other type adds only the grade.
                    if (clip.seriesType == "0") {
                        if (videoInfo.gradeCodeDesc.isNotEmpty()) add(videoInfo.gradeCodeDesc)
                        if (videoInfo.videoLength.isNotEmpty()) {
                            try {
                                // videoLength is taken as minutes. For example "135" gives 135 /
                                // 60 = 2 and 135 % 60 = 15, so the text is "2小時15分". A non-numeric
                                // value throws, is caught, and the duration is left out.
                                val minutes = videoInfo.videoLength.toInt()
                                add("${minutes / 60}小時${minutes % 60}分")
                            } catch (_: Exception) {
                            }
                        }
                    } else if (clip.seriesType == "4") {
                        if (videoInfo.totalSeasonDesc.isNotEmpty()) add(videoInfo.totalSeasonDesc)
                        if (videoInfo.gradeCodeDesc.isNotEmpty()) add(videoInfo.gradeCodeDesc)
                    } else {
                        if (videoInfo.gradeCodeDesc.isNotEmpty()) add(videoInfo.gradeCodeDesc)
                    }
                }.joinToString("・")
                // The spacer and caption Text are always laid out, even when the caption ends up
                // empty.
                Spacer(
                    Modifier.size(ComposeUtil.pixelToDp(12))
                )
                Text(
                    text = caption,
                    color = menuColor16,
                    fontSize = ComposeUtil.pixelToSp(28)
                )

                // Unlike the title, the subtitle brings its own 24-pixel spacer, so nothing extra
                // is added when it is empty.
                val subtitle = uxStillPanel.subtitle!!
                if (subtitle.isNotEmpty()) {
                    Spacer(
                        Modifier.size(ComposeUtil.pixelToDp(24))
                    )
                    Text(
                        text = subtitle,
                        color = Color.White,
                        fontSize = ComposeUtil.pixelToSp(32),
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }
            }

            Spacer(
                Modifier.size(ComposeUtil.pixelToDp(46))
            )

            // 按鈕列
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The click first sends a tracking event whose action is formatted with the
                // category id and the video title. It then branches on seriesType. A type outside
                // "0" to "4" only sends the event.
                CustomButton(
                    iconId = R.drawable.ic_play,
                    textId = R.string.play,
                    onFocused = onFocused,
                    onClick = {
                        val gaCategory = activity.getString(R.string.ga_category)
                        val gaTag = activity.getString(R.string.ga_label)
                        var action = activity.getString(R.string.ga_action_play)
                        action = String.format(action, uxCategoryId, clip.videoTitle)
                        GaTracker.trackEvent(gaCategory, gaTag, action)

                        when (clip.seriesType) {
                            "2" -> {
                                // The DetailRequest carries the clip's content id through
                                // setUserId, and the activity is started with null as its second
                                // argument.
                                val user = DetailRequest()
                                user.setUserId(clip.myVideoContentId)
                                CollationMetaPageActivity.start(activity,null,user)
                            }
                            "0" -> {
                                // Nothing opens here. The loaded result returns through eventFlow
                                // and is handled in the LaunchedEffect below.
                                vm.loadMyVideos(clip.myVideoContentId,clip.isSeries)
                            }
                            "1", "3", "4" -> AppUtils.openDetail(activity, uxCategoryId, clip.myVideoContentId, clip.seriesType)
                        }

                    }
                )
                Spacer(
                    Modifier.size(ComposeUtil.pixelToDp(24))
                )
                // The icon and label follow favState. Without an account id, the click opens the
                // login screen, sends no event and leaves the favorite untouched.
                CustomButton(
                    iconId = if (favState.value) R.drawable.ic_favorite_added else R.drawable.ic_favorite,
                    textId = if (favState.value) R.string.favorite_added else R.string.favorite,
                    onFocused = onFocused,
                    onClick = {
                        if (AppUtils.hasAccountId(activity)) {
                            val gaAction = if (favState.value) activity.getString(R.string.ga_action_favorite_remove) else activity.getString(R.string.ga_action_favorite_add)
                            val category = activity.getString(R.string.ga_category)
                            val tag = activity.getString(R.string.ga_label)
                            val action = String.format(gaAction, uxCategoryId, clip.videoTitle)
                            GaTracker.trackEvent(category, tag, action)
                            // "2" is sent when the clip is currently a favorite and "1" when it is
                            // not. The matching add or remove action is tracked just before.
                            val status = if (favState.value) "2" else "1"
                            vm.toggleFavorite(clip.myVideoContentId, clip.isSeries, status)
                        } else {
                            // The login screen is started with no options bundle.
                            ContextCompat.startActivity(
                                activity,
                                Intent(activity, LoginPageActivity::class.java),
                                null
                            )
                        }
                    }
                )
                Spacer(
                    Modifier.size(ComposeUtil.pixelToDp(24))
                )
                // Unlike play, this always opens the detail page, whatever the seriesType.
                CustomButton(
                    iconId = R.drawable.ic_info,
                    textId = R.string.info,
                    onFocused = onFocused,
                    onClick = { AppUtils.openDetail(activity, uxCategoryId, clip.myVideoContentId, clip.seriesType) }
                )

            }
        }
    }

    // This runs in an effect keyed on the emitted value, so it is handled once per new value and
    // not again on recomposition. The initial 0 and any other unmatched value fall through to the
    // no-op branch.
    LaunchedEffect(eventFlow.value) {
    // A success state carries the loaded data. A fail state falls back to the clip's detail page.
    when (val state = eventFlow.value) {
        is StillCardSuccessState -> {
            // A ContentDetail comes from loadMyVideos and may lead to playback. A SeasonListResult
            // holds bundle groups from which one video is chosen.
            when (val data = state.data) {
                is ContentDetail -> {
                    // 如果是多集影片
                    if ("3" == data.seriesType) {
                        // 合輯module
                        val bundleModel = data.seriesInfo.twmContentId
                        // Bundles first load their videos by seriesInfo.twmContentId. The return
                        // skips all the play checks below for this value.
                        vm.loadBundleVideos(bundleModel,uxCategoryId)
                        return@LaunchedEffect
                    }

                    // MyVideo可以播放
                    if ("Y" == data.videoPlayRight?.hasPlayRight && data.videoPlayRight?.sources?.isNotEmpty() == true) {
                        // Playback needs a "Y" play right and at least one source. When either is
                        // missing, the next conditions are tried in order.
                        AppUtils.playByType(activity, uxCategoryId, data, 1)
                    } else if ("Y".equals(data.isFree, ignoreCase = true) && "Y".equals(data.isYoutube, ignoreCase = true) && data.youtubeId.isNotEmpty()) {
                        // A free YouTube item with a non-empty id also plays directly. Both flags
                        // are compared without regard to case.
                        AppUtils.playByType(activity, uxCategoryId, data, 1)
                    } else if (AppUtils.hasAccountId(activity)) {
                        // This branch is reached only with an account id. Without one, the final
                        // else opens the detail page.
                        val zero = data.zeroPriceInfo
                        if ("Y" == zero?.isZeroPrice) {
                            if (zero?.zeroSourceId?.isNotEmpty() == true) {
                                // A zero-price item that has a source id goes to a purchase check.
                                // A zero-price item without a source id, or any other item, opens
                                // the detail page.
                                vm.checkPurchase(data.id, zero?.zeroSourceId)
                            } else {
                                AppUtils.openDetail(activity, uxCategoryId, data.id, data.seriesType)
                            }
                        } else {
                            AppUtils.openDetail(activity, uxCategoryId, data.id, data.seriesType)
                        }
                    } else {
                        AppUtils.openDetail(activity, uxCategoryId, data.id, data.seriesType)
                    }
                }
                is SeasonListResult -> {
                    val groups = data.bundleVideoGroup?.bundleVideoList
                    // An empty or missing group list ends the effect without loading anything.
                    if (groups.isNullOrEmpty()) return@LaunchedEffect
                    // 先抓播放狀態為 2 的影片，沒有就抓第一集
                    var videoID = ""
                    // Groups and their videos are scanned in order, and the first video whose
                    // playStatus is "2" (any case) wins. For example, with groups [[], [a:1, b:2],
                    // [c:2]] the empty group is skipped, b is found, and both loops stop.
                    for (it in groups as List<VideoBundle>) {
                        if (it.bundleVideo.isEmpty()) continue

                        for (video in it.bundleVideo as List<BundleVideo>) {
                            if (video.playStatus.equals("2", ignoreCase = true)) {
                                videoID = video.videoId
                                break
                            }
                        }

                        // Needed because the inner break only leaves the video loop. Without this
                        // check the scan would go on and later groups could overwrite the choice.
                        if (videoID.isNotEmpty()) break
                    }
                    if (videoID.isEmpty()) {
                        // When no video has playStatus "2", the first video of the first
                        // non-empty group is used, as the search loop also skips empty groups.
                        val firstGroup = (groups as List<VideoBundle>).firstOrNull { it.bundleVideo.isNotEmpty() } ?: return@LaunchedEffect
                        videoID = (firstGroup.bundleVideo[0] as BundleVideo).videoId
                    }
                    // This is the same call the play button makes for seriesType "0", so the
                    // result comes back through eventFlow as a ContentDetail.
                    vm.loadMyVideos(videoID, "0")
                }
                else -> {
                    // Do nothing
                }
            }
        }

        is StillCardFailState -> {
            // 打不到API播放詳情頁
            AppUtils.openDetail(activity, uxCategoryId, clip.myVideoContentId, clip.seriesType)
        }

        else -> {
            // Do nothing
        }
    }
    }
}
