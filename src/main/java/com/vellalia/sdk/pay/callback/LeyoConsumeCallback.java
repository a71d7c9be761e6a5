package com.vellalia.sdk.pay.callback;

/**
 * Reports whether the service accepted consuming a paid order.
 */
public interface LeyoConsumeCallback {
    void onSuccess();

    void onFailed(String message);
}
