/*
 * Called when initialization ends, with its success flag and the real-name type.
 */
package com.vellalia.sdk.core.callback;

public interface LeyoSDKInitCallback {
    void onInitialized(boolean succeed, int realNameType);
}
