/*
 * Retrieves a season list for one TWM content id by calling findBundleVideoList5 inside a cold
 * Flow. The request runs on Dispatchers.IO and is repeated for every collection.
 */
package app.content

import app.api2.VideoApiService
import app.model.SeasonListResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * TWM 시즌 조회 데이터 소스 Implementation.
 *
 * VideoApiService(기존 싱글톤)에 대한 코루틴 Flow 래퍼.
 */
class TwmContentSource : TwmContentApi {

    override fun fetchTwmContent(
        twmContentId: String,
        uId: String,
        devType: String,
        uxCategoryId: String,
        ssoSession: String,
        filterFree: String,
        bundleType: String,
    ): Flow<SeasonListResult> {
        return flow {
            val service = VideoApiService.getInstance()
            // All seven parameters are passed through unchanged and in declaration order,
            // including the filterFree and bundleType strings.
            emit(
                service.findBundleVideoList5(
                    twmContentId, uId, devType, uxCategoryId,
                    ssoSession, filterFree, bundleType
                )
            )
        }.flowOn(Dispatchers.IO)
    }
}
