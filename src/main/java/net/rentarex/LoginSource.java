package net.rentarex;

import result.ApiResult;

/**
 * Login and logout calls, each returning its outcome as an ApiResult.
 */
public interface LoginSource {
    ApiResult login(String account, String password, String captchaToken);

    ApiResult logout();
}
