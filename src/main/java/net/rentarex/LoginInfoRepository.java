package net.rentarex;

import kotlinx.coroutines.flow.Flow;
import model.LoginResponse;

/**
 * Declares no checked exceptions; the outcome is returned as an Flow.
 */
public interface LoginInfoRepository {
    Flow<LoginResponse> purchase(String itemId, String paymentMethod, String payload, String source, String categoryId);
}
