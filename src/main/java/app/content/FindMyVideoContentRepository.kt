package app.content

import app.model.ContentDetail
import kotlinx.coroutines.flow.Flow

/**
 * Content detail of a title with its play right and purchase information.
 */
interface FindMyVideoContentRepository {
    fun fetchPlaybackInfo(
        contentId: String,
        isSeries: String,
        uid: String,
        session: String,
        deviceId: String,
        deviceType: String,
        dmsId: String,
        cCont: Boolean,
        cMedia: Boolean,
        forced: Boolean,
    ): Flow<ContentDetail>
}
