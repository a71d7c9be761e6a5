/*
 * Fields for setRecord, "" and false unless set; the Builder returns its own instance, so later
 * setter calls still change it.
 */
package com.vellalia.sdk.core.gameData.bean;

/**
 * 账号记录参数
 */
public class LeyoRecordParam {

    public String mLoginMd5 = "";

    public boolean mIsPay = false;

    public static class Builder {

        private final LeyoRecordParam param = new LeyoRecordParam();

        public Builder setLoginMd5(String loginMd5) {
            param.mLoginMd5 = loginMd5;
            return this;
        }

        public Builder isPay(boolean isPay) {
            param.mIsPay = isPay;
            return this;
        }

        public LeyoRecordParam build() {
            return param;
        }
    }
}
