/*
 * Draws a focusable TV card for one live channel and decides what a click on it does.
 * LiveCardLayout keeps the focus flag in local state. That flag drives the image border, the
 * dimming overlay, the title colour and the marquee scrolling. A click passes the channel and the
 * caller's toastMsg state to onCardClick. onCardClick checks play rights first, then channel type
 * and status, and either starts playback, writes a message into toastMsg, opens a purchase screen
 * or opens login. It never shows messages itself, so the owner of toastMsg must observe that state
 * to display them.
 */
package app.tv.components

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text

import app.login.LoginManager

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.ixvinix.activity.BuyFLNetPageActivity
import com.ixvinix.activity.LoginPageActivity
import com.ixvinix.activity.newPurchaseChooseActivity
import com.ixvinix.myVideotv.R

import net.dalsalio.ApiGatewayImpl

import app.util.AppUtils
import app.util.GaTracker

import java.net.URLEncoder

import theme.MenuColors
import theme.ShapeTokens
import theme.pixelToDp
import theme.pixelToSp

import app.model.ChannelV2

import app.playback2.VideoPlaybackManager

//獨立元件化的直播卡片

@Composable
fun LiveCardLayout(
    index: Int,
    data: ChannelV2,
    modifier: Modifier = Modifier,
    // 點擊時要顯示的提示訊息
    toastMsg: MutableState<String> = remember { mutableStateOf("") },
    onLongClick: (() -> Unit)? = null
) {
    val context = LocalContext.current
    // The cast yields null when the composition is not hosted in an Activity, and clicks then do
    // nothing, because onCardClick needs an Activity to start players and screens.
    val activity = context as? Activity
    // onFocusChanged sets this flag and four places read it (border, overlay, title colour,
    // marquee), so each focus change recomposes all of them.
    val isFocused = remember { mutableStateOf(false) }
    val cardCorner = (18).pixelToDp

    // Every container and content colour is transparent in every state, so the Surface itself
    // never shows focus; focus shows through the 1.13 scale, the image border and the removed
    // overlay.
    Surface(
        onClick = {
            activity?.let { onCardClick(it, data, toastMsg) }
        },
        modifier = modifier
            .width((440).pixelToDp) // 440
            .onFocusChanged { isFocused.value = it.hasFocus },
        scale = ClickableSurfaceDefaults.scale(
            focusedScale = 1.13f
        ),
        shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(4.dp)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = Color.Transparent,
            focusedContainerColor = Color.Transparent,
            pressedContainerColor = Color.Transparent,
            focusedContentColor = Color.Transparent,
            pressedContentColor = Color.Transparent
        ),
        onLongClick = onLongClick
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // === 頻道圖片（上方），含狀態 badge ===
            Box(
                modifier = Modifier
                    .size(width = (440).pixelToDp, height = (248).pixelToDp)
                    .border(
                        BorderStroke(
                            if (isFocused.value) ShapeTokens.getBorderWidth().dp else 0.dp,
                            if (isFocused.value) MenuColors.menuColor15 else Color.Transparent
                        ),
                        RoundedCornerShape(cardCorner)
                    )
                    .clip(RoundedCornerShape(cardCorner)),
                contentAlignment = Alignment.Center
            ) {
                // The placeholder and the error image are the same drawable, so a slow, missing or
                // failing channelPic looks the same.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(data.channelPic)
                        .allowHardware(true)
                        .crossfade(true)
                        .placeholder(R.drawable.A1)
                        .error(R.drawable.A1)
                        .build(),
                    contentDescription = data.channelName,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .background(Color.Black)
                )
                // A badge appears only when the picture description is non-empty and the status is
                // "0" or "9", and each status passes its own pair of colour strings to showTag.
                // Because the overlay Spacer comes later in the Box, it is drawn over both the
                // image and the badge while the card is unfocused.
                if (!data.channelStatusDescForPic.isNullOrEmpty()) {
                    when (data.channelStatus) {
                        "0" -> {
                            showTag(
                                Alignment.BottomEnd,
                                data.channelStatusDescForPic,
                                "#000000",
                                "#FEDD00"
                            )
                        }
                        "9" -> {
                            showTag(
                                Alignment.BottomEnd,
                                data.channelStatusDescForPic,
                                "#f9f9f9",
                                "#E6000000"
                            )
                        }
                        else -> {} // 無狀態不顯示
                    }
                }
                // 未聚焦時覆蓋整張圖片的底色
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .background(
                            color = if (isFocused.value) Color.Transparent else MenuColors.menuColor19
                        )
                )
            }
            // === 頻道文字資訊（下方）===
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // An empty channel name leaves out the title row entirely. Marquee is added only
                // while focused, so unfocused long names end in an ellipsis instead of scrolling.
                if (data.channelName.isNotEmpty()) {
                    Text(
                        text = data.channelName,
                        color = if (isFocused.value) MenuColors.menuColor15 else MenuColors.menuColor17,
                        fontSize = (28).pixelToSp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = (Modifier
                            .fillMaxWidth()
                            .padding(top = (8).pixelToDp)
                            then (if (isFocused.value) Modifier.basicMarquee() else Modifier))
                    )
                }
                // The program row needs both program and programName to be non-null; an empty
                // string still makes an empty row. Its colour stays menuColor17 whatever the
                // focus.
                val programName = data.program?.programName
                programName?.let {
                    Text(
                        text = it,
                        color = MenuColors.menuColor17,
                        fontSize = (24).pixelToSp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = (Modifier
                            .fillMaxWidth()
                            .padding(top = (8).pixelToDp)
                            then (if (isFocused.value) Modifier.basicMarquee() else Modifier))
                    )
                }
            }
        }
    }
}

/**
 * Returns nothing; every outcome is a side effect: playback, a write to toastMsg, or a new
 * Activity.
 */
fun onCardClick(activity: Activity, data: ChannelV2, toastMsg: MutableState<String>) {
    if (data.hasPlayRight) {
        // Type "0" is gated by channelStatus, while type "1" plays right away; any other type
        // ignores the click.
        if (data.channelType == "0") {
            // An empty or null status makes a type "0" click do nothing, not even a message.
            if (!TextUtils.isEmpty(data.channelStatus)) {
                when (data.channelStatus) {
                    "1" -> {
                        // The comparison ignores case, so "Y" and "y" both take the YouTube path;
                        // any other value plays through playWithUser with the channel's contentId.
                        if (data.isYoutube.equals("y", ignoreCase = true)) {
                            VideoPlaybackManager.getInstance().playYouTube(activity, data.youtubeId)
                            // Only the YouTube path records a trackNews event; playWithUser clicks
                            // record nothing here.
                            GaTracker.trackNews(false, data)
                        } else {
                            VideoPlaybackManager.getInstance()
                                .playWithUser(activity, data.contentId, data)
                        }
                    }
                    "0" -> {
                        // 尚未開播
                        toastMsg.value = "本頻道直播將於 ${data.channelStatusDescForClick}"
                    }
                    "9" -> {
                        // Status "9" shows the click text as it is, while status "0" puts a fixed
                        // prefix before it. For example, the text "20:00" becomes "本頻道直播將於 20:00".
                        toastMsg.value = data.channelStatusDescForClick
                    }
                    else -> {}
                }
            }
        } else if (data.channelType == "1") {
            if (data.isYoutube.equals("y", ignoreCase = true)) {
                VideoPlaybackManager.getInstance()
                    .playYouTube(activity, data.youtubeId)
                GaTracker.trackNews(false, data)
            } else {
                // freeType is set on the shared playback manager before playWithUser only for type
                // "1"; the type "0" path does not assign it.
                VideoPlaybackManager.getInstance().freeType = data.playRightType
                VideoPlaybackManager.getInstance()
                    .playWithUser(activity, data.contentId, data)
            }
        }
    } else {
        // Without play rights, the account id is checked first, and a missing one sends the user
        // to login. With an account but an empty serviceId, the click does nothing.
        if (AppUtils.hasAccountId(activity)) {
            if (!TextUtils.isEmpty(data.serviceId)) {
                // Logged-in members get the web purchase page; other account holders get the
                // native purchase chooser.
                if (AppUtils.isLoggedInMember(activity)) {
                    // The try covers building the URL and starting the page, so any exception
                    // there ends the click with no screen and no message.
                    try {
                        val url = ApiGatewayImpl.getServicePurchaseUrl()
                        val info = LoginManager.loadUserInfo(activity)
                        // TextUtils.isEmpty is true for null as well as "", so each of the four
                        // fields becomes a non-null string before it is encoded.
                        val user_id = if (TextUtils.isEmpty(info.first)) "" else info.first
                        val token = if (TextUtils.isEmpty(info.second)) "" else info.second
                        val device_code =
                            if (TextUtils.isEmpty(info.third)) "" else info.third
                        val phone = if (TextUtils.isEmpty(info.fourth)) "" else info.fourth
                        // Parameters are added with "&", so the gateway URL must already carry a
                        // query string. Each value is form-encoded in UTF-8. For example, a
                        // user_id of "a b" becomes "&user_id=a+b". "&type=1" always comes last.
                        val urlString =
                            url + "&user_id=" + URLEncoder.encode(
                                user_id,
                                "UTF-8"
                            ) + "&token=" + URLEncoder.encode(
                                token,
                                "UTF-8"
                            ) + "&device_code=" + URLEncoder.encode(
                                device_code,
                                "UTF-8"
                            ) + "&phone=" + URLEncoder.encode(phone, "UTF-8") + "&type=1"
                        BuyFLNetPageActivity.start(
                            activity,
                            urlString
                        )
                    } catch (e: java.lang.Exception) {
                    }
                } else {
                    // The chooser gets method "svc" and SeriesType "-1" as extras.
                    val intent =
                        Intent(activity, newPurchaseChooseActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("method", "svc")
                    bundle.putString("SeriesType", "-1")
                    intent.putExtras(bundle)
                    // This path uses request code 1, the same as the login path, so the host
                    // Activity's result handler cannot tell the two apart by code.
                    activity.startActivityForResult(intent, 1)
                }
            }
        } else {
            // The global login flag is set before the login screen starts, and the "MemberCenter"
            // source is passed under AppUtils.fromKey.
            AppUtils.loginRequested = true
            val bundle = Bundle()
            bundle.putString(AppUtils.fromKey, "MemberCenter")
            val intent = Intent(activity, LoginPageActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 1)
        }
    }
}
