/*
 * Runs a purchase in two stages: the SDK service creates an order, then BillingStub collects
 * payment using the returned order id, the caller's price and the notify URL. The optional
 * create-order listener hears the order outcome before payment starts, and the per-call
 * LeyoPayCallback hears the final result. consume and queryOrder are later service calls for paid
 * orders.
 */
package com.vellalia.sdk.pay;

import android.app.Activity;

import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.http.NetManager;
import com.vellalia.sdk.pay.callback.CreateOrderCallback;
import com.vellalia.sdk.pay.callback.LeyoConsumeCallback;
import com.vellalia.sdk.pay.callback.LeyoPayCallback;
import com.vellalia.sdk.pay.callback.LeyoQueryOrderCallback;

import org.json.JSONException;
import org.json.JSONObject;

import billing.BillingStub;

/**
 * 支付: 在SDK服务下单, 交给支付渠道支付, 查询及消耗订单
 */
public class LeyoPay {

    private static volatile LeyoPay instance;

    /**
     * Shared by every pay call until replaced; null means no one is told about order creation.
     */
    private CreateOrderCallback mCreateOrderCallback;

    /**
     * Double-checked locking with a volatile field, so at most one instance is created.
     */
    public static LeyoPay getInstance() {
        if (instance == null) {
            synchronized (LeyoPay.class) {
                if (instance == null)
                    instance = new LeyoPay();
            }
        }
        return instance;
    }

    public void setCreateOrderCallback(CreateOrderCallback callback) {
        mCreateOrderCallback = callback;
    }

    public void pay(String productId, String productName, String price, LeyoPayCallback callback) {
        Activity activity = LeyoCore.getInstance().getActivity();
        NetManager.getInstance(activity).doPostData("https://data.sdk-service.example/api/v2.Pay/create_order", "createOrder", new NetManager.DataCallBack() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                // A reply without order_id throws before any listener runs; one without notify_url
                // throws after the create-order listener has heard of success and before
                // BillingStub is called.
                String orderId = data.getString("order_id");
                if (mCreateOrderCallback != null)
                    mCreateOrderCallback.onSucceed(orderId);
                // Only onPaid reports success, pairing the product id from the original call with
                // the server's order id.
                BillingStub.pay(activity, orderId, price, data.getString("notify_url"), new BillingStub.PayListener() {
                    @Override
                    public void onPaid() {
                        callback.paySucceed(productId, orderId);
                    }

                    @Override
                    public void onUnpaid(String msg) {
                        callback.payFailed(msg);
                    }
                });
            }

            @Override
            public void onFailed(int status, String message) {
                // A failed order creation reaches both listeners with the same server message, the
                // optional one first.
                if (mCreateOrderCallback != null)
                    mCreateOrderCallback.onFailed(message);
                callback.payFailed(message);
            }
        }, "product_id", productId, "product_name", productName, "price", price);
    }

    public void consume(String orderId, LeyoConsumeCallback callback) {
        NetManager.getInstance(LeyoCore.getInstance().getActivity()).doPostData("https://data.sdk-service.example/api/v2.Pay/consume", "consume", new NetManager.DataCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess();
            }

            @Override
            public void onFailed(int status, String message) {
                callback.onFailed(message);
            }
        }, "order_id", orderId);
    }

    public void queryOrder(LeyoQueryOrderCallback callback) {
        NetManager.getInstance(LeyoCore.getInstance().getActivity()).doPostData("https://data.sdk-service.example/api/v2.Pay/query_order", "queryOrder", new NetManager.DataCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                // Success and failure both use onResult, success with the whole reply as a JSON
                // string and failure with the message, so the caller has to tell them apart by
                // content.
                callback.onResult(data.toString());
            }

            @Override
            public void onFailed(int status, String message) {
                callback.onResult(message);
            }
        });
    }
}
