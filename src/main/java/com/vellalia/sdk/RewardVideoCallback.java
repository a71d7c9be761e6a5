/*
 * Lets the game follow a reward video from load through start, complete and close, or learn why it
 * failed.
 */
package com.vellalia.sdk;

public interface RewardVideoCallback {
    void videoStart(String ecpm);

    void videoLoad();

    void videoClick(String ecpm);

    void videoComplete(String ecpm);

    void videoClose(String ecpm);

    void videoError(String msg);
}
