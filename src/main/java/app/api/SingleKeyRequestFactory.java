package app.api;

import kotlinx.coroutines.flow.Flow;

/**
 * Builds a request from a user id alone.
 */
public interface SingleKeyRequestFactory {
  Flow createRequest(String userId);
}
