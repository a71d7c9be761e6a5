/*
 * Receives one integer, isOpen, giving the redeem-code switch state.
 */
package com.vellalia.sdk.core.redeemCode.callback;

public interface LeyoRedeemCodeSwitchCallback {
    void onResult(int isOpen);
}
