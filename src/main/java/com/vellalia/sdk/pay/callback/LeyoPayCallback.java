package com.vellalia.sdk.pay.callback;

/**
 * Receives a purchase's final result: success, failure, or cancellation.
 */
public interface LeyoPayCallback {
    void paySucceed(String productId, String orderId);

    void payFailed(String errMsg);

    void payCancel();
}
