/*
 * Builds the pieces of one encrypted request: a random 16-character AES key and IV, the header map
 * that carries them, the AES/CBC request body, and decryption of the reply's data.
 * NetManager.doPostData generates the pair once and must pass the same key and IV to getHeaders,
 * getBody and decryptData, or the reply cannot be decrypted.
 */
package com.vellalia.sdk.core.config;

import android.util.Base64;

import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数: 每次请求一组新的AES key和iv, 请求体和返回的data都用它们加解密
 */
public class LeyoHttpParams {

    /**
     * 62 ASCII characters, so each generated string is exactly 16 bytes in UTF-8, which is the
     * 128-bit key and 16-byte IV that AES/CBC needs.
     */
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static final SecureRandom RANDOM = new SecureRandom();

    private static boolean isLogger = false;

    public static void setLogger(boolean logger) {
        isLogger = logger;
    }

    public static boolean isLogger() {
        return isLogger;
    }

    public static String getAesKey() {
        return randomString();
    }

    public static String getIv() {
        return randomString();
    }

    private static String randomString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++)
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        return sb.toString();
    }

    public static HashMap<String, String> getHeaders(String action, String key, String iv) {
        LeyoCore core = LeyoCore.getInstance();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("action", action);
        headers.put("key", key);
        headers.put("iv", iv);
        headers.put("appid", core.getAppId());
        headers.put("channel", core.getChannel());
        headers.put("did", core.getDid());
        // device-id falls back to "" when LeyoCore has no Activity, since getDeviceId needs one.
        headers.put("device-id", core.getActivity() == null ? "" : core.getDeviceId(core.getActivity()));
        headers.put("version", core.getVersion());
        headers.put("oaid", core.getOaid());
        // The login token is read on every call, so each request carries whatever
        // LeyoGameServerLogin holds at that moment.
        headers.put("token", LeyoGameServerLogin.getInstance().getLoginToken());
        return headers;
    }

    /**
     * Encrypts the UTF-8 JSON and wraps the Base64 text as {"data": ...}; with PKCS5 padding a
     * 20-byte JSON becomes 32 bytes, which is 44 Base64 characters.
     */
    public static String getBody(String json, String key, String iv) throws Exception {
        byte[] data = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(json.getBytes(StandardCharsets.UTF_8));
        JSONObject body = new JSONObject();
        body.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
        return body.toString();
    }

    public static String decryptData(JSONObject result, String key, String iv) throws Exception {
        // A reply without a "data" field throws here, which NetManager turns into a failure with
        // status -1.
        byte[] data = Base64.decode(result.getString("data"), Base64.NO_WRAP);
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        // A fresh Cipher per call, so concurrent requests never share cipher state.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
