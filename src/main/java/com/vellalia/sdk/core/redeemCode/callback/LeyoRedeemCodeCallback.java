/*
 * Reports a redeem-code outcome: reward data, or an error code and message.
 */
package com.vellalia.sdk.core.redeemCode.callback;

public interface LeyoRedeemCodeCallback {
    /**
     * @param data 奖励的JSON数组
     */
    void onSuccess(String data);

    void onFailed(String errCode, String errMsg);
}
