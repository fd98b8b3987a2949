package app.api;

import app.model.InboxResponse;

import kotlinx.coroutines.flow.Flow;

/**
 * The inbox messages: the list, and marking messages read or deleted by their comma-joined ids.
 */
public interface NotificationRepository {
  Flow<InboxResponse> listRecords();

  Flow<Boolean> markMessagesRead(String ids);

  Flow<Boolean> delete(String ids);
}
