package net.rentarex;

import account2.AccountInfo;

import kotlinx.coroutines.flow.Flow;

/**
 * Logs in with a partner token (KbroA1Login); the outcome is returned as a Flow.
 */
public interface PartnerLoginRepository {
    Flow<AccountInfo> loginByToken(String token);
}
