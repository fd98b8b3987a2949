package net.rentarex;

import kotlinx.coroutines.flow.Flow;
import model.LoginResponse;

/**
 * Declares no checked exceptions; the outcome is returned as an Flow.
 */
public interface LoginInfoRepository {
    Flow<LoginResponse> loginAccountByApp(String subId, String uid, String session, String deviceId, String from);
}
