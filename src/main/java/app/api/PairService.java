package app.api;

import kotlinx.coroutines.flow.Flow;

/**
 * Links a pairCode to an accountCode; updateRecord also takes an action.
 */
public interface PairService {
  Flow updateRecord(String pairCode, String accountCode, String action);

  Flow createRecord(String pairCode, String accountCode);
}
