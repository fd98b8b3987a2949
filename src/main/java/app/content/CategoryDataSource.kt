/*
 * Turns three blocking MenuApiClient lookups into cold Flows that each emit one result and then
 * complete. Upstream work runs on Dispatchers.IO, so collectors do not block their own thread. The
 * two MenuItem fetches take the same arguments but call different client methods.
 */
package app.content

import app.menu.api.MenuApiClient
import app.ux.MenuItem
import app.ux.PanelPage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * 분류 데이터 소스 Implementation.
 *
 * MenuApiClient(기존 싱글톤)에 대한 코루틴 Flow 래퍼.
 */
class CategoryDataSource : CategoryApi {

    override fun fetchMainCategory(
        mainCategoryId: String,
        dmsId: String,
    ): Flow<MenuItem> {
        return flow {
            val client = MenuApiClient.getInstance()
            emit(client.getTvCategoryMenu(mainCategoryId, dmsId))
        }.flowOn(Dispatchers.IO)
    }

    override fun fetchCategoryDetail(
        mainCategoryId: String,
        dmsId: String,
    ): Flow<MenuItem> {
        return flow {
            val client = MenuApiClient.getInstance()
            // The device string is fixed to "Handset" and the fourth argument is an empty string,
            // so callers cannot change either through this method.
            emit(client.getMainCategoryMenu(mainCategoryId, "Handset", dmsId, ""))
        }.flowOn(Dispatchers.IO)
    }

    override fun fetchPagedCategory(
        uxCategoryId: String,
        startIndex: String,
        count: String,
        devType: String,
        uId: String,
        luxuryService: String,
        dmsId: String,
        ssoSession: String,
        withFilter: Boolean,
    ): Flow<PanelPage> {
        return flow {
            val client = MenuApiClient.getInstance()
            // All nine parameters are forwarded in declaration order, and the paging values stay
            // strings as received.
            emit(
                client.getUxCategory(
                    uxCategoryId, startIndex, count, devType, uId,
                    luxuryService, dmsId, ssoSession, withFilter
                )
            )
        }.flowOn(Dispatchers.IO)
    }
}
