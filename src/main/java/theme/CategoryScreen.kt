/*
 * Enumerates the navigation destinations as singletons of a sealed class, each with a route
 * string, a title, a subtitle and a drawable icon from R. Because the class is sealed, a when over
 * CategoryScreen can cover every destination without an else branch. The properties are var, so a
 * reassignment on any object is seen by every holder of it.
 */
package theme

import androidx.annotation.DrawableRes
import com.ixvinix.myVideotv.R

/**
 * No object passes subtitle, so it stays empty unless set later; iconRes follows a defaulted
 * parameter, which is why each object names it.
 */
sealed class CategoryScreen(
    var route: String,
    var title: String = "",
     var subtitle: String = "",
    @DrawableRes var iconRes: Int,
) {

    //首頁
    data object FirstCategoryScreen : CategoryScreen(
        "UX_RECOMMEND_HOME",
        "首頁",
        iconRes = R.drawable.ic_home
    )

    /**
     * SecondCategory and ThirdCategory have empty titles and the same icon, so only their route
     * tells them apart.
     */
    data object SecondCategoryScreen : CategoryScreen(
        "SecondCategory",
        "",
        iconRes = R.drawable.ic_sub_category
    )

    data object ThirdCategoryScreen : CategoryScreen(
        "ThirdCategory",
        "",
        iconRes = R.drawable.ic_sub_category
    )

    //搜尋
    data object SearchScreen : CategoryScreen(
        "SearchScreen",
        "搜尋",
        iconRes = R.drawable.ic_search
    )

    //我的影片
    data object MyMovieScreen : CategoryScreen(
        "MyMovieScreen",
        "我的影片",
        iconRes = R.drawable.ic_my_movie
    )

    //所有館別
    data object AllCategoryScreen : CategoryScreen(
        "AllCategoryScreen",
        "所有館別",
        iconRes = R.drawable.ic_all_category
    )

    //月租
    data object PaymentCategoryScreen : CategoryScreen(
        "MonthlyScreen",
        "月租方案",
        iconRes = R.drawable.ic_monthly
    )

    //序號兌換
    data object ExChangeScreen : CategoryScreen(
        "ExChangeScreen",
        "序號兌換",
        iconRes = R.drawable.ic_exchange
    )

    //排行榜
    data object RankScreen : CategoryScreen(
        "RankScreen",
        "排行榜",
        iconRes = R.drawable.ic_rank
    )

    //會員中心
    data object MemberCenterScreen : CategoryScreen(
        "MemberCenterScreen",
        "會員中心",
        iconRes = R.drawable.ic_member_center
    )

    //子帳號
    data object UserAccountScreen : CategoryScreen(
        "UserAccount",
        "子帳號",
        iconRes = R.drawable.ic_user_account
    )
}
