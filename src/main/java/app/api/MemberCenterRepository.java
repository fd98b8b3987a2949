package app.api;

import app.model.ItemListResponse;
import app.model.ServiceInfo;

import kotlinx.coroutines.flow.Flow;

/**
 * Links a pairCode to an accountCode; updateRecord also takes an action.
 */
public interface MemberCenterRepository {
  Flow<ServiceInfo> updateRecord(String pairCode, String accountCode, String action);

  Flow<ItemListResponse> createRecord(String pairCode, String accountCode);
}
