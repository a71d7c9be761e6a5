/*
 * Immutable result of a successful login: the uid (also saved as tourist uid on device login), the
 * server's user_id, and its cur_time value kept as cruTime.
 */
package com.vellalia.sdk.core.login.bean;

/**
 * 登录结果
 */
public class LeyoLoginResult {

    private final String uid;

    private final String userId;

    private final long cruTime;

    public LeyoLoginResult(String uid, String userId, long cruTime) {
        this.uid = uid;
        this.userId = userId;
        this.cruTime = cruTime;
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public long getCruTime() {
        return cruTime;
    }
}
