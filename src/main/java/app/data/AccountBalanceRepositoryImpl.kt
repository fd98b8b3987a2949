/*
 * Exposes one balance query as a cold flow: each collection calls the service on the IO dispatcher
 * and emits its single response.
 */
package app.data

import api2.DefaultServiceApi
import app.api.AccountBalanceRepository
import app.xmlmodel.AccountSummary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class AccountBalanceRepositoryImpl : AccountBalanceRepository {

    override fun queryBalance(uid: String, session: String, queryType: String): Flow<AccountSummary> {
        return flow {
            val api = DefaultServiceApi.getInstance()
            // Exceptions from this call reach the collector uncaught.
            val response = api.queryBalance(uid, session, queryType)
            emit(response)
        }.flowOn(Dispatchers.IO)
    }
}
