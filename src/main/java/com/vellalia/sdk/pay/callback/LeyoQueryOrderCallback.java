package com.vellalia.sdk.pay.callback;

/**
 * Receives the order-query reply or a failure message as one string.
 */
public interface LeyoQueryOrderCallback {
    /**
     * @param result 成功时为{"data":[已支付未消耗的订单]}, 失败时为失败原因
     */
    void onResult(String result);
}
