package app.api;

import app.xmlmodel.AccountSummary;

import kotlinx.coroutines.flow.Flow;

/**
 * Builds a request from user id, account id and language code.
 */
public interface AccountBalanceRepository {
  Flow<AccountSummary> createRequest(String userId, String accountId, String langCode);
}
