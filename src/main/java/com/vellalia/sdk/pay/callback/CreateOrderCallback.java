package com.vellalia.sdk.pay.callback;

/**
 * Told whether the service created an order, before payment begins.
 */
public interface CreateOrderCallback {
    void onSucceed(String orderId);

    void onFailed(String msg);
}
