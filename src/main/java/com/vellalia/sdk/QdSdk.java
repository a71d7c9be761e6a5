/*
 * Facade that the game's bridge layer calls: it builds the init parameters from Contants and
 * otherwise forwards each call to the login, tracking, payment, billing, reward-ad, game-data and
 * network singletons. The init result reaches the game only through the LeyoInitCallback set
 * beforehand, and that real-name type is what leyoLogin takes. Methods that need an Activity read
 * it from LeyoCore; onExit checks it for null, the others pass it on as is.
 */
package com.vellalia.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.LeyoInitParam;
import com.vellalia.sdk.core.LeyoSDK;
import com.vellalia.sdk.core.callback.LeyoSDKInitCallback;
import com.vellalia.sdk.core.gameData.LeyoGameServerData;
import com.vellalia.sdk.core.gameData.bean.LeyoParams;
import com.vellalia.sdk.core.gameData.callback.LeyoParamsCallback;
import com.vellalia.sdk.core.http.NetManager;
import com.vellalia.sdk.core.login.callback.LeyoLoginCallback;
import com.vellalia.sdk.core.redeemCode.callback.LeyoRedeemCodeCallback;
import com.vellalia.sdk.core.redeemCode.callback.LeyoRedeemCodeSwitchCallback;
import com.vellalia.sdk.core.tracking.LeyoTracking;
import com.vellalia.sdk.core.utils.LeyoLogUtil;
import com.vellalia.sdk.pay.LeyoPay;
import com.vellalia.sdk.pay.callback.LeyoPayCallback;

import org.json.JSONException;
import org.json.JSONObject;

import billing.BillingStub;
import rewardad.RewardVideoAd;

/**
 * 桥接层调用的SDK入口: 初始化、登录、统计、支付、广告、兑换码及退出
 */
public class QdSdk {

    private static volatile QdSdk instance;

    /**
     * Set through setInitCallback; if it is still null when initialization finishes, the result is
     * only logged and lost.
     */
    private LeyoInitCallback mInitCallback;

    public static QdSdk getInstance() {
        if (instance == null) {
            synchronized (QdSdk.class) {
                if (instance == null)
                    instance = new QdSdk();
            }
        }
        return instance;
    }

    public void setInitCallback(LeyoInitCallback callback) {
        mInitCallback = callback;
    }

    /**
     * 用Contants中的appid、did、渠道号初始化, 成功后把实名类型交给初始化回调
     */
    public void init(Activity activity) {
        // Both debug flags are hard-wired to true, so every build made from this code initializes
        // with them set.
        LeyoInitParam initParam = new LeyoInitParam.Builder()
                .setAppid(Contants.APPID)
                .setDid(Contants.DID)
                .setChannel(Contants.CHANNEL)
                .setLogDebug(true)
                .setNetDebug(true)
                .build();
        LeyoSDK.getInstance().initSDK(activity, initParam, new LeyoSDKInitCallback() {
            @Override
            public void onInitialized(boolean succeed, int realNameType) {
                LeyoLogUtil.logI("QdSdk init succeed: " + succeed + " ,realNameType: " + realNameType);
                // A failed initialization never reaches mInitCallback, so the game gets no call at
                // all in that case rather than an error value.
                if (succeed && mInitCallback != null)
                    mInitCallback.onInitResult(realNameType);
            }
        });
    }

    public void leyoLogin(int realNameType, LeyoLoginCallback callback) {
        LeyoSDK.getInstance().login(realNameType, callback);
    }

    public void setSuperProperties(String objStr) {
        LeyoTracking.getInstance().setSuperProperties(objStr);
    }

    public void setUserSet(String objStr) {
        LeyoTracking.getInstance().setUserSet(objStr);
    }

    public void setUserSetOnce(String objStr) {
        LeyoTracking.getInstance().setUserSetOnce(objStr);
    }

    public void trackEvent(String eventName, String objStr) {
        LeyoTracking.getInstance().trackEvent(eventName, objStr);
    }

    public void pay(String productId, String productName, String price, LeyoPayCallback callback) {
        LeyoPay.getInstance().pay(productId, productName, price, callback);
    }

    /**
     * 通知支付渠道订单已发货
     */
    public void consume(String orderId) {
        // Only the order id is handed to BillingStub; this class keeps no record of which orders
        // were consumed.
        BillingStub.consume(orderId);
    }

    public void showRewardVideoAd(RewardVideoCallback callback) {
        // Maps each ad event one-to-one onto the game's RewardVideoCallback; the listener has no
        // click event, so videoClick is never called from here.
        RewardVideoAd.show(LeyoCore.getInstance().getActivity(), new RewardVideoAd.Listener() {
            @Override
            public void onLoad() {
                callback.videoLoad();
            }

            @Override
            public void onStart(String ecpm) {
                callback.videoStart(ecpm);
            }

            @Override
            public void onComplete(String ecpm) {
                callback.videoComplete(ecpm);
            }

            @Override
            public void onClose(String ecpm) {
                callback.videoClose(ecpm);
            }

            @Override
            public void onError(String reason) {
                callback.videoError(reason);
            }
        });
    }

    /**
     * 确认后结束activity并退出进程, 取消则继续游戏
     */
    public void onExit() {
        Activity activity = LeyoCore.getInstance().getActivity();
        // Without an Activity no dialog can be built, so the request is only logged and dropped.
        if (activity == null) {
            LeyoLogUtil.logE("QdSdk onExit: activity is null");
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗?")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish is requested just before System.exit(0) ends the whole process;
                        // the null listener on 取消 means that button only closes the dialog.
                        activity.finish();
                        System.exit(0);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void redeemCodeSwitch(LeyoRedeemCodeSwitchCallback callback) {
        // Reduces the server params to a 0/1 switch; every failure path reports 0, so the redeem
        // entry stays off unless the server explicitly turns it on.
        LeyoGameServerData.getInstance().getParams(LeyoCore.getInstance().getActivity(), new LeyoParamsCallback() {
            @Override
            public void onSuccess(LeyoParams params) {
                try {
                    // param is itself JSON text: {"redeem_switch":1} gives 1, a value of 2 or 0
                    // gives 0, and a missing key or unparsable param throws JSONException and
                    // lands in the catch below.
                    callback.onResult(new JSONObject(params.getParam()).getInt("redeem_switch") == 1 ? 1 : 0);
                } catch (JSONException e) {
                    callback.onResult(0);
                }
            }

            @Override
            public void onFailed(String msg) {
                // Network and server errors also map to 0, so the game cannot tell a switch that
                // is off from a server it could not reach.
                callback.onResult(0);
            }
        });
    }

    public void useRedeemCode(String code, LeyoRedeemCodeCallback callback) {
        // On success the "rewards" array is handed on as its JSON text; if rewards is missing,
        // getJSONArray throws and NetManager routes that to onFailed with status -1.
        NetManager.getInstance(LeyoCore.getInstance().getActivity()).doPostData("https://data.sdk-service.example/api/v2.Redeem/use_code", "useRedeemCode", new NetManager.DataCallBack() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                callback.onSuccess(data.getJSONArray("rewards").toString());
            }

            @Override
            public void onFailed(int status, String message) {
                // The numeric status becomes a string: a server status such as 403 gives "403",
                // and any transport or parsing error gives "-1".
                callback.onFailed(String.valueOf(status), message);
            }
        }, "code", code);
    }
}
