package net.rentarex;

import result.ApiResult;

/**
 * Fetches the outcome for a single named action as an ApiResult.
 */
public interface FetchSource {
    ApiResult fetch(String action);
}
