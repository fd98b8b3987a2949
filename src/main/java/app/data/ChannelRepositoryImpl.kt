/*
 * Exposes one channel lookup as a cold flow: each collection queries the video service on the IO
 * dispatcher and emits its single response.
 */
package app.data

import android.content.Context
import app.api.ChannelRepository
import app.api2.VideoApiService
import app.model.ChannelV2
import app.util.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ChannelRepositoryImpl(
    private val context: Context
) : ChannelRepository {
    override fun fetchChannel(id: String): Flow<ChannelV2> {
        return flow {
            val api = VideoApiService.getInstance()
            // Stored preferences are read inside the flow body, so each collection sends their
            // current values, not values captured when fetchChannel was called.
            val response = api.findChannelV2(
                id,
                "AndroidTV",
                "N",
                AppUtils.getStringPref(context, "dmsId"),
                AppUtils.getSsoUid(context),
                AppUtils.getStringPref(context, "twmSsoSession")
            )
            emit(response)
        }.flowOn(Dispatchers.IO)
    }
}
