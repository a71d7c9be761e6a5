/*
 * Receives the real-name type that QdSdk forwards only after initialization succeeds.
 */
package com.vellalia.sdk;

public interface LeyoInitCallback {
    /**
     * @param result 实名类型
     */
    void onInitResult(int result);
}
