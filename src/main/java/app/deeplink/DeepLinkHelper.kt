/*
 * Turns a "type:payload" deep-link string into navigation: handleDeepLink splits the string, picks
 * a branch by the lowercased type, and either starts an activity, looks up a menu entry on the
 * application's menu list, or builds a DetailRequest for AppUtils to open. The "lifeplay" branch
 * instead goes through requestChannel, which observes a Koin-provided ChannelViewModel, calls
 * loadChannel, and routes on the resulting ContentState. Loaded channels are sent to an error
 * screen, purchase, login, or launchContentDirect, which plays either YouTube or regular content
 * through the shared VideoPlaybackManager.
 */
package app.deeplink

import android.content.Intent
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.seldetix.RemindInfoRow
import app.errors.ErrorDialogManager
import app.model.ChannelV2
import app.playback.DetailRequest
import app.playback2.VideoPlaybackManager
import app.util.AppUtils
import app.util.GaTracker
import com.ixvinix.activity.FilterPageActivity
import com.ixvinix.activity.LiveErrorActivity
import com.ixvinix.activity.LoginPageActivity
import com.ixvinix.activity.MobileBrowserActivity
import com.ixvinix.activity.NotificationPICActivity
import com.ixvinix.activity.RankListPageActivity
import com.ixvinix.activity.newPurchaseChooseActivity
import com.ixvinix.application.TwmApplication
import com.ixvinix.membercenter.presentation.viewmodel.ChannelViewModel
import com.ixvinix.myVideotv.newTwm
import org.koin.androidx.viewmodel.ext.android.getViewModel
import state.ContentState

object DeepLinkHelper {

    /**
     * Entry point for Java callers as well; any exception thrown while parsing or dispatching is
     * caught and logged, so a bad link never propagates to the caller.
     */
    @JvmStatic
    fun handleDeepLink(activity: FragmentActivity, deepLinkString: String) {
        try {
            // Links have the form "type:payload"
            val parts = deepLinkString.split(":", limit = 2)
            // With limit 2 only the first colon splits, so "ct:a:b" gives type "ct" and payload
            // "a:b", and types such as "playnext/content" keep their slash; a string with no colon
            // has no parts[1], and that exception lands in the catch below.
            val type = parts[0].lowercase()
            val payload = parts[1]

            when (type) {
                "contentplay", "cp" -> {
                    val info = DetailRequest()
                    info.setUserId(payload)
                    info.setSessionToken("0")
                    // The session token was just set to "0", so openByType always receives "0" as
                    // its type argument on this branch.
                    AppUtils.openByType(activity, info.getSessionToken(), null, info)
                }
                "lifeplay" -> {
                    requestChannel(activity, payload)
                }
                "communicate", "communicatekpro", "communicatekproinstall" -> {
                    val intent = Intent(activity, NotificationPICActivity::class.java)
                    intent.putExtra(AppUtils.youtubeIdKey, type)
                    intent.putExtra("GroupURL", payload)
                    // A negative request code means Android delivers no result for this launch, so
                    // this behaves like a plain start; the same applies to every
                    // startActivityForResult(…, -1, null) in this object.
                    activity.startActivityForResult(intent, -1, null)
                }
                "maincategory", "mc", "uy", "uxcategory" -> {
                    val intent = Intent(activity, newTwm::class.java)
                    // The whole original string, type included, is forwarded rather than just the
                    // payload.
                    intent.putExtra("deep_link_url", deepLinkString)
                    activity.startActivityForResult(intent, -1, null)
                }
                "menuplans" -> {
                    // Purchase opens only when both checks pass: isKbroLogin is true and the
                    // alternate account code equals "n" ignoring case; otherwise nothing happens.
                    if (AppUtils.isKbroLogin(activity) && if (AppUtils.getAccountCodeAlt().equals("n", ignoreCase = true)) true else false) {
                        RemindInfoRow.launchPurchase(activity)
                    }
                }
                "sc", "subcategory" -> {
                    // substringBefore and substringAfter return the whole payload when there is no
                    // "|", e.g. "sc:Drama|42" gives "Drama" and "42", while "sc:Drama" gives
                    // "Drama" for both.
                    val categoryName = payload.substringBefore("|")
                    val displayName = payload.substringAfter("|")
                    // The menu is matched by its UX category id; if the context is not a
                    // TwmApplication or no entry matches, menu is null and empty strings are
                    // passed instead.
                    val menu = (activity.applicationContext as? TwmApplication)?.menuList?.getMenus()?.find {
                        it.getUxCategoryId() == displayName
                    }
                    RankListPageActivity.open(activity, "SubCategory", categoryName, "", menu?.getDisplayName() ?: "", menu?.getUxCategoryId() ?: "")
                }
                "ss", "storeservice" -> {
                    // Only the text after "|" is used; for "ss:x|abc" the service is "abc", and
                    // with no "|" the whole payload is used.
                    val storeService = payload.substringAfter("|")
                    val menu = (activity.applicationContext as? TwmApplication)?.menuList?.getMenus()?.find {
                        it.getUxCategoryId() == storeService
                    }
                    FilterPageActivity.open(activity, storeService, menu?.getUxCategoryId() ?: "", "StoreService", "", menu?.getDisplayName() ?: "", null)
                }
                "hp", "hotpaid" -> {
                    val storeService = payload.substringAfter("|")
                    val menu = (activity.applicationContext as? TwmApplication)?.menuList?.getMenus()?.find {
                        it.getUxCategoryId() == storeService
                    }
                    FilterPageActivity.open(activity, storeService, menu?.getUxCategoryId() ?: "", "HotPaid", "", menu?.getDisplayName() ?: "", null)
                }
                "hg", "hotgroup", "group" -> {
                    val groupName = payload.substringBefore("|")
                    val displayName = payload.substringAfter("|")
                    val menu = (activity.applicationContext as? TwmApplication)?.menuList?.getMenus()?.find {
                        it.getUxCategoryId() == displayName
                    }
                    RankListPageActivity.open(activity, "Group", groupName, "", menu?.getDisplayName() ?: "", menu?.getUxCategoryId() ?: "")
                }
                "content", "ct" -> {
                    val info = DetailRequest()
                    // For "ct:123|movie" the user id is "123" and the token "movie"; for "ct:123"
                    // both become "123".
                    info.setUserId(payload.substringBefore("|"))
                    info.setSessionToken(payload.substringAfter("|"))
                    // An empty token, as from "ct:123|", skips opening altogether.
                    if (info.getSessionToken().isNotEmpty()) {
                        AppUtils.openByType(activity, info.getSessionToken(), null, info)
                    }
                }
                "playnext/content" -> {
                    val info = DetailRequest()
                    info.setUserId(payload.substringBefore("|"))
                    info.setSessionToken(payload.substringAfter("|"))
                    if (info.getSessionToken().isNotEmpty()) {
                        // Same parsing as the "content" branch, but opens through
                        // openByTypeWithPlay with true as its last argument.
                        AppUtils.openByTypeWithPlay(activity, info.getSessionToken(), null, info, true)
                    }
                }
                else -> {
                    // Any unrecognised type opens the browser activity without passing the link.
                    val intent = Intent(activity, MobileBrowserActivity::class.java)
                    activity.startActivityForResult(intent, -1, null)
                }
            }
        } catch (e: Exception) {
            Log.e("DeepLinkHelper", e.stackTraceToString())
        }
    }

    /**
     * The observer is attached before loadChannel is called, so the loading and result states that
     * the load produces reach it.
     */
    private fun requestChannel(activity: FragmentActivity, channelId: String) {
        val viewModel: ChannelViewModel = activity.getViewModel()
        viewModel.channelState.observe(activity) { state ->
            when (state) {
                is ContentState.LoadingState -> {
                    // Loading states only show the progress dialog; it is dismissed in the loaded
                    // and empty branches.
                    ErrorDialogManager.getInstance().showProgressDialog(activity)
                }
                is ContentState.LoadedState -> {
                    // Observers are removed as soon as a result arrives, so the navigation below
                    // runs once per request and earlier observers do not pile up on the shared
                    // view model.
                    viewModel.channelState.removeObservers(activity)
                    ErrorDialogManager.getInstance().dismissProgressDialog()
                    val channel = state.data as ChannelV2
                    if (channel.getHasPlayRight()) {
                        // Type "0" routes on channel status: "0" or "9" opens LiveErrorActivity
                        // with that status as error_type, "1" plays, and any other status does
                        // nothing; type "1" plays directly, and other types do nothing.
                        if (channel.getChannelType() == "0") {
                            when (channel.getChannelStatus()) {
                                "0", "9" -> {
                                    val intent = Intent(activity, LiveErrorActivity::class.java)
                                    intent.putExtra("error_type", (state.data as ChannelV2).getChannelStatus())
                                    activity.startActivityForResult(intent, -1, null)
                                }
                                "1" -> {
                                    launchContentDirect(activity, channel)
                                }
                            }
                        } else if (channel.getChannelType() == "1") {
                            launchContentDirect(activity, channel)
                        }
                    } else {
                        // Without play rights, a user with an account id is sent to purchase only
                        // if the channel has a service id; otherwise nothing opens.
                        if (AppUtils.hasAccountId(activity)) {
                            if (!channel.serviceId.isNullOrEmpty()) {
                                val intent = Intent(activity, newPurchaseChooseActivity::class.java)
                                intent.putExtra("method", "svc")
                                intent.putExtra("SeriesType", "-1")
                                activity.startActivityForResult(intent, -1, null)
                            }
                        } else {
                            // The flag is set before LoginPageActivity starts.
                            AppUtils.loginRequested = true
                            val intent = Intent(activity, LoginPageActivity::class.java)
                            activity.startActivityForResult(intent, -1, null)
                        }
                    }
                }
                is ContentState.EmptyState -> {
                    viewModel.channelState.removeObservers(activity)
                    ErrorDialogManager.getInstance().dismissProgressDialog()
                    val intent = Intent(activity, LiveErrorActivity::class.java)
                    // An empty result is reported with error_type "8", matching how the status
                    // branch above passes its codes.
                    intent.putExtra("error_type", "8")
                    activity.startActivityForResult(intent, -1, null)
                }
                else -> {}
            }
        }
        viewModel.loadChannel(channelId)
    }

    private fun launchContentDirect(activity: FragmentActivity, channel: ChannelV2) {
        // The YouTube flag is compared to "y" ignoring case; any other value, including "n", takes
        // the regular playback path.
        if (channel.getIsYoutube().equals("y", ignoreCase = true)) {
            VideoPlaybackManager.getInstance().playYouTube(activity, channel.getYoutubeId())
            GaTracker.trackNews(false, channel)
        } else {
            // The play-right type is stored on the shared manager before playWithUser is called
            // with the content id.
            VideoPlaybackManager.getInstance().freeType = channel.getPlayRightType()
            VideoPlaybackManager.getInstance().playWithUser(activity, channel.getContentId(), channel)
        }
    }
}
