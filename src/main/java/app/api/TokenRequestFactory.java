package app.api;

import kotlinx.coroutines.flow.Flow;

/**
 * Builds a request from bcAccessToken, imsi and langCode instead of ids.
 */
public interface TokenRequestFactory {
  Flow createRequest(String bcAccessToken, String imsi, String langCode);
}
