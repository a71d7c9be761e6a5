/*
 * Receives the account record from getRecord, or a failure message.
 */
package com.vellalia.sdk.core.gameData.callback;

import com.vellalia.sdk.core.gameData.bean.LeyoRecordBean;

public interface LeyoRecordCallback {
    void onSuccess(LeyoRecordBean recordBean);

    void onFailed(String msg);
}
