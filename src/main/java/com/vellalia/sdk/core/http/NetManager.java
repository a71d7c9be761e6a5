/*
 * Sends POST requests to the SDK service on one background thread and delivers the results on the
 * main thread. doPostWithJson handles the raw HTTP exchange with a JSON string body and a header
 * map. doPostData sits on top of it: it encrypts the field pairs with a fresh key and IV from
 * LeyoHttpParams, then checks the reply's status and decrypts its data before calling
 * DataCallBack. All callers share one instance, and with it one executor and one queue of pending
 * requests.
 */
package com.vellalia.sdk.core.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vellalia.sdk.core.config.LeyoHttpParams;
import com.vellalia.sdk.core.utils.LeyoLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求: 在后台线程发送, 结果回到主线程
 */
public class NetManager {

    /**
     * Prefix checked in doPostWithJson; only URLs that start with it are redirected by the
     * leyo.server property.
     */
    private static final String SERVICE_HOST = "https://data.sdk-service.example";

    private static volatile NetManager instance;

    /**
     * A single worker thread, so requests run one at a time in submission order, and a slow
     * request holds up every later one until it finishes or times out.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Bound to the main looper, so every ReqCallBack result posted through it runs on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface ReqCallBack<T> {
        void onReqSuccess(T result);

        void onReqFailed(String errorMsg);
    }

    /**
     * SDK服务的结果: status为200时是解密后的data, 否则是status和message, 网络错误时status为-1
     */
    public interface DataCallBack {
        void onSuccess(JSONObject data) throws JSONException;

        void onFailed(int status, String message);
    }

    /**
     * context is unused; the same shared instance comes back whatever Context is passed.
     */
    public static NetManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NetManager.class) {
                if (instance == null)
                    instance = new NetManager();
            }
        }
        return instance;
    }

    public void doPostWithJson(String url, String body, HashMap headers, ReqCallBack<String> callBack) {
        // leyo.server指向本机的服务时, 替换服务地址
        String server = System.getProperty("leyo.server");
        // The property is read on each call; if it is set to S, SERVICE_HOST +
        // "/api/v2.Config/get_config" becomes S + "/api/v2.Config/get_config", and URLs on other
        // hosts stay as they are.
        String reqUrl = server != null && url.startsWith(SERVICE_HOST) ? server + url.substring(SERVICE_HOST.length()) : url;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (LeyoHttpParams.isLogger())
                        LeyoLogUtil.logI("NetManager request " + reqUrl + "\nheaders: " + headers + "\nbody: " + body);
                    HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
                    conn.setRequestMethod("POST");
                    // Connect and read each time out after 10 seconds; a timeout throws and ends
                    // up in the catch below.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    for (Object entry : headers.entrySet()) {
                        Map.Entry header = (Map.Entry) entry;
                        conn.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
                    }
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    int code = conn.getResponseCode();
                    // Any non-2xx code fails without reading the body; a 500, for example, is
                    // reported as "http code 500".
                    if (code < 200 || code >= 300) {
                        failed(callBack, "http code " + code);
                        return;
                    }
                    ByteArrayOutputStream result = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        for (int len; (len = in.read(buffer)) != -1; )
                            result.write(buffer, 0, len);
                    }
                    String answer = result.toString("UTF-8");
                    if (LeyoHttpParams.isLogger())
                        LeyoLogUtil.logI("NetManager response " + reqUrl + "\n" + answer);
                    // Posted to the main thread; the raw reply text is passed on unparsed.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onReqSuccess(answer);
                        }
                    });
                } catch (Exception e) {
                    // getMessage may be null, which String.valueOf turns into the text "null".
                    failed(callBack, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /**
     * 以加密格式请求SDK服务, params为请求JSON的键值对, 同一组key和iv用于请求头、请求体和返回数据
     */
    public void doPostData(String url, String action, DataCallBack callBack, Object... params) {
        try {
            JSONObject json = new JSONObject();
            // Reads params as key/value pairs: ("phone","123","x") sends {"phone":"123"}, since an
            // odd count drops the last item; a non-String key throws ClassCastException, which is
            // caught at the bottom.
            for (int i = 0; i + 1 < params.length; i += 2)
                json.put((String) params[i], params[i + 1]);
            // A new key and IV for each request, kept final so the reply callback decrypts with
            // the same pair that went out in the headers.
            final String key = LeyoHttpParams.getAesKey();
            final String iv = LeyoHttpParams.getIv();
            String body = LeyoHttpParams.getBody(json.toString(), key, iv);
            doPostWithJson(url, body, LeyoHttpParams.getHeaders(action, key, iv), new ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        // Only status 200 carries encrypted data; any other status is passed on
                        // with its plain message, so {"status":403,"message":"m"} gives
                        // onFailed(403, "m").
                        if (status == 200)
                            callBack.onSuccess(new JSONObject(LeyoHttpParams.decryptData(jsonObject, key, iv)));
                        else
                            callBack.onFailed(status, jsonObject.getString("message"));
                    } catch (Exception e) {
                        // Also catches exceptions thrown by callBack.onSuccess itself, such as a
                        // JSONException for a missing field, so one request can run part of
                        // onSuccess and then reach onFailed with -1.
                        callBack.onFailed(-1, String.valueOf(e.getMessage()));
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    callBack.onFailed(-1, errorMsg);
                }
            });
        } catch (Exception e) {
            // Failures before sending, such as encryption errors, call onFailed at once on the
            // caller's thread, not through the main-thread handler.
            callBack.onFailed(-1, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Logs only when LeyoHttpParams logging is on, then posts onReqFailed to the main thread, just
     * as a success is posted.
     */
    private void failed(ReqCallBack<String> callBack, String errorMsg) {
        if (LeyoHttpParams.isLogger())
            LeyoLogUtil.logE("NetManager request failed\n" + errorMsg);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onReqFailed(errorMsg);
            }
        });
    }
}
