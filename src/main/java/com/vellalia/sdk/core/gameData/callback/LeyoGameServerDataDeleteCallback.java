/*
 * Signals that deleteGameData finished, or gives the reason it failed.
 */
package com.vellalia.sdk.core.gameData.callback;

public interface LeyoGameServerDataDeleteCallback {
    void onSuccess();

    void onFailed(String msg);
}
