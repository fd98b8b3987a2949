package net.rentarex;

import app.model.ServiceStatus;

import kotlinx.coroutines.flow.Flow;

/**
 * Parameterless load that returns its outcome as an Flow.
 */
public interface SessionRepository {
    Flow<ServiceStatus> load();
}
