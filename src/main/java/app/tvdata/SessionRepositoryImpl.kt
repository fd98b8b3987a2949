/*
 * Fetches video properties on Dispatchers.IO each time the flow is collected and emits the
 * service's result without a null check.
 */
package app.tvdata

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import net.rentarex.SessionRepository
import app.util.AppUtils
import app.api2.VideoApiService

class SessionRepositoryImpl(private val context: Context) : SessionRepository {

    override fun load() = flow {
        // Uid and session are read from the context at collection time, not when load is called.
        emit(
            VideoApiService.getInstance().findMyVideoProperties2(
                AppUtils.getSsoUid(context),
                "N",
                AppUtils.getSsoSession(context),
                "AndroidTV"
            )
        )
    }.flowOn(Dispatchers.IO)
}
