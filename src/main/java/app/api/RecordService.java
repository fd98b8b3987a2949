package app.api;

import app.network.ApiResult;

/**
 * List, fetch and delete operations, with records keyed by accountCode.
 */
public interface RecordService {
  ApiResult listRecords();

  ApiResult getRecord(String accountCode);

  ApiResult delete(String accountCode);
}
