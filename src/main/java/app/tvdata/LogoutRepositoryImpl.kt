/*
 * Logs out the given session on Dispatchers.IO when collected, emitting true only if that call
 * returns without throwing.
 */
package app.tvdata

import net.dalsalio.ApiGatewayImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import net.rentarex.LogoutRepository

class LogoutRepositoryImpl : LogoutRepository {
    override fun logout(session: String) = flow {
        ApiGatewayImpl.getInstance().logout(session)
        emit(true)
    }.flowOn(Dispatchers.IO)
}
