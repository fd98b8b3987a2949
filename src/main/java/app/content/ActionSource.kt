/*
 * Sends one favorite-update request through the AccountApi instance inside a cold Flow. Nothing is
 * sent until a collector subscribes, and each new collection sends the request again.
 */
package app.content

import model.StatusResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import webapi.AccountApi

/**
 * 서버 액션 전송 데이터 소스 Implementation.
 *
 * AccountApi(기존 싱글톤)에 대한 코루틴 Flow 래퍼.
 */
class ActionSource : ActionApi {

    override fun postAction(
        uId: String,
        contentId: String,
        isSeries: String,
        actionType: String,
        ssoSession: String,
    ): Flow<StatusResult> {
        return flow {
            val api = AccountApi.getInstance()
            // Emits exactly one StatusResult, and the flow then completes; any exception from the
            // call reaches the collector.
            emit(api.updateMyFavorite(uId, contentId, isSeries, actionType, ssoSession))
        }.flowOn(Dispatchers.IO)
    }
}
