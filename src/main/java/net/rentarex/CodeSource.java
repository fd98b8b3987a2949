package net.rentarex;

import result.ApiResult;

/**
 * Resolves an ApiResult from one input code string.
 */
public interface CodeSource {
    ApiResult fetchByCode(String input);
}
