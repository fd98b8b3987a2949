package net.rentarex;

import kotlinx.coroutines.flow.Flow;

/**
 * Login and logout calls, each returning its outcome as an Flow.
 */
public interface ClientLogRepository {
    Flow<Boolean> login(String account, String password, String captchaToken);

    Flow<Boolean> logout();
}
