package app.api;

import app.network.ApiResult;

/**
 * Builds a request from user id, account id and language code.
 */
public interface RequestFactory {
  ApiResult createRequest(String userId, String accountId, String langCode);
}
