/*
 * Holds the last_time the server returned after a save upload.
 */
package com.vellalia.sdk.core.gameData.bean;

public class LeyoUploadDataBean {

    private final long lastTime;

    public LeyoUploadDataBean(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getLastTime() {
        return lastTime;
    }
}
