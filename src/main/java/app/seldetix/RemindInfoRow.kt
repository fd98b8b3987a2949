/*
 * Renders one full-width reminder row for a TV screen. The row shows the reminder text with its
 * link tags removed, and an optional button. The button's focus state also drives the row's
 * focused background. A click logs an analytics event, then takes the first action whose platform
 * is "AndroidTV" and either starts the purchase flow or shows a QR dialog. launchPurchase branches
 * on login state: members open a purchase page built from stored login fields, and others open a
 * purchase-choose activity.
 */
package app.seldetix

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Text
import com.ixvinix.activity.BuyFLNetPageActivity
import com.ixvinix.activity.newPurchaseChooseActivity
import com.ixvinix.foundation.extension.thenIfFlag
import com.ixvinix.myVideotv.R
import app.util.AppUtils
import app.player.AnalyticsTracker
import app.login.LoginManager
import app.model.ReminderData
import net.dalsalio.ApiGatewayImpl
import theme.ComposeUtil
import theme.MenuColors
import java.net.URLEncoder

/**
 * 提醒資訊列 — 使用 TV Material3 Button。
 */
object RemindInfoRow {
    /**
     * Sizes are given in pixels and converted through ComposeUtil.pixelToDp and pixelToSp, so the
     * layout scales with whatever those helpers apply.
     */
    @Composable
    fun Content(data: ReminderData) {
        val context = LocalContext.current

        // 按鈕與整列共用同一個 interactionSource，按鈕取得焦點時整列顯示焦點背景
        val interactionSource = remember { MutableInteractionSource() }
        // Only the button receives this interactionSource, so isFocused is true only while the
        // button holds focus, and each change recomposes the row background.
        val isFocused by interactionSource.collectIsFocusedAsState()

        // Background and focus paint come before padding, so they cover the whole row including
        // the 64-pixel side insets, while the content sits inside them.
        val modifier = Modifier.fillMaxWidth()
            .height(ComposeUtil.pixelToDp(120))
            .background(MenuColors.menuColor09)
            .thenIfFlag(
                isFocused,
                Modifier.paint(
                    painterResource(id = R.drawable.B0)
                )
            )
            .padding(
                start = ComposeUtil.pixelToDp(64),
                top = 0.dp,
                end = ComposeUtil.pixelToDp(64),
                bottom = 0.dp
            )

        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Every click and label below reads from this one ReminderData, so the row reflects
            // whatever object the caller passes on recomposition.
            data.let { reminderData ->
                var text = reminderData.remindText
                // Only the tags are removed and the text between them stays, so "Renew
                // [link]now[/link]" becomes "Renew now".
                text = text.replace("[link]", "")
                text = text.replace("[/link]", "")

                // The text is at least 1400 pixels wide, and anything longer is cut to a single
                // line ending in an ellipsis.
                Text(
                    text = text,
                    modifier = Modifier.widthIn(min = ComposeUtil.pixelToDp(1400)),
                    color = MenuColors.menuColor07,
                    fontSize = ComposeUtil.pixelToSp(28),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                // The weighted spacer takes the leftover width, which pushes the button to the
                // row's end.
                Spacer(Modifier.weight(1f))

                // When btnText is empty the button is hidden, and since nothing else uses
                // interactionSource, the row then never shows its focused background.
                AnimatedVisibility(visible = reminderData.btnText.isNotEmpty()) {
                    Button(
                        modifier = Modifier.height(ComposeUtil.pixelToDp(49)),
                        scale = ButtonDefaults.scale(focusedScale = 1.1f),
                        shape = ButtonDefaults.shape(shape = RoundedCornerShape(90)),
                        colors = ButtonDefaults.colors(
                            containerColor = MenuColors.menuColor12,
                            contentColor = MenuColors.menuColor07,
                            focusedContainerColor = MenuColors.menuColor07,
                            focusedContentColor = Color.Black
                        ),
                        contentPadding = PaddingValues(
                            start = ComposeUtil.pixelToDp(26), top = 0.dp,
                            end = ComposeUtil.pixelToDp(26), bottom = 0.dp
                        ),
                        interactionSource = interactionSource,
                        onClick = {
                            AnalyticsTracker.trackEvent(
                                "Click",
                                reminderData.btnEventText.replace("Click_", ""),
                                ""
                            )

                            reminderData.btnActionList.firstOrNull {
                                // Before this lookup the event label drops "Click_", so
                                // "Click_Renew" is logged as "Renew". Only the first action
                                // matching "AndroidTV" in any case is used, and with no match or a
                                // null actionBody the click only logs the event.
                                it.platform.equals("AndroidTV", ignoreCase = true)
                            }?.actionBody?.let { action ->
                                when {
                                    "sm:main".equals(action, ignoreCase = true) -> {
                                        // The composition context is cast to Activity because
                                        // launchPurchase starts activities from it.
                                        launchPurchase(context as Activity)
                                    }
                                    // Branch order matters: "sm:main" is checked first, then
                                    // anything starting with "http", which also covers https, then
                                    // "wv:". Any other action is ignored.
                                    action.startsWith("http") -> {
                                        AppUtils.showQrDialog(context, action)
                                    }
                                    action.startsWith("wv:") -> {
                                        // The replace call removes every "wv:" in the string, not
                                        // only the prefix, and the remainder is shown as a QR
                                        // code.
                                        AppUtils.showQrDialog(context, action.replace("wv:", ""))
                                    }
                                }
                            }
                        }
                    ) {
                        Text(
                            text = reminderData.btnText,
                            fontSize = ComposeUtil.pixelToSp(28)
                        )
                    }
                }
            }
        }
    }

    /**
     * Login state decides the path, and the same activity is used both to read stored login info
     * and to start the next screen.
     */
    fun launchPurchase(activity: Activity?) {
        try {
            if (AppUtils.isLoggedInMember(activity)) {
                val uri = ApiGatewayImpl.getServicePurchaseUrl()
                val loginInfo = LoginManager.loadUserInfo(activity)
                // Each of the four login fields falls back to "" when null or empty, so
                // URLEncoder.encode always receives a non-null string.
                var myCID =
                    if (TextUtils.isEmpty(loginInfo.first)) "" else loginInfo.first
                var myToken =
                    if (TextUtils.isEmpty(loginInfo.second)) "" else loginInfo.second
                var myOttDevCode =
                    if (TextUtils.isEmpty(loginInfo.third)) "" else loginInfo.third
                val myIMSI = if (TextUtils.isEmpty(loginInfo.fourth)) "" else loginInfo.fourth
                // The "&" is appended straight to uri, so the service URL must already carry a
                // query string. Each value is encoded as UTF-8, so a token "a b" becomes "a+b",
                // and the URL always ends with "&type=1".
                val myServicesPageUrl =
                    uri + "&user_id=" + URLEncoder.encode(
                        myCID,
                        "UTF-8"
                    ) + "&token=" + URLEncoder.encode(
                        myToken,
                        "UTF-8"
                    ) + "&device_code=" + URLEncoder.encode(
                        myOttDevCode,
                        "UTF-8"
                    ) + "&phone=" + URLEncoder.encode(
                        myIMSI,
                        "UTF-8"
                    ) + "&type=1"
                BuyFLNetPageActivity.start(activity, myServicesPageUrl)
            } else {
                // Non-members get extras method=LUXURY_SERVICE and SeriesType=-1. The intent is
                // started for result with request code 1, and nothing starts when activity is
                // null.
                Intent(activity, newPurchaseChooseActivity::class.java).apply {
                    val buySeriesBundle = Bundle()
                    buySeriesBundle.putString("method", "LUXURY_SERVICE")
                    buySeriesBundle.putString("SeriesType", "-1")
                    putExtras(buySeriesBundle)
                    activity?.startActivityForResult(this, 1)
                }
            }
        } catch (_: Exception) {
        }
    }
}
