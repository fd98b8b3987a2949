package app.api;

import app.model.Channel2;

import kotlinx.coroutines.flow.Flow;

/**
 * Builds a request from a user id alone.
 */
public interface SingleKeyRequestFactory {
  Flow<Channel2> createRequest(String userId);
}
