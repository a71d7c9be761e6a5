/*
 * Tests SDK initialisation and the protocol, GM-switch, device-id, configs and channel bridge
 * calls. The init helper returns the callback's succeed flag and type as one string, so each init
 * case checks its own answer. Tests that change shared state (the static channel, a system
 * property or the stub service) restore it or replace it.
 */
package com.vellalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.vellalia.sdk.callback.LeyoProtocolCallback;
import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.LeyoInitParam;
import com.vellalia.sdk.core.LeyoSDK;
import com.vellalia.sdk.protocol.ProtocolParam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkservice.SdkServiceStub;

@RunWith(RobolectricTestRunner.class)
public class InitTest extends SdkTestBase {

    private String init(LeyoInitParam param) {
        // The callback answer is "succeed,type", e.g. true,2 for a valid appid and false,1 for a
        // failure.
        LeyoSDK.getInstance().initSDK(activity, param, (succeed, type) -> answers.add(succeed + "," + type));
        return next();
    }

    @Test
    public void initReportsRealNameTypeAndShowsTip() {
        // A valid appid is expected to succeed with type 2 and show a tip listing the appid,
        // channel and version.
        assertEquals("true,2", init(new LeyoInitParam.Builder().setAppid("100001").setChannel("taptap").build()));
        assertTrue(LeyoCore.getInstance().isInitSDK());
        String tip = shadowOf(latestDialog()).getMessage().toString();
        assertTrue(tip, tip.contains("appid: 100001") && tip.contains("channel: taptap") && tip.contains("version: "));

        // A null param and an empty appid both fail with type 1.
        assertEquals("false,1", init(null));
        assertEquals("false,1", init(new LeyoInitParam.Builder().setAppid("").build()));
    }

    @Test
    public void initFailsWhenServiceIsDown() {
        // With the stub service stopped, init must fail and leave the SDK uninitialised.
        SdkServiceStub.stop();
        assertEquals("false,1", init(new LeyoInitParam.Builder().setAppid("100001").build()));
        assertFalse(LeyoCore.getInstance().isInitSDK());
    }

    @Test
    public void bridgeInitForListedChannelAfterProtocolAccepted() throws Exception {
        // The static channel is saved here and restored in finally, so other tests see the
        // original value.
        String channel = Contants.CHANNEL;
        Contants.CHANNEL = "oppo";
        try {
            LeyoBridgeUtil.initSDK("Game", "onInit", activity, "{}");
            AlertDialog protocol = latestDialog();
            String text = ((TextView) shadowOf(protocol).getView()).getText().toString();
            assertTrue(text, text.contains("http://s.company.example/privacy.html")
                    && text.contains("http://s.company.example/user_agreement.html"));
            // Nothing may reach the game until the protocol is accepted; only the positive click
            // lets init report succeed.
            assertTrue(UnityPlayer.MESSAGES.isEmpty());
            click(protocol, AlertDialog.BUTTON_POSITIVE);
            assertEquals("succeed", new JSONObject(reply("onInit")).getString("result"));
        } finally {
            Contants.CHANNEL = channel;
        }
    }

    @Test
    public void protocolRejectAndEmptyLink() {
        LeyoInfoVerify.getInstance().showProtocolView(activity,
                new ProtocolParam.Builder().setPrivacyUrl("").setUserUrl("http://u.example/user.html").build(),
                new LeyoProtocolCallback() {
                    @Override
                    public void onAccept() {
                        answers.add("accept");
                    }

                    @Override
                    public void onReject() {
                        answers.add("reject");
                    }
                });
        String text = ((TextView) shadowOf(latestDialog()).getView()).getText().toString();
        // An empty privacy link must leave the privacy-policy wording out, while the user link
        // still appears.
        assertTrue(text.contains("http://u.example/user.html") && !text.contains("隐私政策"));
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("reject", next());
    }

    @Test
    public void gmSwitchFollowsFlagAndDeviceList() throws Exception {
        initBridge();
        // Each case is the gm flag, the gm_uid list and the expected open value: an empty list
        // opens for everyone, a non-empty list must contain DEVICE_ID, and a false flag stays
        // closed.
        String[][] cases = {{"true", "", "1"}, {"true", "x1," + DEVICE_ID, "1"}, {"true", "x1,x2", "0"}, {"false", "", "0"}};
        for (String[] c : cases) {
            SdkServiceStub.settings().put("gm", Boolean.parseBoolean(c[0])).put("gm_uid", c[1]);
            LeyoBridgeUtil.getGMSwitch("Game", "onGM");
            // The flag and list form the assertion message, so a failing case shows which one it
            // was.
            assertEquals(c[0] + "/" + c[1], c[2], new JSONObject(reply("onGM")).getString("open"));
        }
        // A restarted service has issued no config key yet, so it refuses the params request.
        System.setProperty("leyo.server", SdkServiceStub.start(0));
        LeyoBridgeUtil.getGMSwitch("Game", "onGM");
        // A refused params request is expected to leave the switch closed.
        assertEquals(0, new JSONObject(reply("onGM")).getInt("open"));
    }

    @Test
    public void deviceIdIsAndroidId() {
        assertEquals(DEVICE_ID, LeyoSDK.getInstance().getDeviceId(activity));
    }

    @Test
    public void configsAndChannel() throws Exception {
        LeyoBridgeUtil.getConfigs("Game", "onConfigs");
        JSONObject param = new JSONObject(reply("onConfigs")).getJSONObject("param");
        // Without initBridge, the configs are expected to report both dialogs as shown.
        assertEquals(1, param.getInt("isShowRealAuthDialog"));
        assertEquals(1, param.getInt("isShowPrivacyDialog"));
        // The channel set here is expected to come back unchanged from getChannel.
        LeyoBridgeUtil.setChannel("vivo");
        LeyoBridgeUtil.getChannel("Game", "onChannel");
        assertEquals("vivo", reply("onChannel"));
    }
}
