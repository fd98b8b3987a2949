package app.api;

import app.network.ApiResult;

/**
 * Builds a request from a user id alone.
 */
public interface SingleKeyRequestFactory {
  ApiResult createRequest(String userId);
}
