/*
 * With setPaying(false), pay posts onUnpaid to the main thread; otherwise a worker thread POSTs
 * the order id as JSON to notifyUrl and posts onPaid only if the reply's status is 200.
 */
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the billing channel. It answers unpaid unless a test's own call to setPaying(true)
 * says otherwise; then it sends the order's paid notice to the notify URL, as a payment provider's
 * server would, and reports the order paid.
 */
public class BillingStub {

    public interface PayListener {
        void onPaid();

        void onUnpaid(String msg);
    }

    private static boolean sPaying = false;

    public static void setPaying(boolean paying) {
        sPaying = paying;
    }

    public static void pay(Activity activity, String orderId, String price, String notifyUrl, PayListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!sPaying) {
            main.post(() -> listener.onUnpaid("unpaid: order " + orderId + " was not paid"));
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(new JSONObject().put("order_id", orderId).toString().getBytes(StandardCharsets.UTF_8));
                }
                JSONObject answer;
                try (InputStream in = conn.getInputStream()) {
                    answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                if (answer.getInt("status") == 200)
                    main.post(listener::onPaid);
                else
                    main.post(() -> listener.onUnpaid(answer.optString("message")));
            } catch (Exception e) {
                main.post(() -> listener.onUnpaid(String.valueOf(e.getMessage())));
            }
        }).start();
    }

    public static void consume(String orderId) {
        System.out.println("[billing] order delivered: " + orderId);
    }
}
