/*
 * Wraps the AccountApi singleton's account-device query in a Flow that emits that single result.
 */
package app.data

import app.api.AccountDeviceRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import model.AccountDeviceResult
import webapi.AccountApi

class AccountDeviceRepositoryImpl : AccountDeviceRepository {
    override fun queryAccountDevice(uid: String, session: String, queryType: String): Flow<AccountDeviceResult> {
        // Nothing runs until collected. Each collection calls queryAccountDevice again, on
        // Dispatchers.IO.
        return flow {
            // uid, session and queryType pass through unchanged. An exception from the call is not
            // caught, so it fails the flow at the collector.
            val data = AccountApi.getInstance().queryAccountDevice(uid, session, queryType)
            emit(data)
        }.flowOn(Dispatchers.IO)
    }
}
