/*
 * Bridges Unity game scripts to native SDK services: each public static method is called from C#
 * with a GameObject name and a method name, starts a native call such as login, payment, ads,
 * redeem codes or cloud saves, and reports the outcome back through UnityPlayer.UnitySendMessage
 * as a JSON string. State is shared through static fields. initSDK stores the Activity that many
 * later calls need, the init callback sets isInit and mRealNameType, login fills mUid and mUserId,
 * and order creation fills mOrderId. initSDK must therefore run before the other calls, and login
 * before init completes answers with a failure at once.
 */
package com.vellalia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.vellalia.sdk.callback.LeyoProtocolCallback;
import com.vellalia.sdk.core.LeyoSDK;
import com.vellalia.sdk.core.gameData.LeyoGameServerData;
import com.vellalia.sdk.core.gameData.bean.LeyoParams;
import com.vellalia.sdk.core.gameData.bean.LeyoRecordBean;
import com.vellalia.sdk.core.gameData.bean.LeyoRecordParam;
import com.vellalia.sdk.core.gameData.bean.LeyoRequestDataBean;
import com.vellalia.sdk.core.gameData.bean.LeyoUploadDataBean;
import com.vellalia.sdk.core.gameData.callback.LeyoGameServerDataDeleteCallback;
import com.vellalia.sdk.core.gameData.callback.LeyoGameServerDataRequestCallback;
import com.vellalia.sdk.core.gameData.callback.LeyoGameServerDataUploadCallback;
import com.vellalia.sdk.core.gameData.callback.LeyoParamsCallback;
import com.vellalia.sdk.core.gameData.callback.LeyoRecordCallback;
import com.vellalia.sdk.core.login.bean.LeyoLoginResult;
import com.vellalia.sdk.core.login.callback.LeyoLoginCallback;
import com.vellalia.sdk.core.redeemCode.callback.LeyoRedeemCodeCallback;
import com.vellalia.sdk.core.redeemCode.callback.LeyoRedeemCodeSwitchCallback;
import com.vellalia.sdk.pay.LeyoPay;
import com.vellalia.sdk.pay.callback.CreateOrderCallback;
import com.vellalia.sdk.pay.callback.LeyoConsumeCallback;
import com.vellalia.sdk.pay.callback.LeyoPayCallback;
import com.vellalia.sdk.pay.callback.LeyoQueryOrderCallback;
import com.vellalia.sdk.protocol.ProtocolParam;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeyoBridgeUtil {

    /**
     * Log tag shared by every log line in this class.
     */
    private static String TAG = "LeyoGameSDK";

    /**
     * Returned by getChannel and replaced by setChannel; getConfigs and initSDK test
     * Contants.CHANNEL directly, so changing this value does not alter their branch.
     */
    private static String mChannel = Contants.CHANNEL;             // 默认取本地渠道号,若非签名渠道号请调setChannel
    /**
     * Set only by initSDK; it stays null until then, so calls that use it (handler init, toast,
     * game data, purchase, openUrl, joinQQGroup) need initSDK to have run first.
     */
    private static Activity mActivity;
    /**
     * Unity target saved by checkRealName; the REAL_NAME_SUCC handler case sends to it.
     */
    private static String mCheckRealNameGON;
    private static String mCheckRealNameFN;
    /**
     * Unity target of the most recent login call; overwritten on each call.
     */
    private static String mLoginGON;
    private static String mLoginFN;

    /**
     * Tested with String.contains, so it is a substring match on the comma-joined text: "vivo"
     * matches, and so does any channel string that is part of one entry.
     */
    private static String CHANNEL_LIST = "oppo,vivo,huawei,mi";
    private static String isShowRealNameView = "true";
    /**
     * Passed to the native login; starts at 1 and is replaced by the int the init callback
     * reports.
     */
    private static int mRealNameType = 1;

    /**
     * Set by login on every call, including calls that fail because init has not finished.
     */
    private static boolean isCallLogin = false;

    /**
     * what codes understood by mHandler; only INIT_SDK, REAL_NAME_SUCC and TIP act, the other two
     * fall through with no effect.
     */
    private static final int REAL_NAME_BEFORE = 0;
    private static final int INIT_SDK = 1;
    private static final int REAL_NAME_SUCC = 2;
    private static final int REAL_NAME_AFTER = 3;

    private static final int TIP = 9;

    /**
     * Bound to the main Looper, so every message is handled on the UI thread whichever thread
     * posted it; this is how initSDK gets the native init onto the main thread.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case REAL_NAME_BEFORE:
                    break;
                case INIT_SDK:
                    // Runs the native init with the Activity stored by initSDK; the init callback
                    // registered before posting this message is what later reports back to Unity.
                    QdSdk.getInstance().init(mActivity);
                    break;
                case REAL_NAME_SUCC:
                    // Sends an empty string to the target last stored by checkRealName; if
                    // checkRealName was never called both names are null.
                    UnityPlayer.UnitySendMessage(mCheckRealNameGON, mCheckRealNameFN, "");
                    break;
                case REAL_NAME_AFTER:
                    break;
                case TIP:
                    // Short toast on the stored Activity, asking the player to retry later.
                    Toast.makeText(mActivity, "操作太频繁,请稍后再试...", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Reads the remote params JSON and reports {"open":1} or {"open":0}. Both "gm" and "uid" are
     * read with strict getters, so a missing key throws JSONException and the reply is 0. Example:
     * gm=true, uid="a1,b2" and device id "b2" gives 1, device id "c3" gives 0; gm=true with an
     * empty uid gives 1; gm=false always gives 0.
     */
    public static void getGMSwitch(String gameObjectName, String functionName){
        Log.i(TAG, "------->>>>>>>>getGMSwitch........... ");
        LeyoGameServerData.getInstance().getParams(mActivity, new LeyoParamsCallback() {
            @Override
            public void onSuccess(LeyoParams leyoParams) {
                try {
                    String param = leyoParams.getParam();
                    JSONObject jsonObject = new JSONObject(param);
                    Log.i(TAG, "------->>>>>>>>param: " + jsonObject);
                    boolean gm = jsonObject.getBoolean("gm");
                    String uid = jsonObject.getString("uid");
                    // 指定了uid时，只对包含本设备id的设备开启gm开关
                    if(gm && !TextUtils.isEmpty(uid)){
                        // The uid test is String.contains on the raw text, so the device id only
                        // has to appear somewhere inside it, with no splitting on separators.
                        gmCallback(gameObjectName, functionName,
                                uid.contains(LeyoSDK.getInstance().getDeviceId(mActivity)) ? 1 : 0);
                    }else{
                        // 处理动态是否开启GM功能
                        gmCallback(gameObjectName, functionName, gm ? 1 : 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures still answer Unity, with the switch off, so the caller is
                    // never left waiting.
                    gmCallback(gameObjectName, functionName, 0);
                }
            }

            @Override
            public void onFailed(String s) {
                // Network or server failure is also reported as a closed switch rather than as an
                // error.
                gmCallback(gameObjectName, functionName,0);
            }
        });
    }

    /**
     * Wraps the flag as {"open":n}; it is public, so Unity-side code can also be answered
     * directly.
     */
    public static void gmCallback(String gameObjectName, String functionName, int gmSwitch){
        try {
            JSONObject gmObj = new JSONObject();
            gmObj.put("open", gmSwitch);
            Log.i(TAG, "------->>>>>>>>gmSwitch: " + gmObj);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, gmObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a local config reply with no network call; the result is always "succeed" unless JSON
     * building throws, in which case Unity gets nothing.
     */
    public static void getConfigs(String gameObjectName, String functionName) {
        Log.i(TAG, "------->>>>>>>>getConfigs...........gameObjectName: " + gameObjectName + " ,functionName: " + functionName);
        try {
            JSONObject paraObj = new JSONObject();
            // 这里必须传10位时间戳
            paraObj.put("cur_time", System.currentTimeMillis()/1000);
            // Both flags use the same channel test, so both are 0 for a listed channel and both
            // are 1 otherwise. Seconds are sent as cur_time, e.g. 1234567890123 ms becomes
            // 1234567890.
            paraObj.put("isShowRealAuthDialog",  CHANNEL_LIST.contains(Contants.CHANNEL) ? 0 : 1);
            paraObj.put("isShowPrivacyDialog",  !CHANNEL_LIST.contains(Contants.CHANNEL) ? 1 : 0);

            JSONObject resultObj = new JSONObject();
            resultObj.put("result", "succeed");
            resultObj.put("param", paraObj);
            Log.i(TAG, "------->>>>>>>>getConfigs: " + resultObj);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, resultObj.toString());
            Log.i(TAG, "------->>>>>>>>getConfigs end");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Latch that lets initSDK run once per process; later calls return at once, even with
     * different Unity targets.
     */
    private static boolean isCallInit = false;
    private static boolean isCallRealNameSucc = false;
    /**
     * Saves the Activity, then either shows the protocol dialog first (listed channels) or goes
     * straight to native init. In both paths the init callback is registered before INIT_SDK is
     * posted, so the result cannot arrive before a listener exists.
     */
    public static void initSDK(String gameObjectName, String functionName, Activity mainActivity, String objStr){
        if(isCallInit){ return; }
        // Set before any work, so a second call made while the first is still pending is also
        // ignored.
        isCallInit = true;
        mActivity = mainActivity;
        Log.i(TAG, "------->>>>>>>>initSDK...........gameObjectName: " + gameObjectName + " ,functionName: " + functionName);
        if(CHANNEL_LIST.contains(Contants.CHANNEL)){
            showPP(gameObjectName, functionName);
        }else{
            // 设置初始化回调
            QdSdk.getInstance().setInitCallback(new LeyoInitCallback() {
                @Override
                public void onInitResult(int result) {
                    // isInit must be true before the Unity reply, because login checks it and
                    // Unity may call login as soon as it gets "succeed".
                    isInit = true;
                    // The init result becomes the argument to the native login call in leyoLogin.
                    mRealNameType = result;
                    initCallback(gameObjectName, functionName, true);
                }
            });
            // Posted rather than called directly, so the init runs on the main thread even when
            // the bridge is called from the Unity thread.
            mHandler.sendEmptyMessage(INIT_SDK);
        }
    }


    /**
     * Sends {"result":"succeed"} or {"result":"failed"}; the shown callers always pass true.
     */
    private static void initCallback(String gameObjectName, String functionName, boolean succeed) {
        try {
            JSONObject resultObj = new JSONObject();
            resultObj.put("result", succeed ? "succeed" : "failed");
            Log.i(TAG, "------->>>>>>>>initCallback: " + resultObj);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, resultObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the privacy/user agreement dialog. Accept follows the same register-callback-then-post
     * order as the non-listed branch of initSDK; reject closes the Activity and ends the process,
     * so Unity never gets an init reply.
     */
    private static void showPP(String gameObjectName, String functionName) {
        ProtocolParam protocolParam = new ProtocolParam.Builder()
                .setPrivacyUrl("http://s.company.example/privacy.html")  // 传入隐私服务协议地址,若无需内嵌页面,输入空字符串("")
                .setUserUrl("http://s.company.example/user_agreement.html")      // 传入用户服务协议地址,若无需内嵌页面,输入空字符串("")
                .build();
        LeyoInfoVerify.getInstance().showProtocolView(mActivity, protocolParam, new LeyoProtocolCallback() {
            @Override
            public void onAccept() {
                // 接收
                // 设置初始化回调
                QdSdk.getInstance().setInitCallback(new LeyoInitCallback() {
                    @Override
                    public void onInitResult(int result) {
                        isInit = true;
                        mRealNameType = result;
                        initCallback(gameObjectName, functionName, true);
                    }
                });
                mHandler.sendEmptyMessage(INIT_SDK);
            }

            @Override
            public void onReject() {
                // 拒绝
                mActivity.finish();
                // Ends the whole process right after finishing the Activity, so nothing else in
                // the game runs after a rejection.
                System.exit(0);
            }
        });
    }

    /**
     * Sends the bare channel string, not JSON, unlike the other replies.
     */
    public static void getChannel(String gameObjectName, String functionName){
        Log.i(TAG, "------->>>>>>>>getChannel........... " + mChannel);
        UnityPlayer.UnitySendMessage(gameObjectName, functionName, mChannel);
    }

    public static void setChannel(String channel){
        Log.i(TAG, "------->>>>>>>>setChannel...........channel: " + channel);
        mChannel = channel;
    }

    private static boolean isInit = false;
    /**
     * Records that the call happened, then does nothing more before init. After init it posts
     * REAL_NAME_AFTER, which the handler accepts with no action.
     */
    public static void realNameSucc(){
        Log.i(TAG, "------->>>>>>>>realNameSucc........... ");
        isCallRealNameSucc = true;
        if(!isInit){ return; }
        mHandler.sendEmptyMessage(REAL_NAME_AFTER);
    }

    /**
     * Stores the target for a later REAL_NAME_SUCC message and replies "succeed" at once, without
     * any native check.
     */
    public static void checkRealName(String gameObjectName, String functionName){
        Log.i(TAG, "------->>>>>>>>checkRealName........... ");
        mCheckRealNameGON = gameObjectName;
        mCheckRealNameFN = functionName;

        try {
            JSONObject resultObj = new JSONObject();
            resultObj.put("result", "succeed");
            Log.i(TAG, "------->>>>>>>>checkRealName: " + resultObj);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, resultObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String mLoginType;
    /**
     * Saves the Unity target and login type, then logs in through the native SDK. Before init
     * completes it answers with failed, empty ids and cur_time 0, and queues nothing, so Unity
     * must call again after the init reply.
     */
    public static void login(String gameObjectName, String functionName, String loginType) {
        Log.i(TAG, "------->>>>>>>>login loginType: " + loginType);
        isCallLogin = true;
        mLoginGON = gameObjectName;
        mLoginFN = functionName;
        mLoginType = loginType;
        if(!isInit){
            loginCallback(gameObjectName, functionName, false, "", "", "", 0);
            return;
        }
        leyoLogin(gameObjectName, functionName);
    }

    private static void leyoLogin(String gameObjectName, String functionName){
        // Passes the real-name type reported by init; before that callback it is the default 1.
        QdSdk.getInstance().leyoLogin(mRealNameType, new LeyoLoginCallback() {
            @Override
            public void onLoginSuccess(LeyoLoginResult result) {
                // Stored so the bind* methods can include the uid in their replies.
                mUid = result.getUid();
                mUserId = result.getUserId();
                // third_id is always empty in login replies; cur_time is the server time from the
                // login result.
                loginCallback(gameObjectName, functionName, true, mUid, mUserId, "", result.getCruTime());
            }
            @Override
            public void onLoginFailed(String error) {
                // A failed login leaves mUid and mUserId at their previous values; only the reply
                // is emptied.
                loginCallback(gameObjectName, functionName, false, "", "", "", 0);
            }
        });
    }
    /**
     * Shared JSON shape for every login reply: result, uid, userId, third_id and cur_time.
     */
    private static void loginCallback(String gameObjectName, String functionName, boolean succeed, String uid,
                                      String userId, String thirdId, long curTime) {
        try {
            JSONObject loginObj = new JSONObject();
            loginObj.put("result", succeed ? "succeed" : "failed");
            loginObj.put("uid", uid);
            loginObj.put("userId", userId);
            loginObj.put("third_id", thirdId);
            loginObj.put("cur_time", curTime);
            Log.i(TAG, "------->>>>>>>>loginCallback: " + loginObj);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, loginObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the raw JSON text unchanged; this method and the next three send no reply to Unity.
     */
    public static void setSuperProperties(String objStr) {
        Log.i(TAG, "------->>>>>>>>setSuperProperties........... " + objStr);
        QdSdk.getInstance().setSuperProperties(objStr);
    }

    public static void setUserSet(String objStr) {
        QdSdk.getInstance().setUserSet(objStr);
    }

    public static void setUserSetOnce(String objStr) {
        QdSdk.getInstance().setUserSetOnce(objStr);
    }

    public static void trackEvent(String eventName, String objStr) {
        QdSdk.getInstance().trackEvent(eventName, objStr);
    }

    /**
     * Echoes the product JSON given by Unity back to it as a successful reply with currency CNY;
     * no store lookup happens here.
     */
    public static void pullProductInfoList(String gameObjectName, String functionName, String objStr) {
        Log.i(TAG, "------->>>>>>>>pullProductInfoList........... " + objStr);
        try {
            JSONObject prodInfoObj = new JSONObject(objStr);
            setProductInfo(gameObjectName, functionName, true, prodInfoObj, "CNY");
        } catch (JSONException e) {
            // Malformed input is thrown to the caller as an unchecked exception instead of being
            // reported to Unity as "failed".
            throw new RuntimeException(e);
        }
    }

    /**
     * Reply shape: result, the productInfo object as passed in, and currencyCode.
     */
    private static void setProductInfo(String gameObjectName, String functionName, boolean succeed, JSONObject prodObj, String currencyCode) {
        try {
            JSONObject resultObj = new JSONObject();
            resultObj.put("result", succeed ? "succeed" : "failed");
            resultObj.put("productInfo", prodObj);
            resultObj.put("currencyCode", currencyCode);
            Log.i(TAG, "------->>>>>>>>setProductInfo: " + resultObj);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, resultObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Start as empty strings, so replies made before login or before any order carry "" rather
     * than null.
     */
    private static String mUid = "";
    private static String mUserId = "";
    private static String mOrderId = "";
    /**
     * Only registers a listener and creates no order itself; Unity is answered when the pay module
     * reports an order, e.g. during a later purchase.
     */
    public static void getOrderId(String gameObjectName, String functionName){
        Log.i(TAG, "------->>>>>>>>getOrderId........... ");
        LeyoPay.getInstance().setCreateOrderCallback(new CreateOrderCallback() {
            @Override
            public void onSucceed(String s) {
                // Kept so that purchase failure and cancel replies, whose callbacks carry no order
                // id, can still report one.
                mOrderId = s;
                orderIdCallback(gameObjectName, functionName, s);
            }

            @Override
            public void onFailed(String s) {
                // On failure the order_id field carries this fixed message instead of an id, so
                // Unity has to tell the two apart by value.
                orderIdCallback(gameObjectName, functionName, "get order_id failed");
            }
        });
    }

    private static void orderIdCallback(String gameObjectName, String functionName, String oId) {
        try {
            JSONObject resultObj = new JSONObject();
            resultObj.put("order_id", oId);
            Log.i(TAG, "------->>>>>>>>orderIdCallback: " + resultObj);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, resultObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts payment on the UI thread and maps the three outcomes to result strings that Unity
     * must match exactly. pay_amount is always 0 and is_test always false. Only success gets the
     * order id from the callback; failure and cancel report mOrderId, the last id seen by
     * getOrderId's listener, or "" if there was none.
     */
    public static void purchase(String gameObjectName, String functionName, String productId, String productName, String price) {
        Log.i(TAG, "------->>>>>>>>purchase...........productId: " + productId + " ,price: " + price);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QdSdk.getInstance().pay(productId, productName, price, new LeyoPayCallback() {
                    @Override
                    public void paySucceed(String productId, String orderId) {
                        purchaseResult(gameObjectName, functionName,
                                "succeed", "pay success",
                                productId, orderId,
                                0, false);
                    }
                    @Override
                    public void payFailed(String errMsg) {
                        purchaseResult(gameObjectName, functionName,
                                "failed", errMsg,
                                productId, mOrderId,
                                0, false);
                    }
                    @Override
                    public void payCancel() {
                        // This reply's productId comes from purchase's own parameter, because
                        // payCancel has none.
                        purchaseResult(gameObjectName, functionName,
                                "cacel", "pay cacel",
                                productId, mOrderId,
                                0, false);
                    }
                });
            }
        });
    }

    /**
     * Shared reply shape for purchase results; payAmount is written as a JSON number.
     */
    private static void purchaseResult(String gameObjectName, String functionName, String result, String msg,
                                    String productId, String orderId, double payAmount, boolean isTest) {
        try {
            JSONObject resObj = new JSONObject();
            resObj.put("result", result);
            resObj.put("msg", msg);
            resObj.put("product_id", productId);
            resObj.put("order_id", orderId);
            resObj.put("pay_amount", payAmount);
            resObj.put("is_test", isTest);
            Log.i(TAG, "------->>>>>>>>purchaseResult: " + resObj);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, resObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the "data" array of the server reply. If the text does not parse or has no "data"
     * array, the exception is only printed and Unity gets no reply at all.
     */
    public static void queryOrder(String gameObjectName, String functionName){
        Log.i(TAG, "------->>>>>>>>queryOrder........... ");
        LeyoPay.getInstance().queryOrder(new LeyoQueryOrderCallback() {
            @Override
            public void onResult(String s) {
                try {
                    JSONObject dataObj = new JSONObject(s);
                    JSONArray jsonArr = dataObj.getJSONArray("data");
                    Log.i(TAG, "------->>>>>>>>queryOrderCallback........... " + jsonArr.toString());
                    UnityPlayer.UnitySendMessage(gameObjectName, functionName, jsonArr.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Consumes the order in both the native SDK and the pay module. Both callbacks are empty, so
     * Unity is never told whether it worked.
     */
    public static void consume(String orderId){
        Log.i(TAG, "------->>>>>>>>consume...........orderId: " + orderId);
        QdSdk.getInstance().consume(orderId);
        LeyoPay.getInstance().consume(orderId, new LeyoConsumeCallback() {
            @Override
            public void onFailed(String message) {
            }
            @Override
            public void onSuccess() {
            }
        });
    }

    public static void afLogEvent(String eventName, String objStr) {
    }

    /**
     * Forwards reward-video events to one Unity method, told apart by the result field. For normal
     * events the callback string goes into ecpm with code "0". On error, ecpm is "0", code is "-1"
     * and the error text becomes msg. Load events are not forwarded.
     */
    public static void showRewardVideoAd(String gameObjectName, String functionName, String objStr) {
        Log.i(TAG, "------->>>>>>>>showRewardVideoAd........... ");
        QdSdk.getInstance().showRewardVideoAd(new RewardVideoCallback() {
            @Override
            public void videoStart(String s) {
                rewardCallback(gameObjectName, functionName, "ad_reward_started", s, "0", "reward started");
            }

            @Override
            public void videoLoad() {
            }

            @Override
            public void videoClick(String s) {
                rewardCallback(gameObjectName, functionName, "ad_reward_clicked", s, "0", "reward clicked");
            }

            @Override
            public void videoComplete(String s) {
                rewardCallback(gameObjectName, functionName, "ad_reward_finished", s, "0", "reward finished");
            }

            @Override
            public void videoClose(String s) {
                rewardCallback(gameObjectName, functionName, "ad_reward_closed", s, "0", "reward closed");
            }

            @Override
            public void videoError(String s) {
                rewardCallback(gameObjectName, functionName, "ad_reward_failed", "0", "-1", s);
            }
        });
    }

    /**
     * Every field is written as a string, including ecpm and code, so Unity must parse numbers
     * itself.
     */
    private static void rewardCallback(String gameObjectName, String functionName,
                                    String result, String price, String code, String msg) {
        try {
            JSONObject resObj = new JSONObject();
            resObj.put("result", result);
            resObj.put("ecpm", price);
            resObj.put("code", code);
            resObj.put("msg", msg);
            Log.i(TAG, "------->>>>>>>>rewardCallback: " + resObj);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, resObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "------->>>>>>>>rewardCallback........... " + e.getMessage());
        }
    }

    /**
     * Reports whether redeem codes are enabled. The result is always "succeed", and open is the
     * int given by the native callback.
     */
    public static void redeemCodeSwitch(String gameObjectName, String functionName){
        QdSdk.getInstance().redeemCodeSwitch(new LeyoRedeemCodeSwitchCallback() {
            @Override
            public void onResult(int isOpen) {
                try {
                    JSONObject resObj = new JSONObject();
                    resObj.put("result", "succeed");
                    resObj.put("open", isOpen);
                    Log.i(TAG, "------->>>>>>>>redeemCodeSwitchCallback: " + resObj);
                    UnityPlayer.UnitySendMessage(gameObjectName, functionName, resObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the code to the native service. Success replies with code "0" and a fixed Chinese
     * success message; failure passes the service's error code and message through.
     */
    public static void useRedeemCode(String gameObjectName, String functionName, String code){
        Log.i(TAG, "------->>>>>>>>useRedeemCode code: " + code);
        QdSdk.getInstance().useRedeemCode(code, new LeyoRedeemCodeCallback() {
            @Override
            public void onSuccess(String data) {
                useRedeemCodeCallback(gameObjectName, functionName, true, data, "0", "兑换成功");
            }
            @Override
            public void onFailed(String errCode, String errMsg) {
                Log.e(TAG, "------->>>>>>>>useRedeemCode onFailed errCode: " + errCode + " ,errMsg: " + errMsg);
                useRedeemCodeCallback(gameObjectName, functionName, false, "", errCode, errMsg);
            }
        });
    }

    private static void useRedeemCodeCallback(String gameObjectName, String functionName,
                                              boolean succeed, String data, String code, String msg) {
        try {
            JSONObject resultObj = new JSONObject();
            resultObj.put("result", succeed ? "succeed" : "failed");
            resultObj.put("code", code);
            resultObj.put("msg", msg);
            // On success data must be a JSON array text: anything else throws, and the catch only
            // prints, so Unity gets no reply. On failure data is an empty string, so its JSON type
            // differs between the two cases.
            resultObj.put("data", succeed ? new JSONArray(data) : "");
            Log.i(TAG, "------->>>>>>>>useRedeemCodeCallback: " + resultObj);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, resultObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**----------------------------------
     *
     *  游戏存档数据
     *
     */

    public static void uploadGameData(String gameObjectName, String functionName, String objStr){
        // Uploads the save text as given. On success Unity gets the server's last_time with empty
        // gameData and ver "1.0"; on failure last_time is 0.
        Log.i(TAG, "------->>>>>>>>uploadGameData........... ");
        LeyoGameServerData.getInstance().uploadGameData(mActivity, objStr, new LeyoGameServerDataUploadCallback() {
            @Override
            public void onSuccess(LeyoUploadDataBean leyoUploadDataBean) {
                gameDataCallback(gameObjectName, functionName, true, "", "1.0", leyoUploadDataBean.getLastTime());
            }

            @Override
            public void onFailed(String s) {
                gameDataCallback(gameObjectName, functionName, false, "", "1.0", 0);
            }
        });
    }

    /**
     * Same flow as uploadGameData, but the version goes to the server; the reply still carries ver
     * "1.0", not the version passed in.
     */
    public static void uploadGameDataByVer(String gameObjectName, String functionName, String objStr, String ver){
        Log.i(TAG, "------->>>>>>>>uploadGameDataByVer........... ");
        LeyoGameServerData.getInstance().uploadGameDataByVer(mActivity, objStr, ver, new LeyoGameServerDataUploadCallback() {
            @Override
            public void onSuccess(LeyoUploadDataBean leyoUploadDataBean) {
                gameDataCallback(gameObjectName, functionName, true, "", "1.0", leyoUploadDataBean.getLastTime());
            }

            @Override
            public void onFailed(String s) {
                gameDataCallback(gameObjectName, functionName, false, "", "1.0", 0);
            }
        });
    }

    /**
     * The only game-data call whose success reply carries real gameData and ver from the server;
     * its failure reply matches the others: empty data, "1.0", 0.
     */
    public static void requestGameData(String gameObjectName, String functionName){
        Log.i(TAG, "------->>>>>>>>requestGameData........... ");
        LeyoGameServerData.getInstance().requestGameData(mActivity, new LeyoGameServerDataRequestCallback() {
            @Override
            public void onSuccess(LeyoRequestDataBean leyoRequestDataBean) {
                gameDataCallback(gameObjectName, functionName, true,
                        leyoRequestDataBean.getGameData(), leyoRequestDataBean.getVer(),
                        leyoRequestDataBean.getLastTime());
            }

            @Override
            public void onFailed(String s) {
                gameDataCallback(gameObjectName, functionName, false, "", "1.0", 0);
            }
        });
    }

    /**
     * Both outcomes reply with empty data, "1.0" and last_time 0, so only the result field tells
     * them apart.
     */
    public static void deleteGameData(String gameObjectName, String functionName){
        Log.i(TAG, "------->>>>>>>>deleteGameData........... ");
        LeyoGameServerData.getInstance().deleteGameData(mActivity, new LeyoGameServerDataDeleteCallback() {
            @Override
            public void onSuccess() {
                gameDataCallback(gameObjectName, functionName, true, "", "1.0", 0);
            }

            @Override
            public void onFailed(String s) {
                gameDataCallback(gameObjectName, functionName, false, "", "1.0", 0);
            }
        });
    }

    /**
     * Common reply shape for all four save calls; gameData is sent as a string, not as parsed
     * JSON.
     */
    private static void gameDataCallback(String gameObjectName, String functionName,
                                         boolean succeed, String gameData, String ver, long lastTime) {
        try {
            JSONObject resultObj = new JSONObject();
            resultObj.put("result", succeed ? "succeed" : "failed");
            resultObj.put("gameData", gameData);
            resultObj.put("ver", ver);
            resultObj.put("last_time", lastTime);
            Log.i(TAG, "------->>>>>>>>gameDataCallback: " + resultObj);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, resultObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**----------------------------------
     *      绑定相关接口
     * */
    public static void bindQuery(String thirdType, String gameObjectName, String functionName){
        // Makes no native call: replies at once with a fixed not-bound answer, the uid from the
        // last successful login ("" before one), empty third_id and third_type 0. thirdType is
        // only logged. bindOn and bindChange build the same reply.
        Log.i(TAG, "------->>>>>>>>bindOn...........bindQuery: " + thirdType);
        try {
            JSONObject resultObj = new JSONObject();
            resultObj.put("result", "succeed");
            resultObj.put("isBind", false);
            resultObj.put("uid", mUid);
            resultObj.put("third_id", "");
            resultObj.put("third_type", 0);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, resultObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void bindOn(String thirdType, String gameObjectName, String functionName){
        Log.i(TAG, "------->>>>>>>>bindOn...........thirdType: " + thirdType);
        try {
            JSONObject resultObj = new JSONObject();
            resultObj.put("result", "succeed");
            resultObj.put("isBind", false);
            resultObj.put("uid", mUid);
            resultObj.put("third_id", "");
            resultObj.put("third_type", 0);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, resultObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void bindChange(String thirdType, String gameObjectName, String functionName){
        Log.i(TAG, "------->>>>>>>>bindChange...........thirdType: " + thirdType);
        try {
            JSONObject resultObj = new JSONObject();
            resultObj.put("result", "succeed");
            resultObj.put("isBind", false);
            resultObj.put("uid", mUid);
            resultObj.put("third_id", "");
            resultObj.put("third_type", 0);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, resultObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Hands the account hash and paid flag to the game-data module. There is no callback, so Unity
     * gets no confirmation.
     */
    public static void setRecord(String loginMd5, boolean isPay) {
        Log.i(TAG, "------->>>>>>>>setRecord...........loginMd5: " + loginMd5 + " ,isPay: " + isPay);
        LeyoRecordParam leyoRecordParam = new LeyoRecordParam.Builder()
                // 账号md5值
                .setLoginMd5(loginMd5)
                // 设置是否付费（充值）
                .isPay(isPay)
                .build();
        LeyoGameServerData.getInstance().setRecord(leyoRecordParam);
    }

    /**----------------------------------
     * 获取账号是否存在及付费记录
     */
    public static void getRecord(String gameObjectName, String functionName) {
        // Relays the stored record. On failure Unity gets an empty login_md5 and is_pay false,
        // which looks the same as a record of an unpaid account with no hash.
        LeyoGameServerData.getInstance().getRecord(new LeyoRecordCallback() {
            @Override
            public void onSuccess(LeyoRecordBean leyoRecordBean) {
                recordCallback(gameObjectName, functionName, "succeed",
                        leyoRecordBean.getLoginMd5(), leyoRecordBean.isPay());
            }

            @Override
            public void onFailed(String msg) {
                recordCallback(gameObjectName, functionName, "failed", "", false);
            }
        });
    }
    /**
     * Reply shape: result, login_md5 and is_pay.
     */
    private static void recordCallback(String gameObjectName, String functionName,
                                       String result, String loginMd5, boolean isPay) {
        try {
            JSONObject json = new JSONObject();
            json.put("result", result);
            json.put("login_md5", loginMd5);
            json.put("is_pay", isPay);
            Log.i(TAG, "------->>>>>>>>recordCallback: " + json);
            UnityPlayer.UnitySendMessage(gameObjectName, functionName, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**----------------------------------
     *
     *  审核相关
     *
     */
    public static void review(String reviewTitle, String reviewMessage) {
        // Only logs the title and message; nothing is shown to the player.
        Log.i(TAG, "------->>>>>>>>review...........reviewTitle: " + reviewTitle + " ,reviewMessage: " + reviewMessage);
    }


    /**----------------------------------
     *
     *  QQ群聊相关
     *
     */
    public static void joinQQGroup(String key) {
        Log.i(TAG, "------->>>>>>>>joinQQGroup........... " + key);
        // The group key is appended unencoded to the end of an already percent-encoded URL
        // parameter, so it must not contain characters that need escaping.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D"+key));
        try {
            // If no installed app handles the link, startActivity throws. The exception is logged
            // and swallowed, so the game keeps running with no reply.
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Log.i(TAG, "------->>>>>>>>joinQQGroup...........Exception: " + e.getMessage());
        }
    }


    /**
     * Opens the URL with ACTION_VIEW. Unlike joinQQGroup there is no catch here, so a URL no app
     * can handle throws back to the caller.
     */
    public static void openUrl(String url) {
        Log.i(TAG, "------->>>>>>>>openUrl........... " + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mActivity.startActivity(intent);
    }

    public static void onExit() {
        // Hands exit handling to the native SDK; no reply is sent to Unity.
        QdSdk.getInstance().onExit();
    }

}
