package app.api;

import kotlinx.coroutines.flow.Flow;
import model.ContentResult;

/**
 * The devices registered to an account (QueryAccountDevice), for one query type.
 */
public interface AccountDeviceRepository {
  Flow<ContentResult> queryAccountDevice(String uid, String session, String queryType);
}
