/*
 * Logs the player in against the SDK service and keeps the returned token in one process-wide
 * instance. Device login and game-server login both go through request, which checks the SDK is
 * initialised and posts alternating key and value pairs through NetManager. On success, request
 * stores the token, saves the uid as the tourist uid for device logins only, and hands a
 * LeyoLoginResult to the caller. The account dialog and logout reach the same instance through the
 * package-private request and setLoginToken.
 */
package com.vellalia.sdk.core.login;

import android.app.Activity;

import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.http.NetManager;
import com.vellalia.sdk.core.login.bean.LeyoLoginResult;
import com.vellalia.sdk.core.login.callback.LeyoLoginCallback;
import com.vellalia.sdk.core.utils.LeyoLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏服务器登录: 设备登录及游戏服务器数据登录, 保存登录token
 */
public class LeyoGameServerLogin {

    private static volatile LeyoGameServerLogin instance;

    /**
     * Empty means logged out; replaced by every successful request and reset to empty by
     * LeyoLogin.logout.
     */
    private String mLoginToken = "";

    /**
     * Double-checked locking: the unlocked check keeps later calls lock-free, and the second check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static LeyoGameServerLogin getInstance() {
        if (instance == null) {
            synchronized (LeyoGameServerLogin.class) {
                if (instance == null)
                    instance = new LeyoGameServerLogin();
            }
        }
        return instance;
    }

    public void login(LeyoLoginParam loginParam, LeyoLoginCallback callback) {
        // Delegates to device login with real-name type 1.
        login(1, callback);
    }

    /**
     * 设备登录, 登录的uid即游客账号id
     */
    public void login(int realNameType, LeyoLoginCallback callback) {
        Activity activity = LeyoCore.getInstance().getActivity();
        // Without an activity the device id is sent as an empty string; the request still goes
        // out.
        request("https://data.sdk-service.example/api/v2.Oauth/device_login", "deviceLogin", true, callback,
                "device_id", activity == null ? "" : LeyoCore.getInstance().getDeviceId(activity), "real_name_type", realNameType);
    }

    public void lyLogin(String gameServerData, LeyoLoginCallback callback) {
        request("https://data.sdk-service.example/api/v2.Oauth/server_login", "serverLogin", false, callback, "game_server_data", gameServerData);
    }

    /**
     * If the SDK is not initialised, the callback fails synchronously and no request is made.
     */
    void request(String url, String action, boolean isTourist, LeyoLoginCallback callback, Object... params) {
        if (!LeyoCore.getInstance().isInitSDK()) {
            LeyoLogUtil.logE("LeyoGameServerLogin " + action + ": SDK not initialized");
            callback.onLoginFailed("sdk not initialized");
            return;
        }
        Activity activity = LeyoCore.getInstance().getActivity();
        NetManager.getInstance(activity).doPostData(url, action, new NetManager.DataCallBack() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                String uid = data.getString("uid");
                // The token is stored before user_id and cur_time are read, so a reply that lacks
                // either still replaces the token, then throws JSONException without calling
                // onLoginSuccess.
                mLoginToken = data.getString("token");
                if (isTourist)
                    LeyoTouristLogin.getInstance().setTouristUid(activity, uid);
                callback.onLoginSuccess(new LeyoLoginResult(uid, data.getString("user_id"), data.getLong("cur_time")));
            }

            @Override
            public void onFailed(int status, String message) {
                LeyoLogUtil.logE("LeyoGameServerLogin " + action + " onFailed\n" + message);
                callback.onLoginFailed(message);
            }
        }, params);
    }

    void setLoginToken(String token) {
        mLoginToken = token;
    }

    public String getLoginToken() {
        return mLoginToken;
    }
}
