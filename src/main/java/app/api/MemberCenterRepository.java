package app.api;

import app.model.ServiceInfoList;
import app.model.ServiceInfo;

import kotlinx.coroutines.flow.Flow;

/**
 * The member's subscribed services (findServiceInfoV2) and one service's subscription details
 * (findTeleChargeSubscrInfo).
 */
public interface MemberCenterRepository {
  Flow<ServiceInfo> findTeleChargeSubscrInfo(String uid, String session, String storeServiceId);

  Flow<ServiceInfoList> findServiceInfoV2(String uid, String session);
}
