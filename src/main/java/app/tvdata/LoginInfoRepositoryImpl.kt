/*
 * Wraps the app login call in a cold flow that runs on Dispatchers.IO each time it is collected.
 */
package app.tvdata

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import net.rentarex.LoginInfoRepository
import webapi.AccountApi

class LoginInfoRepositoryImpl : LoginInfoRepository {

    override fun loginAccountByApp(
        subId: String,
        uid: String,
        session: String,
        deviceId: String,
        from: String
    ) = flow {
        // Arguments are passed reordered, with an empty string fourth; a null result throws on
        // collection.
        emit(
            AccountApi.getInstance().loginAccountByApp(
                uid,
                from,
                subId,
                "",
                deviceId,
                "android",
                session
            )!!
        )
    }.flowOn(Dispatchers.IO)
}
