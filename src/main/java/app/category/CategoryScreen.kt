/*
 * Shows a TV category page as one vertical list: an optional reminder row, the sub-category card
 * rows, and then paged panel rows from the view model. The route is matched against the
 * application's menu list to get the category id, main category and display name. These values
 * configure the view model and tag the device and analytics reports. Focus is shared through
 * hasFocus and focusRequesterState: rows record their focused requester through onFocusRequester,
 * and focus entering the list is sent back to that item. snackText is likewise shared between the
 * rows and the snackbar at the end.
 */
package app.category

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.paging.compose.collectAsLazyPagingItems
import com.ixvinix.application.TwmApplication
import com.ixvinix.foundation.extension.PositionFocusedItemInLazyLayout
import com.ixvinix.foundation.extension.thenIfFlag
import com.ixvinix.model.CategoryScreenViewModel
import com.ixvinix.myVideotv.R
import com.solnonia.andromedo.core.application.LibApplication
import app.seldetix.RemindInfoRow
import app.seldetix.SubCardsRow
import app.model.VideoInfo
import app.player.AnalyticsTracker
import app.tv.components.CategoryPanelRow
import app.tv.components.showSnackBar
import app.ux.Category
import app.ux.VideoPanel
import app.util.AppUtils
import java.util.Locale

/**
 * When hasFocus is false, the first panel row takes focus after layout. focusRequesterState holds
 * the last recorded item requester, and the default onFocusRequester simply stores each requester
 * it receives there.
 */
@Composable
fun CategoryScreen(
    route: String,
    hasFocus: MutableState<Boolean> = remember { mutableStateOf(true) },
    focusRequesterState: MutableState<FocusRequester?> = remember {
        mutableStateOf(null)
    },
    onFocusRequester: (FocusRequester) -> Unit = remember(focusRequesterState) {
        { focusRequester -> focusRequesterState.value = focusRequester }
    },
    onBack: () -> Unit,
) {
    val context = LocalContext.current

    // 依 route 取得分類相關資料
    val uxCategoryId = if (AppUtils.isMemberFlagOne(context) && AppUtils.readLoginData(context) != null) {
        // When the member flag is set and login data exists, the member id is used in place of the
        // category id. Otherwise the category's id is used, or the raw route string when no
        // category matches.
        AppUtils.readLoginData(context)!!.memId
    } else {
        findCategoryByRoute(route)?.uxCategoryId ?: route
    }
    // Both of these fall back to empty strings when the route matches no category.
    val mainCategory = findCategoryByRoute(route)?.mainCategory ?: ""
    val categoryName = findCategoryByRoute(route)?.displayName ?: ""

    // The view model is built through its assisted factory. The SSO, account-code and dmsId
    // lookups are force-unwrapped, so a null from any of them throws here.
    val viewModel: CategoryScreenViewModel = hiltViewModel<CategoryScreenViewModel, CategoryScreenViewModel.Factory>(
        creationCallback = { factory ->
            factory.create(
                uxCategoryId = uxCategoryId,
                mainCategory = mainCategory,
                devType = "AndroidTV",
                ssoUid = AppUtils.getSsoUid(context)!!,
                ssoSession = AppUtils.getSsoSession(context)!!,
                luxuryService = AppUtils.getAccountCodeAlt()!!,
                dmsId = AppUtils.getStringPref(context, "dmsId")!!,
            )
        }
    )

    // 收集 ViewModel 狀態流
    val categoryState by viewModel.menuState.collectAsStateWithLifecycle()
    val items = viewModel.pagingFlow.collectAsLazyPagingItems()

    // 基礎 UI 狀態
    val selection = remember { FocusRequester() }
    val scrollState = rememberLazyListState()
    // Starts empty; the panel rows and the AVOD check below write to it, and showSnackBar reads
    // it.
    val snackText = remember { mutableStateOf("") }

    // 滾動相關狀態
    val visibleItemCount by remember {
        derivedStateOf { scrollState.firstVisibleItemIndex }
    }
    val scope = rememberCoroutineScope()

    // 返回按鍵處理
    BackHandler(onBack = onBack, enabled = false)

    /**
     * 主列表區塊
     */
    PositionFocusedItemInLazyLayout(0.2f, 0f) {
        LazyColumn(
            modifier = Modifier.thenIfFlag(
                AppUtils.enabled.not(),
                Modifier.focusProperties {
                    // 進入列表時，若有記錄的焦點項目則直接聚焦該項目
                    enter = {
                        if (focusRequesterState.value == null) {
                            // With nothing recorded, the normal focus search picks the entry item.
                            FocusRequester.Default
                        } else {
                            try {
                                // Focus jumps straight to the recorded item and the default entry
                                // is cancelled. If requestFocus throws, for example when that
                                // requester is no longer attached, the default entry is used
                                // instead.
                                focusRequesterState.value?.requestFocus()
                                FocusRequester.Cancel
                            } catch (e: Exception) {
                                FocusRequester.Default
                            }
                        }
                    }
                }
            ),
            state = scrollState,
        ) {
            // The reminder row is added only when reminder info exists and its show flag is true.
            val reminder = AppUtils.getRemindInfo()?.takeIf { it.show }
            if (reminder != null) {
                item {
                    // Logs the load event without the "Click_" prefix, so "Click_Renew" is logged
                    // as "Renew".
                    LaunchedEffect(reminder.btnEventText.isNotEmpty()) {
                        AnalyticsTracker.logEvent("Load", reminder.btnEventText.replace("Click_", ""), "")
                    }
                    RemindInfoRow.Content(reminder)
                }
            }
            // The main category's sub-category menus, each as a row of cards.
            categoryState.filter { "subCategoryMenu" == it.type }.forEach { menu ->
                item { SubCardsRow(sourceId = mainCategory, videoId = categoryName, categoryMenu = menu, onFocused = onFocusRequester) }
            }
            // Paged items may be null while their page is still loading.
            items(count = items.itemCount) { index ->
                val panel = items[index]
                // Keyed on the panel, so the PNLLD report is sent again when a null placeholder
                // turns into a loaded panel. While the panel is null, its uxPanelId is written as
                // "null".
                LaunchedEffect(panel) {
                    AppUtils.sendDeviceReport(
                        context,
                        "PNLLD",
                        "uxCategoryId=$uxCategoryId&uxPanelId=${panel?.uxPanelId}"
                    )
                }
                if (panel != null) {
                    // Panels that are not a VideoPanel get an empty type, which
                    // sendRecommendTracking maps to no event.
                    val recommendType = (panel as? VideoPanel)?.menuType.orEmpty()
                    LaunchedEffect(recommendType) {
                        sendRecommendTracking(context, (panel as? VideoPanel)?.videos as List<VideoInfo?>?, recommendType, uxCategoryId)
                    }
                    CategoryPanelRow(
                        panel = panel,
                        modifier = if (index == 0) {
                            // 第一次排版完成時，將焦點移到第一列
                            Modifier
                                .focusRequester(selection)
                                .onGloballyPositioned {
                                    // Setting the flag after the request stops later layout passes
                                    // from pulling focus back to the first row.
                                    if (!hasFocus.value) {
                                        selection.requestFocus()
                                        hasFocus.value = true
                                    }
                                }
                        } else {
                            Modifier
                        },
                        focusRequesterState = focusRequesterState,
                        onFocusRequester = onFocusRequester,
                        uxCategoryId = uxCategoryId,
                        snackText = snackText,
                        mainCategory = mainCategory,
                        categoryName = categoryName
                    )
                }
            }
        }
    }

    /**
     * 處理 AVOD 服務提示
     */
    if (uxCategoryId.equals("UXM_FREE_MENU", true) && LibApplication.getSupportAVOD().equals("Y", true).not() && AppUtils.hasAccountId(context)) {
        // Runs during composition, so the text is reassigned on every recomposition while all
        // three conditions hold.
        snackText.value = stringResource(R.string.f4)
    }

    /**
     * Snackbar 顯示組件
     */
    showSnackBar(sText = snackText)
}

/**
 * Returns null when the menu list or its menus are missing, or when no category id equals the
 * route.
 */
fun findCategoryByRoute(route: String): Category? {
    val application = TwmApplication.getAppContext().applicationContext as TwmApplication
    return application.menuList?.menus?.firstOrNull { it.uxCategoryId == route }
}

/**
 * 依推薦區塊類型發送推薦事件
 */
private fun sendRecommendTracking(context: Context, list: List<VideoInfo?>?, type: String, pageInfo: String) {
    // Lowercasing with Locale.ROOT keeps the match independent of the device locale. For example,
    // "NowHotRecommend" maps to "RECHSTLD", while unknown types send nothing.
    val eventType = when (type.lowercase(Locale.ROOT)) {
        "largescreenrecommend" -> "RECSSTLD"
        "lastviewrecommend" -> "RECLSTLD"
        "nowhotrecommend" -> "RECHSTLD"
        "viewedrecommend" -> "RECRSTLD"
        "favoriterecommend" -> "RECGSLD"
        else -> null
    }
    if (eventType != null) {
        // A null list takes the first branch, gets null from the safe calls, and yields "". An
        // empty list yields "" through the else branch. Otherwise the first video's gaType is
        // used, or "" when it is empty.
        val abType = if (list == null || list.isNotEmpty()) {
            if (list?.get(0)?.gaType.isNullOrEmpty()) "" else list?.get(0)?.gaType
        } else {
            ""
        }
        // For example, gaType "A" on category X produces "AB_TYPE=A&SLOT_PG=CT&PG_INFO=X".
        AppUtils.sendDeviceReport(
            context,
            eventType,
            "AB_TYPE=$abType&SLOT_PG=CT&PG_INFO=$pageInfo"
        )
    }
}
