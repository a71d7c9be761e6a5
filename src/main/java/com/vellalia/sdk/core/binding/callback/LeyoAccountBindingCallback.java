/*
 * Reports a phone-binding outcome: a result object on success, or a message on failure.
 */
package com.vellalia.sdk.core.binding.callback;

import com.vellalia.sdk.core.binding.bean.LeyoAccountBindingResult;

public interface LeyoAccountBindingCallback {
    void onSuccess(LeyoAccountBindingResult result);

    void onFailed(String errorMsg);
}
