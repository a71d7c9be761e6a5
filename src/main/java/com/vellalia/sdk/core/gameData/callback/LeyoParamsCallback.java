/*
 * Receives the parsed params, or the failure message from getParams.
 */
package com.vellalia.sdk.core.gameData.callback;

import com.vellalia.sdk.core.gameData.bean.LeyoParams;

public interface LeyoParamsCallback {
    void onSuccess(LeyoParams params);

    void onFailed(String msg);
}
