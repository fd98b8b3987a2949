/*
 * Builds the ordered list of menu screens from the server menu list and the login state, and maps
 * a navigation argument to a menu position. refreshScreens mutates the shared CategoryScreen
 * entries' icons, routes, titles and subtitles in place, then publishes a new list into screens,
 * which only this object can replace. In normal mode the fixed entries depend on AppUtils.enabled,
 * and when it is off up to three server menus are inserted between them. In kids mode the list is
 * replaced only when the saved login data has a kid mode category id. indexOfMenu and
 * indexOfMenuAfterFirst match a prefixed argument against each menu's mainCategory or
 * uxCategoryId.
 */
package theme

import android.content.Context
import auth.model.LoginState
import app.ux.Category
import app.ux.MenuList
import app.util.AppUtils
import com.ixvinix.myVideotv.R
import java.util.ArrayList

object MenuScreenUtil {

/**
 * Starts empty until refreshScreens assigns it, and a kids-mode refresh without a kid category id
 * leaves the previous list in place.
 */
var screens: List<CategoryScreen> = ArrayList()
    private set

fun addMenuScreen(
    temp: MutableList<CategoryScreen>,
    screen: CategoryScreen,
    uxMenu: app.ux.Category,
    index: Int
) {
    // An empty uxCategoryId keeps the screen's existing route instead of clearing it.
    if (uxMenu.uxCategoryId.isNotEmpty()) {
        screen.route = uxMenu.uxCategoryId
    }
    screen.title = uxMenu.displayName
    // The icon URL is stored in subtitle, while iconRes is reset to the generic category drawable
    // on each call.
    screen.subtitle = uxMenu.iconUrl
    screen.iconRes = R.drawable.ic_menu_category
    // index is an insertion position in temp and must not exceed temp.size, and entries from that
    // position onward shift right.
    temp.add(index, screen)
}

// 依 maincategory/mc 或 uxcategory/uy 前綴的參數找出對應選單的位置
fun indexOfMenu(uxMenuList: app.ux.MenuList, navigationArgument: String?): Int {
    // A null or empty argument selects the first menu, whereas indexOfMenuAfterFirst returns -1
    // for the same input.
    if (navigationArgument == null || navigationArgument.isEmpty()) return 0

    uxMenuList.menus.forEachIndexed { index, menu ->
        if (!menu.mainCategory.isNullOrEmpty() && menu.mainCategory == when {
                navigationArgument.lowercase().startsWith("maincategory")
                -> navigationArgument.substring(navigationArgument.indexOf(":") + 1)

                navigationArgument.lowercase().startsWith("mc")
                -> navigationArgument.substring(navigationArgument.indexOf(":") + 1)

                else -> ""
            }) return index

        // Checked after mainCategory for the same menu, with the uxcategory or uy prefix handled
        // the same way, so "uy:abc" compares "abc".
        if (menu.uxCategoryId.isNotEmpty() && menu.uxCategoryId == when {
                navigationArgument.lowercase().startsWith("uxcategory")
                -> navigationArgument.substring(navigationArgument.indexOf(":") + 1)

                navigationArgument.lowercase().startsWith("uy")
                -> navigationArgument.substring(navigationArgument.indexOf(":") + 1)

                else -> ""
            }) return index
    }

    // -1 means a non-empty argument matched no menu.
    return -1
}

// 同上，但略過第一個選單，位置從第二個選單起算
fun indexOfMenuAfterFirst(uxMenuList: app.ux.MenuList, navigationArgument: String?): Int {
    if (navigationArgument == null || navigationArgument.isEmpty()) return -1

    val menus = uxMenuList.menus
    // The returned index counts from the second menu, so a match on menus[1] returns 0.
    menus.drop(1).forEachIndexed { index, menu ->
        if (!menu.mainCategory.isNullOrEmpty() && menu.mainCategory == when {
                navigationArgument.lowercase().startsWith("maincategory")
                -> navigationArgument.substring(navigationArgument.indexOf(":") + 1)

                navigationArgument.lowercase().startsWith("mc")
                -> navigationArgument.substring(navigationArgument.indexOf(":") + 1)

                else -> ""
            }) return index

        if (menu.uxCategoryId.isNotEmpty() && menu.uxCategoryId == when {
                navigationArgument.lowercase().startsWith("uxcategory")
                -> navigationArgument.substring(navigationArgument.indexOf(":") + 1)

                navigationArgument.lowercase().startsWith("uy")
                -> navigationArgument.substring(navigationArgument.indexOf(":") + 1)

                else -> ""
            }) return index
    }

    return -1
}

fun refreshScreens(context: Context, uxMenuList: app.ux.MenuList, loginState: LoginState) {
    // Icons are set before the kids-mode branch, so they change even when that branch leaves
    // screens untouched.
    CategoryScreen.SearchScreen.iconRes =
        if (!loginState.isKidsMode) R.drawable.ic_menu_search else R.drawable.ic_menu_search_kids
    CategoryScreen.MyMovieScreen.iconRes =
        if (!loginState.isKidsMode) R.drawable.ic_menu_my_movie else R.drawable.ic_menu_my_movie_kids
    CategoryScreen.FirstCategoryScreen.iconRes =
        if (!loginState.isKidsMode) R.drawable.ic_menu_first_category else R.drawable.ic_menu_first_category_kids

    if (!loginState.isKidsMode) {
        val temp =
            if (!AppUtils.enabled) {
                mutableListOf(
                    CategoryScreen.SearchScreen,
                    CategoryScreen.RankScreen,
                    CategoryScreen.AllCategoryScreen,
                    CategoryScreen.MyMovieScreen
                )
            } else {
                mutableListOf(
                    CategoryScreen.SearchScreen,
                    CategoryScreen.FirstCategoryScreen,
                    CategoryScreen.RankScreen,
                    CategoryScreen.MyMovieScreen,
                    CategoryScreen.MemberCenterScreen,
                    CategoryScreen.ExChangeScreen
                )
            }

        if (!AppUtils.enabled) {
            // 前三個選單依序插入到固定項目之間
            uxMenuList.menus?.take(3)?.forEachIndexed { index, menu ->
                when (index) {
                    // Positions assume the four-item list: menu 0 at index 1 gives Search, First,
                    // Rank, All, MyMovie; menu 1 at index 3 and menu 2 at index 4 give Search,
                    // First, Rank, Second, Third, All, MyMovie, and with fewer menus the later
                    // category screens are left out.
                    0 -> {
                        addMenuScreen(
                            temp,
                            CategoryScreen.FirstCategoryScreen,
                            menu,
                            1
                        )
                    }

                    1 -> addMenuScreen(temp, CategoryScreen.SecondCategoryScreen, menu, 3)
                    2 -> addMenuScreen(temp, CategoryScreen.ThirdCategoryScreen, menu, 4)
                }
            }
        } else {
            // Only the first menu is used here, updating FirstCategoryScreen's route and title but
            // not its subtitle or icon.
            uxMenuList.menus?.firstOrNull()?.let { menu ->
                if (menu.uxCategoryId.isNotEmpty()) {
                    CategoryScreen.FirstCategoryScreen.route = menu.uxCategoryId
                }
                CategoryScreen.FirstCategoryScreen.title = menu.displayName
            }
        }
        screens = temp
    } else {
        // 兒童模式：有兒童分類時顯示「搜尋」、「兒童模式」及「我的影視」三個大按鈕。
        if (!AppUtils.readLoginData(context)?.kidModeCategoryId.isNullOrEmpty()) {
            CategoryScreen.FirstCategoryScreen.route =
                AppUtils.readLoginData(context).kidModeCategoryId
            // Clears any icon URL that addMenuScreen stored in subtitle during an earlier
            // normal-mode refresh.
            CategoryScreen.FirstCategoryScreen.subtitle = ""
            screens = mutableListOf(
                CategoryScreen.SearchScreen,
                CategoryScreen.FirstCategoryScreen,
                CategoryScreen.MyMovieScreen
            )
        }
    }
}
}
