package net.rentarex;

import kotlinx.coroutines.flow.Flow;

/**
 * Logs the session out (TokenLogout); the outcome is returned as a Flow.
 */
public interface LogoutRepository {
    Flow<Boolean> logout(String session);
}
