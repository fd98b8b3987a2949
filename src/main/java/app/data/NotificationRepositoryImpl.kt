/*
 * Wraps the video service's inbox calls in cold flows that run on the IO dispatcher. Each
 * collection reads the stored SSO uid and session from the context. Listing emits the service's
 * response, and the two status updates emit a Boolean.
 */
package app.data

import android.content.Context
import app.api.NotificationRepository
import app.api2.VideoApiService
import app.model.InboxResponse
import app.util.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class NotificationRepositoryImpl(
    private val context: Context
) : NotificationRepository {

    override fun listRecords(): Flow<InboxResponse> {
        return flow {
            val api = VideoApiService.getInstance()
            // The !! turns a null result into a NullPointerException that reaches the collector,
            // so this flow never emits null.
            val response= api.findInboxMessageListV2(
                AppUtils.getSsoUid(context),
                AppUtils.getSsoSession(context),
                "1",
                "20"
            )!!
            emit(response)
        }.flowOn(Dispatchers.IO)
    }

    /**
     * markMessagesRead and delete differ only in passing "1" or "2" to updateInboxMessageStatusV2.
     * Both emit true once the call returns, and a thrown error reaches the collector instead.
     */
    override fun markMessagesRead(ids: String): Flow<Boolean> {
        return flow {
            val api = VideoApiService.getInstance()
            api.updateInboxMessageStatusV2(
                AppUtils.getSsoUid(context),
                ids,
                "1",
                AppUtils.getSsoSession(context)
            )
            emit(true)
        }.flowOn(Dispatchers.IO)
    }


    /**
     * This uses the same call as markMessagesRead. The id string is passed to the service
     * unchanged.
     */
    override fun delete(id: String): Flow<Boolean> {
        return flow {
            val api = VideoApiService.getInstance()
            api.updateInboxMessageStatusV2(
                AppUtils.getSsoUid(context),
                id,
                "2",
                AppUtils.getSsoSession(context)
            )
            emit(true)
        }.flowOn(Dispatchers.IO)
    }


}
