package memberdata

import app.api.MemberCenterRepository
import app.api2.VideoApiService
import app.model.ServiceInfoList
import app.model.ServiceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * The member's subscribed services. findServiceInfoV2 lists them, findTeleChargeSubscrInfo
 * reads one service's subscription details. Each collection makes one
 * request on the IO dispatcher.
 */
class MemberCenterRepositoryImpl : MemberCenterRepository {

    override fun findTeleChargeSubscrInfo(uid: String, session: String, storeServiceId: String): Flow<ServiceInfo> {
        return flow {
            emit(VideoApiService.getInstance().findTeleChargeSubscrInfo(uid, session, storeServiceId))
        }.flowOn(Dispatchers.IO)
    }

    override fun findServiceInfoV2(uid: String, session: String): Flow<ServiceInfoList> {
        return flow {
            emit(VideoApiService.getInstance().findServiceInfoV2(uid, session))
        }.flowOn(Dispatchers.IO)
    }
}
