package net.rentarex;

import kotlinx.coroutines.flow.Flow;

/**
 * Fetches the outcome for a single named action as an Flow.
 */
public interface FetchSource {
    Flow fetch(String action);
}
