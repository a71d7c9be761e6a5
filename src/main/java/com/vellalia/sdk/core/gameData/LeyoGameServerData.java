/*
 * Wraps the SDK service endpoints for remote config, game params, cloud save data and a per-device
 * account record. Each method is one NetManager.doPostData call with its own action name and field
 * pairs; on success, fields of the decrypted data become a bean or plain values, and on failure
 * the message is handed on. A missing or unreadable field makes the JSONObject getter throw, which
 * NetManager catches and turns into onFailed with status -1 instead of a crash.
 */
package com.vellalia.sdk.core.gameData;

import android.app.Activity;

import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.gameData.bean.LeyoParams;
import com.vellalia.sdk.core.gameData.bean.LeyoRecordBean;
import com.vellalia.sdk.core.gameData.bean.LeyoRecordParam;
import com.vellalia.sdk.core.gameData.bean.LeyoRequestDataBean;
import com.vellalia.sdk.core.gameData.bean.LeyoUploadDataBean;
import com.vellalia.sdk.core.gameData.callback.LeyoConfigCallback;
import com.vellalia.sdk.core.gameData.callback.LeyoGameServerDataDeleteCallback;
import com.vellalia.sdk.core.gameData.callback.LeyoGameServerDataRequestCallback;
import com.vellalia.sdk.core.gameData.callback.LeyoGameServerDataUploadCallback;
import com.vellalia.sdk.core.gameData.callback.LeyoParamsCallback;
import com.vellalia.sdk.core.gameData.callback.LeyoRecordCallback;
import com.vellalia.sdk.core.http.NetManager;
import com.vellalia.sdk.core.utils.LeyoLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏服务器数据: 配置、参数、存档及账号记录
 */
public class LeyoGameServerData {

    private static volatile LeyoGameServerData instance;

    public static LeyoGameServerData getInstance() {
        if (instance == null) {
            synchronized (LeyoGameServerData.class) {
                if (instance == null)
                    instance = new LeyoGameServerData();
            }
        }
        return instance;
    }

    public void getConfig(Activity activity, LeyoConfigCallback callback) {
        NetManager.getInstance(activity).doPostData("https://data.sdk-service.example/api/v2.Config/get_config", "getConfig", new NetManager.DataCallBack() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                // Both "key" and "xml_key" must be present; otherwise the failure branch below
                // runs instead.
                callback.onSuccess(data.getString("key"), data.getString("xml_key"));
            }

            @Override
            public void onFailed(int status, String message) {
                // Logged here as well as passed on, unlike the save-data methods, which only pass
                // the message on.
                LeyoLogUtil.logE("LeyoGameServerData getConfig onFailed\n" + message);
                callback.onFailed(message);
            }
        });
    }

    /**
     * 请求带上配置的key
     */
    public void getParams(Activity activity, LeyoParamsCallback callback) {
        // Sends whatever config key LeyoCore holds at the moment of the call.
        NetManager.getInstance(activity).doPostData("https://data.sdk-service.example/api/v2.Config/get_params", "getParams", new NetManager.DataCallBack() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                // real_name_type is read as an int, and param stays raw text that
                // QdSdk.redeemCodeSwitch parses again.
                callback.onSuccess(new LeyoParams(data.getInt("real_name_type"), data.getString("param")));
            }

            @Override
            public void onFailed(int status, String message) {
                LeyoLogUtil.logE("LeyoGameServerData getParams onFailed\n" + message);
                callback.onFailed(message);
            }
        }, "key", LeyoCore.getInstance().getConfigKey());
    }

    public void uploadGameData(Activity activity, String gameData, LeyoGameServerDataUploadCallback callback) {
        // Saves under version "1.0" when the caller gives none.
        uploadGameDataByVer(activity, gameData, "1.0", callback);
    }

    public void uploadGameDataByVer(Activity activity, String gameData, String ver, LeyoGameServerDataUploadCallback callback) {
        // Sends game_data and ver as fields; the reply carries only last_time, read as a long,
        // which becomes the upload bean.
        NetManager.getInstance(activity).doPostData("https://data.sdk-service.example/api/v2.GameData/upload", "uploadGameData", new NetManager.DataCallBack() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                callback.onSuccess(new LeyoUploadDataBean(data.getLong("last_time")));
            }

            @Override
            public void onFailed(int status, String message) {
                callback.onFailed(message);
            }
        }, "game_data", gameData, "ver", ver);
    }

    public void requestGameData(Activity activity, LeyoGameServerDataRequestCallback callback) {
        NetManager.getInstance(activity).doPostData("https://data.sdk-service.example/api/v2.GameData/request", "requestGameData", new NetManager.DataCallBack() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                // All three fields must be present; a missing last_time, for example, fails the
                // whole request with status -1 even if game_data arrived.
                callback.onSuccess(new LeyoRequestDataBean(data.getString("game_data"), data.getString("ver"), data.getLong("last_time")));
            }

            @Override
            public void onFailed(int status, String message) {
                callback.onFailed(message);
            }
        });
    }

    public void deleteGameData(Activity activity, LeyoGameServerDataDeleteCallback callback) {
        NetManager.getInstance(activity).doPostData("https://data.sdk-service.example/api/v2.GameData/delete", "deleteGameData", new NetManager.DataCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                // The reply body is not read, so any status-200 answer counts as a deletion.
                callback.onSuccess();
            }

            @Override
            public void onFailed(int status, String message) {
                callback.onFailed(message);
            }
        });
    }

    /**
     * 记录本设备的账号md5及是否付费, 结果只记日志
     */
    public void setRecord(LeyoRecordParam param) {
        // Fire-and-forget: the outcome is only logged, and the Activity is taken from LeyoCore
        // rather than passed in.
        NetManager.getInstance(LeyoCore.getInstance().getActivity()).doPostData("https://data.sdk-service.example/api/v2.GameData/set_record", "setRecord", new NetManager.DataCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                LeyoLogUtil.logI("LeyoGameServerData setRecord onSuccess");
            }

            @Override
            public void onFailed(int status, String message) {
                LeyoLogUtil.logE("LeyoGameServerData setRecord onFailed\n" + message);
            }
        }, "login_md5", param.mLoginMd5, "is_pay", param.mIsPay);
    }

    public void getRecord(LeyoRecordCallback callback) {
        NetManager.getInstance(LeyoCore.getInstance().getActivity()).doPostData("https://data.sdk-service.example/api/v2.GameData/get_record", "getRecord", new NetManager.DataCallBack() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                // is_pay is read with getBoolean; a value it cannot read as a boolean fails the
                // request with status -1.
                callback.onSuccess(new LeyoRecordBean(data.getString("login_md5"), data.getBoolean("is_pay")));
            }

            @Override
            public void onFailed(int status, String message) {
                callback.onFailed(message);
            }
        });
    }
}
