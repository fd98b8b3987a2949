package net.rentarex;

import account2.AccountInfo;

import kotlinx.coroutines.flow.Flow;

/**
 * Fetches the outcome for a single named action as an Flow.
 */
public interface PartnerLoginRepository {
    Flow<AccountInfo> fetch(String action);
}
