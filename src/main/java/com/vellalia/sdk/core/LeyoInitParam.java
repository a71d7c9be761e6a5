/*
 * Carries appid, did, channel and two debug flags into LeyoSDK.initSDK; the Builder fills one
 * instance through chained setters and hands that same instance out.
 */
package com.vellalia.sdk.core;

/**
 * 初始化参数
 */
public class LeyoInitParam {

    /**
     * Every field starts as false or "", so a setter the caller skips leaves that default in the
     * built object.
     */
    public boolean mLogDebug = false;

    public boolean mNetDebug = false;

    public String mLeyoAppid = "";

    public String mDid = "";

    public String mChannel = "";

    @Override
    public String toString() {
        return "{appid: " + mLeyoAppid + ", did: " + mDid + ", channel: " + mChannel
                + ", logDebug: " + mLogDebug + ", netDebug: " + mNetDebug + "}";
    }

    public static class Builder {

        private final LeyoInitParam param = new LeyoInitParam();

        public Builder setAppid(String appid) {
            param.mLeyoAppid = appid;
            return this;
        }

        public Builder setDid(String did) {
            param.mDid = did;
            return this;
        }

        public Builder setChannel(String channel) {
            param.mChannel = channel;
            return this;
        }

        public Builder setLogDebug(boolean logDebug) {
            param.mLogDebug = logDebug;
            return this;
        }

        public Builder setNetDebug(boolean netDebug) {
            param.mNetDebug = netDebug;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so setters called after build
         * still change the object already returned.
         */
        public LeyoInitParam build() {
            return param;
        }
    }
}
