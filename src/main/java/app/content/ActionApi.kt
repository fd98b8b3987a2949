package app.content

import kotlinx.coroutines.flow.Flow
import model.StatusResult

/**
 * Sends a user action on a content item (favourite on or off) to the server.
 */
interface ActionApi {
    fun postAction(
        uId: String,
        contentId: String,
        isSeries: String,
        actionType: String,
        ssoSession: String,
    ): Flow<StatusResult>
}
