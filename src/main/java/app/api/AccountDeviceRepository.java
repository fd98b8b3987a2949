package app.api;

import kotlinx.coroutines.flow.Flow;
import model.ContentResult;

/**
 * Builds a request from bcAccessToken, imsi and langCode instead of ids.
 */
public interface AccountDeviceRepository {
  Flow<ContentResult> createRequest(String bcAccessToken, String imsi, String langCode);
}
