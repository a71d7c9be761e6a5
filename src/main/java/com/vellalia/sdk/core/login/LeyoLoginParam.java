/*
 * Login options with a fluent builder; build hands back the builder's own instance, so further
 * setter calls still change it.
 */
package com.vellalia.sdk.core.login;

/**
 * 登录参数
 */
public class LeyoLoginParam {

    public boolean mIsAccountLogin = false;

    public static class Builder {

        private final LeyoLoginParam param = new LeyoLoginParam();

        public Builder setAccountLogin(boolean isAccountLogin) {
            param.mIsAccountLogin = isAccountLogin;
            return this;
        }

        public LeyoLoginParam build() {
            return param;
        }
    }
}
