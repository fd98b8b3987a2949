package net.rentarex;

import result.ApiResult;

/**
 * Parameterless load that returns its outcome as an ApiResult.
 */
public interface LoadSource {
    ApiResult load();
}
