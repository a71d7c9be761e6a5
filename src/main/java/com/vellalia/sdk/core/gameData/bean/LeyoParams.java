/*
 * Immutable pair from getParams: the real-name type and the raw param JSON text, which
 * redeemCodeSwitch parses for redeem_switch.
 */
package com.vellalia.sdk.core.gameData.bean;

/**
 * 游戏参数: 实名类型及后台配置的param(JSON字符串)
 */
public class LeyoParams {

    private final int realNameType;

    private final String param;

    public LeyoParams(int realNameType, String param) {
        this.realNameType = realNameType;
        this.param = param;
    }

    public int getRealNameType() {
        return realNameType;
    }

    public String getParam() {
        return param;
    }
}
