package app.api;

import app.xmlmodel.AccountSummary;

import kotlinx.coroutines.flow.Flow;

/**
 * The account balance (SDMPGetBalanceSP) of a user and session, for one query type.
 */
public interface AccountBalanceRepository {
  Flow<AccountSummary> queryBalance(String uid, String session, String queryType);
}
