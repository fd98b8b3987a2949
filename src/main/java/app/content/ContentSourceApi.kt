package app.content

import app.livescore.ApiResponse
import kotlinx.coroutines.flow.Flow

/**
 * Claims a content source at no charge (zero-price purchase).
 */
interface ContentSourceApi {
    fun noPayPurchase(
        uid: String,
        session: String,
        contentId: String,
        contentSourceId: String,
    ): Flow<ApiResponse>
}
