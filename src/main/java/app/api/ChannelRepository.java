package app.api;

import app.model.ChannelV2;

import kotlinx.coroutines.flow.Flow;

/**
 * A live channel by its id (FindChannelV2).
 */
public interface ChannelRepository {
  Flow<ChannelV2> fetchChannel(String id);
}
