package app.api;

import app.network.ApiResult;

/**
 * Links a pairCode to an accountCode; updateRecord also takes an action.
 */
public interface PairService {
  ApiResult updateRecord(String pairCode, String accountCode, String action);

  ApiResult createRecord(String pairCode, String accountCode);
}
