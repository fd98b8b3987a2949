package app.api;

import kotlinx.coroutines.flow.Flow;

/**
 * Builds a request from user id, account id and language code.
 */
public interface RequestFactory {
  Flow createRequest(String userId, String accountId, String langCode);
}
