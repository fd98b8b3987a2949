/*
 * Exposes one VideoApiService purchase call as a cold Flow. Each collection runs the request on
 * Dispatchers.IO and emits its ApiResponse once.
 */
package app.content

import app.api2.VideoApiService
import app.livescore.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * 콘텐츠 소스 조회 데이터 소스 Implementation.
 *
 * VideoApiService(기존 싱글톤)에 대한 코루틴 Flow 래퍼.
 */
class ContentSourceDataSource : ContentSourceApi {

    override fun noPayPurchase(
        uid: String,
        session: String,
        contentId: String,
        contentSourceId: String,
    ): Flow<ApiResponse> {
        return flow {
            val service = VideoApiService.getInstance()
            // The arguments are reordered for the service: session moves after contentId, and a
            // fixed false is inserted as the third argument.
            emit(
                service.noPayPurchase(
                    uid, contentId, false, session, contentSourceId
                )
            )
        }.flowOn(Dispatchers.IO)
    }
}
