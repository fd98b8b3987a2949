package app.api;

import kotlinx.coroutines.flow.Flow;
import model.AccountDeviceResult;

/**
 * The devices registered to an account (QueryAccountDevice), for one query type.
 */
public interface AccountDeviceRepository {
  Flow<AccountDeviceResult> queryAccountDevice(String uid, String session, String queryType);
}
