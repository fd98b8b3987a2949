/*
 * Fetches account info as a cold flow on the IO dispatcher. It turns the gateway's returnException
 * codes "801" and "802" into a BusinessLogicException and rethrows any other code unchanged.
 */
package app.data

import account2.AccountInfo
import com.ixvinix.membercenter.domain.CheckUserTokenRepository
import com.solnonia.MLB_lib.domain.returnException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import net.dalsalio.ApiGatewayImpl

class CheckUserTokenRepositoryImpl : CheckUserTokenRepository {
    override fun getLoginData(
        uid: String,
        session: String,
        deviceType: String,
        dmsId: String,
        osType: String
    ): Flow<AccountInfo> {
        return flow {
            try {
                // The call passes osType before dmsId, the reverse of their order in
                // getLoginData's parameters.
                val response = ApiGatewayImpl.getInstance().fetchUserInfo(
                    uid, session, deviceType, osType, dmsId
                )
                emit(response)
            } catch (e: returnException) {
                // The empty "801" and "802" branches fall through to the throw below, so "802"
                // becomes BusinessLogicException(802, "token 失效", message). Any other code, such
                // as "500", leaves here as the original returnException.
                when (e.code) {
                    // token 失效時的 code 為 801 或 802
                    "801" -> {}
                    "802" -> {}
                    else -> throw e
                }
                throw CheckUserTokenRepository.BusinessLogicException(
                    e.code.toIntOrNull(),
                    "token 失效",
                    e.message
                )
            }
        }.flowOn(Dispatchers.IO)
    }

}
