/*
 * Receives the queried events as a JSON array string, or a failure message.
 */
package com.vellalia.sdk.core.tracking.callback;

public interface LeyoQuerySDKEventCallback {
    /**
     * @param events 事件的JSON数组, 每项有event、properties、time
     */
    void onSuccess(String events);

    void onFailed(String msg);
}
