/*
 * Drives purchases through the Unity bridge after a device login, then checks their results, the
 * pending-order list and consumption against the local service. Each test starts with BillingStub
 * unpaid, so the first purchase fails. After setPaying(true), BillingStub posts the paid notice to
 * the order's notify URL, and the service marks that order paid. Only paid orders of the current
 * user that are not yet consumed come back from queryOrder.
 */
package com.vellalia.sdk;

import static org.junit.Assert.assertEquals;

import com.vellalia.sdk.pay.LeyoPay;
import com.vellalia.sdk.pay.callback.LeyoConsumeCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import billing.BillingStub;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends SdkTestBase {

    /**
     * Asks for an order id and then buys gem_60. Both replies are taken off the message list, so
     * the next purchase starts with none pending.
     */
    private JSONObject purchase() throws Exception {
        LeyoBridgeUtil.getOrderId("Game", "onOrderId");
        LeyoBridgeUtil.purchase("Game", "onPurchase", "gem_60", "60 gems", "6.00");
        JSONObject result = new JSONObject(reply("onPurchase"));
        // The purchase must report the same order_id that onOrderId gave.
        assertEquals(new JSONObject(reply("onOrderId")).getString("order_id"), result.getString("order_id"));
        return result;
    }

    @Test
    public void purchaseUnpaidThenPaid() throws Exception {
        initBridge();
        deviceLogin();
        JSONObject unpaid = purchase();
        assertEquals("failed", unpaid.getString("result"));
        assertEquals("gem_60", unpaid.getString("product_id"));
        // From here the purchase reaches the notify URL, so the service marks the order paid.
        BillingStub.setPaying(true);
        JSONObject paid = purchase();
        assertEquals("succeed", paid.getString("result"));
        assertEquals("pay success", paid.getString("msg"));
        assertEquals("gem_60", paid.getString("product_id"));
    }

    @Test
    public void queryAndConsumeOrders() throws Exception {
        initBridge();
        deviceLogin();
        LeyoBridgeUtil.queryOrder("Game", "onOrders");
        assertEquals("[]", reply("onOrders"));
        // This purchase stays unpaid, so only the paid one below may be listed.
        purchase();
        BillingStub.setPaying(true);
        String orderId = purchase().getString("order_id");
        LeyoBridgeUtil.queryOrder("Game", "onOrders");
        JSONArray orders = new JSONArray(reply("onOrders"));
        assertEquals(1, orders.length());
        assertEquals(orderId, orders.getJSONObject(0).getString("order_id"));
        // consume marks the order consumed on the service, which drops it from query_order.
        LeyoBridgeUtil.consume(orderId);
        LeyoBridgeUtil.queryOrder("Game", "onOrders");
        assertEquals("[]", reply("onOrders"));

        // An id the service never made fails with its 404 text through onFailed.
        LeyoPay.getInstance().consume("O-unknown", new LeyoConsumeCallback() {
            @Override
            public void onSuccess() {
                answers.add("consumed");
            }

            @Override
            public void onFailed(String message) {
                answers.add(message);
            }
        });
        assertEquals("order not found", next());
    }

    @Test
    public void productInfoEchoedInCny() throws Exception {
        // Runs without initBridge or login. The price map is expected back unchanged, with
        // currency CNY.
        LeyoBridgeUtil.pullProductInfoList("Game", "onProducts", "{\"gem_60\":\"6.00\"}");
        JSONObject reply = new JSONObject(reply("onProducts"));
        assertEquals("6.00", reply.getJSONObject("productInfo").getString("gem_60"));
        assertEquals("CNY", reply.getString("currencyCode"));
    }
}
