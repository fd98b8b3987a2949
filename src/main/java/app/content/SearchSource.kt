/*
 * Groups three independent VideoApiService search calls behind SearchApi, each wrapped in a cold
 * Flow that emits one result on Dispatchers.IO. The calls share no state, and each collection
 * repeats its request. Only searchWithOptions asserts that its result is non-null.
 */
package app.content

import app.api2.VideoApiService
import app.model.CharacterData
import app.model.KeywordSearchResult
import app.model.Recommendation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * 검색 데이터 소스 Implementation.
 *
 * VideoApiService(기존 싱글톤)에 대한 코루틴 Flow 래퍼.
 */
class SearchSource : SearchApi {

    override fun fetchCharacterData(
        devType: String,
    ): Flow<CharacterData> {
        return flow {
            val api = VideoApiService.getInstance()
            // Only devType comes from the caller; the three remaining arguments are always empty
            // strings.
            emit(api.fetchCharacterData(devType, "", "", ""))
        }.flowOn(Dispatchers.IO)
    }

    override fun fetchHotKeywordVideos(
        devType: String,
        dmsId: String,
        luxuryService: String,
        extraOption: String?,
        supportMultiSeason: String,
    ): Flow<Recommendation> {
        return flow {
            val api = VideoApiService.getInstance()
            // extraOption may be null and is forwarded unchanged, because this method does not
            // substitute a default.
            emit(api.findVideoForHotKeyword(devType, dmsId, luxuryService, extraOption, supportMultiSeason))
        }.flowOn(Dispatchers.IO)
    }

    override fun searchWithOptions(
        keyword: String,
        devType: String,
        dmsId: String,
        uId: String,
        ssoSession: String,
        luxuryService: String,
        extraOption: String?,
        supportMultiSeason: String,
        retVideoCount: String,
        valueService: String,
        withYoutube: String,
        withMultiChannelV2: String,
        withMultiSource: String,
    ): Flow<KeywordSearchResult> {
        return flow {
            // All thirteen parameters reach the service in the order they are declared, so adding
            // or reordering one must match the service signature.
            val api = VideoApiService.getInstance()
            // If findMyVideoListByKeywordV2 returns null, !! throws a NullPointerException. The
            // collector then gets that error instead of an emitted value.
            emit(
                api.findMyVideoListByKeywordV2(
                    keyword, devType, dmsId, uId, ssoSession,
                    luxuryService, extraOption, supportMultiSeason, retVideoCount, valueService,
                    withYoutube, withMultiChannelV2, withMultiSource
                )!!
            )
        }.flowOn(Dispatchers.IO)
    }
}
