package net.rentarex;

import kotlinx.coroutines.flow.Flow;

/**
 * The client log calls of the login page, each returning its outcome as a Flow.
 */
public interface ClientLogRepository {
    Flow<Boolean> logAppLog(String category, String message, String tag);

    Flow<Boolean> reportSession();
}
