/*
 * Receives the upload result with its last_time, or the failure message.
 */
package com.vellalia.sdk.core.gameData.callback;

import com.vellalia.sdk.core.gameData.bean.LeyoUploadDataBean;

public interface LeyoGameServerDataUploadCallback {
    void onSuccess(LeyoUploadDataBean uploadDataBean);

    void onFailed(String msg);
}
