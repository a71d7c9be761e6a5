/*
 * Sends analytics to the SDK service. Super properties are kept in memory and merged into every
 * tracked event, user properties are posted separately with a once flag, and stored events can be
 * queried back. Each call parses a JSON object string with toJson and fires a request through
 * NetManager. The fire-and-forget posts only log their outcome, while querySDKEvent passes the
 * events array to its callback. Malformed JSON is logged and nothing is sent.
 */
package com.vellalia.sdk.core.tracking;

import android.text.TextUtils;

import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.http.NetManager;
import com.vellalia.sdk.core.tracking.callback.LeyoQuerySDKEventCallback;
import com.vellalia.sdk.core.utils.LeyoLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 事件统计: 公共属性、用户属性、事件上报及查询
 */
public class LeyoTracking {

    private static volatile LeyoTracking instance;

    /**
     * Grows across setSuperProperties calls: a later value for a key overwrites the earlier one,
     * and nothing here removes keys.
     */
    private final JSONObject mSuperProperties = new JSONObject();

    /**
     * Double-checked locking with a volatile field, so at most one instance is created.
     */
    public static LeyoTracking getInstance() {
        if (instance == null) {
            synchronized (LeyoTracking.class) {
                if (instance == null)
                    instance = new LeyoTracking();
            }
        }
        return instance;
    }

    /**
     * 公共属性, 之后上报的每个事件都带上
     */
    public void setSuperProperties(String objStr) {
        try {
            // toJson throws before putAll runs, so a malformed string leaves the super properties
            // unchanged instead of merging part of it.
            putAll(mSuperProperties, toJson(objStr));
        } catch (JSONException e) {
            LeyoLogUtil.logE("LeyoTracking setSuperProperties Exception\n" + e.getMessage());
        }
    }

    public void setUserSet(String objStr) {
        userSet(objStr, false);
    }

    public void setUserSetOnce(String objStr) {
        userSet(objStr, true);
    }

    private void userSet(String objStr, boolean once) {
        try {
            // Both setters share this path; the once flag travels as a boolean parameter next to
            // the parsed properties.
            post("https://data.sdk-service.example/api/v2.Tracking/user_set", "userSet", "properties", toJson(objStr), "once", once);
        } catch (JSONException e) {
            LeyoLogUtil.logE("LeyoTracking userSet Exception\n" + e.getMessage());
        }
    }

    public void trackEvent(String eventName, String objStr) {
        try {
            // Copying through toString gives each event its own object, so event keys never leak
            // into the super properties. Event keys are merged last and win: super {"a":1,"b":2}
            // with event {"b":3} sends {"a":1,"b":3}.
            JSONObject properties = new JSONObject(mSuperProperties.toString());
            putAll(properties, toJson(objStr));
            post("https://data.sdk-service.example/api/v2.Tracking/track", "trackEvent", "event", eventName, "properties", properties);
        } catch (JSONException e) {
            LeyoLogUtil.logE("LeyoTracking trackEvent Exception\n" + e.getMessage());
        }
    }

    public void querySDKEvent(LeyoQuerySDKEventParam param, LeyoQuerySDKEventCallback callback) {
        NetManager.getInstance(LeyoCore.getInstance().getActivity()).doPostData("https://data.sdk-service.example/api/v2.Tracking/query_event", "querySDKEvent", new NetManager.DataCallBack() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                // A reply without an events array throws JSONException from onSuccess, and the
                // callback is not called from here.
                callback.onSuccess(data.getJSONArray("events").toString());
            }

            @Override
            public void onFailed(int status, String message) {
                callback.onFailed(message);
            }
        }, "event", param.mEventName);
    }

    /**
     * Failures are only logged; they are not retried or reported to the caller.
     */
    private void post(String url, String action, Object... params) {
        NetManager.getInstance(LeyoCore.getInstance().getActivity()).doPostData(url, action, new NetManager.DataCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                LeyoLogUtil.logI("LeyoTracking " + action + " onSuccess");
            }

            @Override
            public void onFailed(int status, String message) {
                LeyoLogUtil.logE("LeyoTracking " + action + " onFailed\n" + message);
            }
        }, params);
    }

    private static JSONObject toJson(String objStr) throws JSONException {
        // Null or empty input becomes an empty object, so trackEvent(name, null) sends only the
        // super properties.
        return TextUtils.isEmpty(objStr) ? new JSONObject() : new JSONObject(objStr);
    }

    /**
     * Shallow merge: a nested object or array value ends up as the same instance in both objects.
     */
    private static void putAll(JSONObject target, JSONObject source) throws JSONException {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            target.put(key, source.get(key));
        }
    }
}
