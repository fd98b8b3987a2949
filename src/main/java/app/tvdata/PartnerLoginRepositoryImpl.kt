/*
 * Logs in with a token on Dispatchers.IO whenever the flow is collected and emits the gateway's
 * result.
 */
package app.tvdata

import net.dalsalio.ApiGatewayImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import net.rentarex.PartnerLoginRepository

class PartnerLoginRepositoryImpl : PartnerLoginRepository {

    override fun loginByToken(token: String) = flow {
        // A null result throws NullPointerException inside the flow.
        emit(
            ApiGatewayImpl.getInstance().loginByToken(
                token,
                false
            )!!
        )
    }.flowOn(Dispatchers.IO)
}
