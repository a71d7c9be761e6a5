/*
 * Immutable account record from getRecord: the stored login md5 and whether that account has paid.
 */
package com.vellalia.sdk.core.gameData.bean;

public class LeyoRecordBean {

    private final String loginMd5;

    private final boolean isPay;

    public LeyoRecordBean(String loginMd5, boolean isPay) {
        this.loginMd5 = loginMd5;
        this.isPay = isPay;
    }

    public String getLoginMd5() {
        return loginMd5;
    }

    public boolean isPay() {
        return isPay;
    }
}
