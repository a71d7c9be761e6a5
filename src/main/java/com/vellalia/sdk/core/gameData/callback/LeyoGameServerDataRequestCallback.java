/*
 * Receives the downloaded save as a bean, or the failure message.
 */
package com.vellalia.sdk.core.gameData.callback;

import com.vellalia.sdk.core.gameData.bean.LeyoRequestDataBean;

public interface LeyoGameServerDataRequestCallback {
    void onSuccess(LeyoRequestDataBean requestDataBean);

    void onFailed(String msg);
}
