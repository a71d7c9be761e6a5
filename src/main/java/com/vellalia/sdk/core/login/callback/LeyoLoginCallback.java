/*
 * Receives the outcome of any login: a result, or an error message.
 */
package com.vellalia.sdk.core.login.callback;

import com.vellalia.sdk.core.login.bean.LeyoLoginResult;

public interface LeyoLoginCallback {
    void onLoginSuccess(LeyoLoginResult result);

    void onLoginFailed(String error);
}
