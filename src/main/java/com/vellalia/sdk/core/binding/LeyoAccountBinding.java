/*
 * Queries and binds the phone number linked to the tourist account, over encrypted HTTP requests.
 * Both requests fail early unless LeyoCore reports the SDK as initialized and a tourist uid
 * exists. Each request builds a JSON body and takes a fresh AES key and IV from LeyoHttpParams to
 * build the headers and encrypted body. It posts through NetManager and decrypts the response data
 * with that same key and IV. Every outcome reaches the caller through bindSucc or bindFail, which
 * both skip a null callback.
 */
package com.vellalia.sdk.core.binding;

import android.app.Activity;
import android.text.TextUtils;

import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.binding.bean.LeyoAccountBindingResult;
import com.vellalia.sdk.core.binding.callback.LeyoAccountBindingCallback;
import com.vellalia.sdk.core.config.LeyoHttpParams;
import com.vellalia.sdk.core.http.NetManager;
import com.vellalia.sdk.core.login.LeyoTouristLogin;
import com.vellalia.sdk.core.utils.LeyoLogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @From: 用户绑定手机号和查询手机号类
 */
public class LeyoAccountBinding {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile LeyoAccountBinding instance;

    public static LeyoAccountBinding getInstance() {
        if (instance == null) {
            synchronized (LeyoAccountBinding.class) {
                if (instance == null)
                    instance = new LeyoAccountBinding();
            }
        }
        return instance;
    }

    /**
     * The callback gets onFailed in these cases: the SDK is not initialized, the tourist uid is
     * empty, the status is not 200, the reply cannot be parsed, or the request fails.
     */
    public void queryPhoneBind(LeyoAccountBindingCallback accountBindingCallback) {
        if (!LeyoCore.getInstance().isInitSDK()) {
            LeyoLogUtil.logE("LeyoAccountBinding queryPhoneBind: SDK not initialized");
            bindFail(accountBindingCallback, "sdk not initialized");
            return;
        }
        try {
            Activity activity = LeyoCore.getInstance().getActivity();
            // Uses the activity stored by LeyoCore, so this depends on initSDK having run with a
            // non-null activity.
            final String rigisterId = LeyoTouristLogin.getInstance().getTouristUid(activity);
            if (TextUtils.isEmpty(rigisterId)) {
                bindFail(accountBindingCallback, "游客账号id为空");
                return;
            }
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", rigisterId);
            // The key and IV are captured as finals so the response callback decrypts with the
            // same pair used to encrypt this request.
            final String key = LeyoHttpParams.getAesKey();
            final String iv = LeyoHttpParams.getIv();
            // The action name "queryPhoneBind" goes into the headers together with the key and IV.
            HashMap headers = LeyoHttpParams.getHeaders("queryPhoneBind", key, iv);
            String body = LeyoHttpParams.getBody(jsonObject.toString(), key, iv);
            NetManager.getInstance(activity).doPostWithJson("https://data.sdk-service.example/api/v2.Oauth/query_phone_bind", body, headers, new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("LeyoAccountBinding queryPhoneBind onReqSuccess\n" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Any status other than 200 reports the server's "message" field. If that
                        // field is absent, getString throws and the catch reports the exception
                        // message instead.
                        int code = jsonObject.getInt("status");
                        if (code == 200) {
                            String data = LeyoHttpParams.decryptData(jsonObject, key, iv);
                            JSONObject object = new JSONObject(data);
                            String phone = object.getString("phone");
                            // Only is_bind 1 counts as bound; for example, is_bind 0 still calls
                            // onSuccess, with a result of (false, uid, phone).
                            int isBind = object.getInt("is_bind");
                            LeyoAccountBindingResult bindingResult = new LeyoAccountBindingResult(isBind == 1, rigisterId, phone);
                            bindSucc(accountBindingCallback, bindingResult);
                        } else {
                            String message = jsonObject.getString("message");
                            bindFail(accountBindingCallback, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // String.valueOf turns a null exception message into the text "null", so
                        // onFailed never gets a null reference.
                        bindFail(accountBindingCallback, String.valueOf(e.getMessage()));
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("LeyoAccountBinding queryPhoneBind onReqFailed\n" + errorMsg);
                    bindFail(accountBindingCallback, errorMsg);
                }
            });
        } catch (Exception e) {
            // An exception thrown while the request is being built is only printed; in that case
            // the callback gets no result.
            e.printStackTrace();
        }
    }


    /**
     * The verification code is not a parameter. It is read from LeyoMobileBindingView at call
     * time, so that view must already hold the code the user entered.
     */
    public void bindPhone(String phoneNumber, LeyoAccountBindingCallback accountBindingCallback) {
        if (!LeyoCore.getInstance().isInitSDK()) {
            LeyoLogUtil.logE("LeyoAccountBinding bindPhone: SDK not initialized");
            bindFail(accountBindingCallback, "sdk not initialized");
            return;
        }
        try {
            Activity activity = LeyoCore.getInstance().getActivity();
            final String rigisterId = LeyoTouristLogin.getInstance().getTouristUid(activity);
            if (TextUtils.isEmpty(rigisterId)) {
                bindFail(accountBindingCallback, "游客账号id为空");
                return;
            }
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", rigisterId);
            jsonObject.put("phone", phoneNumber);
            String code = LeyoMobileBindingView.getInstance().getCode();
            jsonObject.put("verify_code", code);
            // A new key and IV pair is taken for each call, as in queryPhoneBind, and is reused to
            // decrypt this call's response.
            final String key = LeyoHttpParams.getAesKey();
            final String iv = LeyoHttpParams.getIv();
            HashMap headers = LeyoHttpParams.getHeaders("bindPhone", key, iv);
            String body = LeyoHttpParams.getBody(jsonObject.toString(), key, iv);
            NetManager.getInstance(activity).doPostWithJson("https://data.sdk-service.example/api/v2.Oauth/bind_phone", body, headers, new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("LeyoAccountBinding bindPhone onReqSuccess\n" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // This local code holds the response status; it is separate from the
                        // verification code read earlier in bindPhone.
                        int code = jsonObject.getInt("status");
                        if (code == 200) {
                            String data = LeyoHttpParams.decryptData(jsonObject, key, iv);
                            JSONObject object = new JSONObject(data);
                            int isBind = object.getInt("is_bind");
                            // Status 200 alone is not enough: the decrypted is_bind must equal 1.
                            // The result then carries the caller's phoneNumber, not a value
                            // returned by the server.
                            if (isBind == 1) {
                                LeyoAccountBindingResult bindingResult = new LeyoAccountBindingResult(true, rigisterId, phoneNumber);
                                //绑定成功
                                bindSucc(accountBindingCallback, bindingResult);
                            } else {
                                // Status 200 with is_bind other than 1 is reported as a bind
                                // failure.
                                bindFail(accountBindingCallback, "绑定失败");
                            }
                        } else {
                            String message = jsonObject.getString("message");
                            bindFail(accountBindingCallback, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        bindFail(accountBindingCallback, String.valueOf(e.getMessage()));
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LeyoLogUtil.logE("LeyoAccountBinding bindPhone onReqFailed\n" + errorMsg);
                    bindFail(accountBindingCallback, errorMsg);
                }
            });
        } catch (Exception e) {
            // As in queryPhoneBind, a failure before the post is only printed, and the callback is
            // not called.
            e.printStackTrace();
        }
    }

    /**
     * Central success path; a null callback silently drops the result.
     */
    private void bindSucc(LeyoAccountBindingCallback accountBindingCallback, LeyoAccountBindingResult sdkResult) {
        if (accountBindingCallback != null)
            accountBindingCallback.onSuccess(sdkResult);
    }

    /**
     * Central failure path; a null callback silently drops the message.
     */
    private void bindFail(LeyoAccountBindingCallback accountBindingCallback, String errorMsg) {
        if (accountBindingCallback != null)
            accountBindingCallback.onFailed(errorMsg);
    }

}
