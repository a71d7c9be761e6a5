/*
 * Immutable cloud-save snapshot from requestGameData: the saved data text, its version string and
 * the last_time the server reported.
 */
package com.vellalia.sdk.core.gameData.bean;

public class LeyoRequestDataBean {

    private final String gameData;

    private final String ver;

    private final long lastTime;

    public LeyoRequestDataBean(String gameData, String ver, long lastTime) {
        this.gameData = gameData;
        this.ver = ver;
        this.lastTime = lastTime;
    }

    public String getGameData() {
        return gameData;
    }

    public String getVer() {
        return ver;
    }

    public long getLastTime() {
        return lastTime;
    }
}
