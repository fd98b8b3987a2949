package rankdata

import app.model.RankMenuData
import kotlinx.coroutines.flow.Flow

/**
 * The ranking menus with their videos (FindMyVideoRankMenu).
 */
interface RankListRepository {
    fun fetchRankings(
        uid: String,
        session: String,
        deviceType: String,
        dmsId: String,
    ): Flow<RankMenuData>
}
