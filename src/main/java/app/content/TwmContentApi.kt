package app.content

import app.model.SeasonListResult
import kotlinx.coroutines.flow.Flow

/**
 * The bundle (season) list of a content item.
 */
interface TwmContentApi {
    fun fetchTwmContent(
        twmContentId: String,
        uId: String,
        devType: String,
        uxCategoryId: String,
        ssoSession: String,
        filterFree: String,
        bundleType: String,
    ): Flow<SeasonListResult>
}
