package net.rentarex;

import result.ApiResult;

/**
 * Declares no checked exceptions; the outcome is returned as an ApiResult.
 */
public interface PurchaseSource {
    ApiResult purchase(String itemId, String paymentMethod, String payload, String source, String categoryId);
}
