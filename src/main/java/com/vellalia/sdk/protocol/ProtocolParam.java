/*
 * Holds the privacy-policy and user-agreement links for the protocol dialog; both default to
 * empty, and the builder returns its own mutable instance.
 */
package com.vellalia.sdk.protocol;

/**
 * 协议参数: 隐私协议及用户协议地址, 空字符串表示不展示
 */
public class ProtocolParam {

    public String mPrivacyUrl = "";

    public String mUserUrl = "";

    public static class Builder {

        private final ProtocolParam param = new ProtocolParam();

        public Builder setPrivacyUrl(String privacyUrl) {
            param.mPrivacyUrl = privacyUrl;
            return this;
        }

        public Builder setUserUrl(String userUrl) {
            param.mUserUrl = userUrl;
            return this;
        }

        public ProtocolParam build() {
            return param;
        }
    }
}
