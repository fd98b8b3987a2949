/*
 * Fetches content detail through VideoApiService inside a cold Flow run on Dispatchers.IO. It
 * turns the three Boolean flags into yes/no strings with BooleanFormat and adds the current
 * IapManager status.
 */
package app.content

import app.api2.VideoApiService
import app.model.ContentDetail
import app.session.IapManager
import format.BooleanFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * 재생 정보 조회 데이터 소스 Implementation.
 *
 * VideoApiService(기존 싱글톤)에 대한 코루틴 Flow 래퍼.
 */
class PlaybackInfoSource : FindMyVideoContentRepository {

    override fun fetchPlaybackInfo(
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
    ): Flow<ContentDetail> {
        return flow {
            val service = VideoApiService.getInstance()
            // The IapManager status is read when the flow is collected, not when fetchPlaybackInfo
            // is called. The sixth argument is fixed to "Y", and session is passed after the cCont
            // flag.
            emit(
                service.getContentDetailSkipUpsell(
                    contentId, isSeries, uid, deviceId, deviceType,
                    "Y", dmsId, BooleanFormat.toYesNo(cCont), session,
                    IapManager.getInstance().getStatus(),
                    BooleanFormat.toYesNo(cMedia),
                    BooleanFormat.toYesNo(forced)
                )
            )
        }.flowOn(Dispatchers.IO)
    }
}
