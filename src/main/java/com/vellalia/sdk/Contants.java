/*
 * Supplies the fixed appid, did and channel that QdSdk.init sends at initialization.
 */
package com.vellalia.sdk;

/**
 * 打包常量: 渠道号及应用参数, 其他渠道的包只改CHANNEL
 */
public class Contants {

    public static String CHANNEL = "taptap";

    public static final String APPID = "100001";

    public static final String DID = "1";
}
