package app.api;

import app.model.InboxResponse;

import kotlinx.coroutines.flow.Flow;

/**
 * List, fetch and delete operations, with records keyed by accountCode.
 */
public interface NotificationRepository {
  Flow<InboxResponse> listRecords();

  Flow<Boolean> getRecord(String accountCode);

  Flow<Boolean> delete(String accountCode);
}
