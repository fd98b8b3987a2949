/*
 * Each method returns a Flow of one search-page result: the characters list, hot-keyword
 * recommendations or keyword matches. Every parameter is a string, and extraOption is the only
 * nullable one.
 */
package app.content

import app.model.CharacterData
import app.model.KeywordSearchResult
import app.model.Recommendation
import kotlinx.coroutines.flow.Flow

/**
 * Keyword search, the characters list and the hot-keyword recommendations of the search page.
 */
interface SearchApi {
    fun fetchCharacterData(
        devType: String,
    ): Flow<CharacterData>

    /**
     * supportMultiSeason, luxuryService and extraOption are shared with searchWithOptions.
     */
    fun fetchHotKeywordVideos(
        devType: String,
        dmsId: String,
        luxuryService: String,
        extraOption: String?,
        supportMultiSeason: String,
    ): Flow<Recommendation>

    /**
     * Each option, including the video count and the YouTube, multi-channel and multi-source
     * switches, goes as a string.
     */
    fun searchWithOptions(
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
    ): Flow<KeywordSearchResult>
}
