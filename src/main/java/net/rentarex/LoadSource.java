package net.rentarex;

import kotlinx.coroutines.flow.Flow;

/**
 * Parameterless load that returns its outcome as an Flow.
 */
public interface LoadSource {
    Flow load();
}
