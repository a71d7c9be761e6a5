/*
 * Exposes the SDK's public calls as a lazily created singleton. Each call checks only its
 * parameter object, if at all, and then hands the work to LeyoCore, to the login, binding and
 * tracking singletons, or to their views.
 */
package com.vellalia.sdk.core;

import android.app.Activity;

import com.vellalia.sdk.core.binding.LeyoAccountBinding;
import com.vellalia.sdk.core.binding.LeyoMobileBindingView;
import com.vellalia.sdk.core.binding.callback.LeyoAccountBindingCallback;
import com.vellalia.sdk.core.callback.LeyoSDKInitCallback;
import com.vellalia.sdk.core.config.LeyoHttpParams;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.login.LeyoLogin;
import com.vellalia.sdk.core.login.LeyoLoginParam;
import com.vellalia.sdk.core.login.LeyoLoginView;
import com.vellalia.sdk.core.login.callback.LeyoLoginCallback;
import com.vellalia.sdk.core.tracking.LeyoQuerySDKEventParam;
import com.vellalia.sdk.core.tracking.LeyoTracking;
import com.vellalia.sdk.core.tracking.callback.LeyoQuerySDKEventCallback;
import com.vellalia.sdk.core.utils.LeyoLogUtil;

/**
 * SDK对外暴露方法
 */
public class LeyoSDK {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile LeyoSDK instance;

    public static LeyoSDK getInstance() {
        if (instance == null) {
            synchronized (LeyoSDK.class) {
                if (instance == null)
                    instance = new LeyoSDK();
            }
        }
        return instance;
    }

    /**
     * 初始化SDK
     *
     * @param activity     上下文
     * @param initParam    参数
     * @param callback     结果回调
     */
    public void initSDK(final Activity activity, final LeyoInitParam initParam, LeyoSDKInitCallback callback) {
        // A null initParam is reported as onInitialized(false, 1) before the activity is touched.
        if (initParam == null) {
            LeyoLogUtil.logE("LeyoSDK initSDK: initParam is null");
            if (callback != null)
                callback.onInitialized(false, 1);
            return;
        }
        LeyoLogUtil.logI("LeyoSDK initSDK: initParam: " + initParam);
        // The debug flags are set inside the same UI-thread runnable, just before
        // LeyoCore.initSDK. This way the log and HTTP-logger settings are in effect for the
        // requests that start-up issues.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeyoLogUtil.setDebug(initParam.mLogDebug);
                LeyoHttpParams.setLogger(initParam.mNetDebug);
                LeyoCore.getInstance().initSDK(activity, initParam.mLeyoAppid, initParam.mDid, initParam.mChannel, callback);
            }
        });
    }

    /**
     * 账号登录
     *
     * @param loginParam   账号登录参数
     * @param callback     结果回调
     */
    public void login(LeyoLoginParam loginParam, LeyoLoginCallback callback) {
        // A null loginParam is reported through onLoginFailed, and no login singleton is called.
        if (loginParam == null) {
            LeyoLogUtil.logE("LeyoSDK initSDK: loginParam is null");
            if (callback != null)
                callback.onLoginFailed("loginParam is null");
            return;
        }
        // mIsAccountLogin false goes to LeyoGameServerLogin; true goes to LeyoLoginView.
        if (!loginParam.mIsAccountLogin)
            LeyoGameServerLogin.getInstance().login(loginParam, callback);
        else
            LeyoLoginView.getInstance().login(loginParam, callback);
    }

    /**
     * 登出
     *
     * @param activity    上下文
     */
    public void logout(Activity activity) {
        LeyoLogin.getInstance().logout(activity);
    }

    /**
     * 游戏服务器登录(已废弃)
     *
     * @param callback     结果回调
     */
    @Deprecated
    public void login(int realNameType, LeyoLoginCallback callback) {
        // Passes the caller's realNameType straight through instead of building a LeyoLoginParam.
        LeyoGameServerLogin.getInstance().login(realNameType, callback);
    }

    /**
     * 登录(已废弃)
     *
     * @param callback       结果回调
     */
    @Deprecated
    public void lyLogin(String gameServerData, LeyoLoginCallback callback) {
        LeyoGameServerLogin.getInstance().lyLogin(gameServerData, callback);
    }

    public void querySDKEvent(LeyoQuerySDKEventParam param, LeyoQuerySDKEventCallback callback) {
        // Passes param and callback on without any null check.
        LeyoTracking.getInstance().querySDKEvent(param, callback);
    }

    /**
     * 查询手机号绑定信息
     *
     * @param callback 结果回调
     */
    public void queryPhoneBindInfo(LeyoAccountBindingCallback callback) {
        // The query fails through the callback unless LeyoCore reports the SDK as initialized.
        LeyoAccountBinding.getInstance().queryPhoneBind(callback);
    }

    /**
     * 绑定手机号
     *
     * @param callback 结果回调
     */
    public void bindPhone(LeyoAccountBindingCallback callback) {
        // Goes through LeyoMobileBindingView instead of calling LeyoAccountBinding directly.
        LeyoMobileBindingView.getInstance().bindingPhone(callback);
    }

    /**
     * 设备ID
     *
     * @param activity 上下文
     */
    public String getDeviceId(Activity activity) {
        // Resolves to the Android ID through LeyoCore and IDUtil.
        return LeyoCore.getInstance().getDeviceId(activity);
    }

}
