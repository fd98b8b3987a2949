/*
 * Each method returns a Flow, either of a category's MenuItem or of one PanelPage of panels.
 * fetchMainCategory and fetchCategoryDetail take the same two ids.
 */
package app.content

import app.ux.MenuItem
import app.ux.PanelPage
import kotlinx.coroutines.flow.Flow

/**
 * Category menus and the paged UX panels of a category page.
 */
interface CategoryApi {
    fun fetchMainCategory(
        mainCategoryId: String,
        dmsId: String,
    ): Flow<MenuItem>

    fun fetchCategoryDetail(
        mainCategoryId: String,
        dmsId: String,
    ): Flow<MenuItem>

    /**
     * Every argument is a string except withFilter, including the page's startIndex and count.
     */
    fun fetchPagedCategory(
        uxCategoryId: String,
        startIndex: String,
        count: String,
        devType: String,
        uId: String,
        luxuryService: String,
        dmsId: String,
        ssoSession: String,
        withFilter: Boolean,
    ): Flow<PanelPage>
}
