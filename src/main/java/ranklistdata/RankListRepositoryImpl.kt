package ranklistdata

import app.api2.VideoApiService
import app.model.RankMenuData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import rankdata.RankListRepository

/**
 * VideoApiService wrapper for the ranking menus. Each collection makes one request on the IO
 * dispatcher; the server's default number of videos per menu is used (a negative count is not
 * sent).
 */
class RankListRepositoryImpl : RankListRepository {

    override fun fetchRankings(
        uid: String,
        session: String,
        deviceType: String,
        dmsId: String,
    ): Flow<RankMenuData> {
        return flow {
            emit(VideoApiService.getInstance().findMyVideoRankMenu(deviceType, -1, dmsId, uid, session, true))
        }.flowOn(Dispatchers.IO)
    }
}
