/*
 * Tests phone binding through LeyoSDK, reading the binding callback's formatted answers with next.
 * The cases cover the not-initialised and not-logged-in failures, a wrong verify code, a
 * successful bind that later queries report, an empty phone number, and a local HTTP server whose
 * reply has no data field.
 */
package com.vellalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.vellalia.sdk.core.LeyoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BindingTest extends SdkTestBase {

    @Test
    public void queryPhoneBind() throws Exception {
        LeyoSDK.getInstance().queryPhoneBindInfo(bindingCallback);
        // Before initialisation the query fails at once; afterwards the answer is the bind flag,
        // the uid and the phone, with the phone empty while unbound.
        assertEquals("failed:sdk not initialized", next());
        initBridge();
        String uid = deviceLogin();
        LeyoSDK.getInstance().queryPhoneBindInfo(bindingCallback);
        assertEquals("false," + uid + ",", next());
        bind("13800000001", null);
        // Discards the bind answer so the query below is checked on its own.
        next();
        LeyoSDK.getInstance().queryPhoneBindInfo(bindingCallback);
        assertEquals("true," + uid + ",13800000001", next());
    }

    @Test
    public void bindPhoneView() throws Exception {
        initBridge();
        bind("13800000002", null);
        // Binding before any device login fails because there is no tourist uid yet.
        assertEquals("failed:游客账号id为空", next());
        String uid = deviceLogin();
        bind("13800000002", "000000x");
        assertEquals("failed:wrong verify code", next());
        bind("13800000002", null);
        assertEquals("true," + uid + ",13800000002", next());
        LeyoSDK.getInstance().bindPhone(bindingCallback);
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("failed:手机号为空", next());
    }

    @Test
    public void replyWithoutDataFails() throws Exception {
        initBridge();
        deviceLogin();
        // Port 0 lets the OS pick a free port; the handler answers every path with status 200 but
        // no data field, which both calls must turn into a failure.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] answer = "{\"status\":200}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            // Points the leyo.server property at the local server for the calls below; finally
            // stops the server even when an assertion fails.
            System.setProperty("leyo.server", "http://127.0.0.1:" + server.getAddress().getPort());
            LeyoSDK.getInstance().queryPhoneBindInfo(bindingCallback);
            assertTrue(next().startsWith("failed:"));
            LeyoSDK.getInstance().bindPhone(bindingCallback);
            AlertDialog dialog = latestDialog();
            ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText("13800000003");
            click(dialog, AlertDialog.BUTTON_POSITIVE);
            assertTrue(next().startsWith("failed:"));
        } finally {
            server.stop(0);
        }
    }
}
