package app.api;

import app.network.ApiResult;

/**
 * Builds a request from bcAccessToken, imsi and langCode instead of ids.
 */
public interface TokenRequestFactory {
  ApiResult createRequest(String bcAccessToken, String imsi, String langCode);
}
