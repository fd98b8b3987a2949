package app.api;

import kotlinx.coroutines.flow.Flow;

/**
 * List, fetch and delete operations, with records keyed by accountCode.
 */
public interface RecordService {
  Flow listRecords();

  Flow getRecord(String accountCode);

  Flow delete(String accountCode);
}
