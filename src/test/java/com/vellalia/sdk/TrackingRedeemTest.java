/*
 * Checks event tracking, user properties and redeem codes against the local service, after the
 * device login that @Before runs for every test. Tracked events and user properties are read back
 * from the service itself, through querySDKEvent or SdkServiceStub.userProperties, rather than
 * through bridge replies.
 */
package com.vellalia.sdk;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkservice.SdkServiceStub;

@RunWith(RobolectricTestRunner.class)
public class TrackingRedeemTest extends SdkTestBase {

    /**
     * The device user's uid, which is the key the service files user properties under.
     */
    private String uid;

    @Before
    public void login() throws Exception {
        initBridge();
        uid = deviceLogin();
    }

    @Test
    public void eventsCarrySuperProperties() throws Exception {
        // Super properties are expected in the properties of every later event.
        LeyoBridgeUtil.setSuperProperties("{\"server\":\"s1\"}");
        LeyoBridgeUtil.trackEvent("level_up", "{\"level\":3}");
        // Sending the same event twice must store two entries.
        LeyoBridgeUtil.trackEvent("level_up", "{\"level\":3}");
        JSONArray events = new JSONArray(querySDKEvent("level_up"));
        assertEquals(2, events.length());
        for (int i = 0; i < 2; i++) {
            JSONObject properties = events.getJSONObject(i).getJSONObject("properties");
            assertEquals(3, properties.getInt("level"));
            assertEquals("s1", properties.getString("server"));
        }
        // An event name never sent gives an empty list, not a failure.
        assertEquals(0, new JSONArray(querySDKEvent("never_sent")).length());
    }

    @Test
    public void userSetOnceKeepsSetValues() throws Exception {
        LeyoBridgeUtil.setUserSet("{\"vip\":1}");
        LeyoBridgeUtil.setUserSetOnce("{\"vip\":2,\"first_day\":\"d1\"}");
        // These calls send no reply, so the test waits until the service holds first_day.
        idleUntil(() -> SdkServiceStub.userProperties(uid).has("first_day"));
        // vip stays 1 because set-once skips names the user already has, while first_day is new
        // and is stored.
        assertEquals(1, SdkServiceStub.userProperties(uid).getInt("vip"));
        assertEquals("d1", SdkServiceStub.userProperties(uid).getString("first_day"));
    }

    @Test
    public void redeemSwitchFollowsSettings() throws Exception {
        LeyoBridgeUtil.redeemCodeSwitch("Game", "onSwitch");
        // open follows redeem_switch from the settings file. The change below must show on the
        // very next call.
        assertEquals("{\"result\":\"succeed\",\"open\":1}", reply("onSwitch"));
        SdkServiceStub.settings().put("redeem_switch", 0);
        LeyoBridgeUtil.redeemCodeSwitch("Game", "onSwitch");
        assertEquals("{\"result\":\"succeed\",\"open\":0}", reply("onSwitch"));
    }

    @Test
    public void redeemCodeOncePerUser() throws Exception {
        LeyoBridgeUtil.useRedeemCode("Game", "onRedeem", "VIP7");
        JSONObject used = new JSONObject(reply("onRedeem"));
        assertEquals("succeed", used.getString("result"));
        // Success reports code "0". Failures report the service status, 409 for a code already
        // used and 404 for an unknown one.
        assertEquals("0", used.getString("code"));
        assertEquals("兑换成功", used.getString("msg"));
        // data carries the code's rewards array from the settings file.
        assertEquals("vip_days", used.getJSONArray("data").getJSONObject(0).getString("item"));
        LeyoBridgeUtil.useRedeemCode("Game", "onRedeem", "VIP7");
        // The service keeps used codes per user, so each user may use a code only once.
        assertEquals("{\"result\":\"failed\",\"code\":\"409\",\"msg\":\"redeem code already used\",\"data\":\"\"}", reply("onRedeem"));
        LeyoBridgeUtil.useRedeemCode("Game", "onRedeem", "NO-SUCH-CODE");
        assertEquals("404", new JSONObject(reply("onRedeem")).getString("code"));
    }
}
