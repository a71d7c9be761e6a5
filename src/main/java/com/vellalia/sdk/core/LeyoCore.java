/*
 * Keeps the SDK's shared state and runs its start-up sequence as a lazily created singleton.
 * initSDK checks its input, stores the ids and callback, and reads the app version. It registers
 * activity lifecycle callbacks and fetches the user agent and OAID on the UI thread. It then posts
 * INIT_MSG to a main-looper handler with a one-second delay. The handler chains the steps in
 * order: getConfig stores the config keys and posts GET_PARAMS, which marks the SDK initialized
 * and calls getParams. The result reaches the caller through the stored LeyoSDKInitCallback.
 */
package com.vellalia.sdk.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.vellalia.sdk.core.callback.LeyoSDKInitCallback;
import com.vellalia.sdk.core.gameData.LeyoGameServerData;
import com.vellalia.sdk.core.gameData.bean.LeyoParams;
import com.vellalia.sdk.core.gameData.callback.LeyoConfigCallback;
import com.vellalia.sdk.core.gameData.callback.LeyoParamsCallback;
import com.vellalia.sdk.core.life.ActivityLifeCycle;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.utils.BasicInfoUtil;
import com.vellalia.sdk.core.utils.IDUtil;
import com.vellalia.sdk.core.utils.LeyoLogUtil;
import com.vellalia.sdk.view.LeyoTipDialog;

/**
 * SDK核心类
 */
public class LeyoCore {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile LeyoCore instance;

    /**
     * Set only by initSDK after validation; used as the context for the config and params requests
     * and the tip dialog, and handed to other classes through getActivity.
     */
    private Activity mActivity;

    /**
     * Stays null until the runnable posted by registerLifeCycle has run on the UI thread.
     */
    private ActivityLifeCycle mActivityLifeCycle;

    private LeyoSDKInitCallback mLeyoSDKInitCallback;

    /**
     * Keeps "1.0" until initSDK replaces it with BasicInfoUtil.getVersion.
     */
    private String mVer = "1.0";

    /**
     * Stays empty until the MDID listener reports a non-null supplier, and stays empty if InitSdk
     * throws.
     */
    private String mOaid = "";

    /**
     * Holds the literal string "null", not a null reference, until the UI-thread runnable in
     * initSDK fills it.
     */
    private String mUserAgent = "null";

    private String mAppId = "";

    private String mDid = "";

    private String mChannel = "";

    /**
     * Filled, together with mXmlKey, only when the config request succeeds; empty before that and
     * after a failed config.
     */
    private String mKey = "";

    private String mXmlKey = "";

    private String mCid = "";

    /**
     * Becomes true when GET_PARAMS is handled, which is after the config succeeds and before the
     * params request returns; other classes check it through isInitSDK.
     */
    private boolean isInit = false;

    /**
     * Message codes for mHandler: INIT_MSG starts the config fetch, and GET_PARAMS starts the
     * params fetch.
     */
    private final int INIT_MSG = 0;

    private final int GET_PARAMS = 1;

    public static LeyoCore getInstance() {
        if (instance == null) {
            synchronized (LeyoCore.class) {
                if (instance == null)
                    instance = new LeyoCore();
            }
        }
        return instance;
    }

    public void setDebug(boolean flag) {
        LeyoLogUtil.setDebug(flag);
    }

    /**
     * Rejects a null activity or an empty appid by reporting onInitialized(false, 1) and leaving
     * all state unchanged; did and channel are stored unchecked.
     */
    public void initSDK(Activity activity, String appid, String did, String channel, LeyoSDKInitCallback callback) {

        if (activity == null) {
            LeyoLogUtil.logE("activity is null");

            if (callback != null)
                callback.onInitialized(false, 1);
            return;
        }
        if (TextUtils.isEmpty(appid)) {
            LeyoLogUtil.logE("appid is null");
            if (callback != null)
                callback.onInitialized(false, 1);
            return;
        }

        mActivity = activity;
        mAppId = appid;
        mDid = did;
        mChannel = channel;
        mLeyoSDKInitCallback = callback;

        mVer = BasicInfoUtil.getVersion(activity);
        // Defers the config request by 1000 ms through the main-looper handler, so initSDK returns
        // before any network step starts.
        mHandler.sendEmptyMessageDelayed(INIT_MSG, 1000);
        // Start time in whole seconds; for example, 1234567 ms becomes 1234.
        ActivityLifeCycle.inAppTime = System.currentTimeMillis() / 1000;
        registerLifeCycle(mActivity);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUserAgent = BasicInfoUtil.getUserAgent(mActivity.getApplicationContext());
                LeyoLogUtil.logI("LeyoCore initSDK userAgent\n" + mUserAgent);
                try {
                    // The OAID arrives asynchronously in OnSupport, so getOaid can still return ""
                    // for some time after initSDK.
                    MdidSdkHelper.InitSdk(activity.getApplicationContext(), true, new IIdentifierListener() {
                        @Override
                        public void OnSupport(boolean b, IdSupplier idSupplier) {
                            if (idSupplier != null)
                                mOaid = idSupplier.getOAID();
                            LeyoLogUtil.logI("LeyoCore initSDK oaid\n" + mOaid);
                        }
                    });
                } catch (Exception e) {
                    // A failing identifier SDK is only logged; start-up goes on with an empty
                    // OAID.
                    e.printStackTrace();
                    LeyoLogUtil.logE("LeyoCore initSDK Exception\n" + e.getMessage());
                }
            }
        });
    }

    /**
     * On success, stores both keys and posts GET_PARAMS so the next step runs on the main thread.
     * On failure, it reports (false, 1) and isInit stays false.
     */
    private void getConfig() {
        LeyoGameServerData.getInstance().getConfig(mActivity, new LeyoConfigCallback() {
            @Override
            public void onSuccess(String key, String xmlKey) {
                mKey = key;
                mXmlKey = xmlKey;
                mHandler.sendEmptyMessage(GET_PARAMS);
            }

            @Override
            public void onFailed(String msg) {
                if (mLeyoSDKInitCallback != null)
                    mLeyoSDKInitCallback.onInitialized(false, 1);
            }
        });
    }

    /**
     * A failed params request still reports success with real-name type 1, because isInit was
     * already set when GET_PARAMS was handled.
     */
    private void getParams() {
        LeyoGameServerData.getInstance().getParams(mActivity, new LeyoParamsCallback() {
            @Override
            public void onSuccess(LeyoParams params) {
                LeyoTipDialog.getInstance().show(mActivity, "初始化", "初始化配置成功\nappid: " + mAppId + "\nchannel: " + mChannel + "\nversion: " + mVer);
                if (mLeyoSDKInitCallback != null)
                    mLeyoSDKInitCallback.onInitialized(true, params.getRealNameType());
            }

            @Override
            public void onFailed(String msg) {
                if (mLeyoSDKInitCallback != null)
                    mLeyoSDKInitCallback.onInitialized(true, 1);
            }
        });
    }

    public Activity getActivity() {
        return mActivity;
    }

    public boolean isInitSDK() {
        return isInit;
    }

    /**
     * The activity argument is not used; the token comes from LeyoGameServerLogin.
     */
    public String getLoginToken(Activity activity) {
        return LeyoGameServerLogin.getInstance().getLoginToken();
    }

    public String getAppId() {
        return mAppId;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getDid() {
        return mDid;
    }

    public String getOaid() {
        return mOaid;
    }

    public String getVersion() {
        return mVer;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public String getConfigKey() {
        return mKey;
    }

    public String getConfigXmlKey() {
        return mXmlKey;
    }

    public void setCid(String cid) {
        mCid = cid;
    }

    public String getCid() {
        return mCid;
    }

    public String getDeviceId(Activity activity) {
        return IDUtil.getAndroidId(activity);
    }

    /**
     * The null check runs on the caller's thread, but creation and registration are posted to the
     * UI thread. Registering on the Application means callbacks fire for every activity of the
     * app.
     */
    public void registerLifeCycle(Activity activity) {
        if (activity == null)
            return;
        if (mActivityLifeCycle == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivityLifeCycle = new ActivityLifeCycle();
                    activity.getApplication().registerActivityLifecycleCallbacks(mActivityLifeCycle);
                }
            });
        }
    }

    /**
     * Leaves mActivityLifeCycle non-null, so a later registerLifeCycle call does not register it
     * again.
     */
    public void unregisterLifeCycle(Activity activity) {
        if (activity == null)
            return;
        if (mActivityLifeCycle != null)
            activity.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifeCycle);
    }

    /**
     * Bound to the main looper, so getConfig, getParams and every flag change they cause run on
     * the main thread, whatever thread called initSDK.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_MSG:
                    getConfig();
                    break;
                case GET_PARAMS:
                    // Set before getParams so that isInitSDK already returns true while the params
                    // request is in flight.
                    isInit = true;
                    getParams();
                    break;
            }
        }
    };

}
