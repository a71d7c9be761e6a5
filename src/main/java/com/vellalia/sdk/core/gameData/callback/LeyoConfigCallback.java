/*
 * Receives the config "key" and "xml_key" from getConfig, or a failure message.
 */
package com.vellalia.sdk.core.gameData.callback;

public interface LeyoConfigCallback {
    void onSuccess(String key, String xmlKey);

    void onFailed(String msg);
}
