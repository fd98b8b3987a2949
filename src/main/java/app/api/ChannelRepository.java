package app.api;

import app.model.ChannelV2;

import kotlinx.coroutines.flow.Flow;

/**
 * Builds a request from a user id alone.
 */
public interface ChannelRepository {
  Flow<ChannelV2> createRequest(String userId);
}
