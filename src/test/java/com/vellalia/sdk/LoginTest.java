/*
 * Checks logins through the Unity bridge and through LeyoSDK against the local SDK service that
 * SdkTestBase starts. Bridge calls answer as UnityPlayer messages, read with reply. LeyoSDK calls
 * answer through loginCallback, read in order with next. The service keeps one user per device,
 * game-server string or account, so repeated logins with one key give equal uids and different
 * keys give different ones.
 */
package com.vellalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.LeyoSDK;
import com.vellalia.sdk.core.login.LeyoLoginParam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends SdkTestBase {

    @Test
    public void bridgeLoginNeedsInitAndKeepsDeviceUid() throws Exception {
        LeyoBridgeUtil.login("Game", "onLogin", "device");
        // Before initSDK the bridge still answers, with result failed, empty ids and a zero
        // cur_time, rather than staying silent.
        assertEquals("{\"result\":\"failed\",\"uid\":\"\",\"userId\":\"\",\"third_id\":\"\",\"cur_time\":0}", reply("onLogin"));
        initBridge();
        LeyoBridgeUtil.login("Game", "onLogin", "device");
        JSONObject first = new JSONObject(reply("onLogin"));
        assertEquals("succeed", first.getString("result"));
        // cur_time is in seconds, since the service's now() divides milliseconds by 1000, so it is
        // compared with seconds here and allowed a one-minute gap.
        assertTrue(Math.abs(first.getLong("cur_time") - System.currentTimeMillis() / 1000) < 60);
        LeyoBridgeUtil.login("Game", "onLogin", "device");
        // A second device login on the same device must reuse the first uid.
        assertEquals(first.getString("uid"), new JSONObject(reply("onLogin")).getString("uid"));
        LeyoBridgeUtil.checkRealName("Game", "onRealName");
        assertEquals("{\"result\":\"succeed\"}", reply("onRealName"));
    }

    @Test
    public void gameServerLogins() {
        initBridge();
        LeyoSDK sdk = LeyoSDK.getInstance();
        sdk.login(new LeyoLoginParam.Builder().setAccountLogin(false).build(), loginCallback);
        String deviceUid = next();
        // login(1, ...) must land on the same user as the non-account LeyoLoginParam login above.
        sdk.login(1, loginCallback);
        assertEquals(deviceUid, next());
        // The service keys these users by the whole game-server string, so server-1:role-7 and
        // server-2:role-7 are two users, and neither is the device user.
        sdk.lyLogin("server-1:role-7", loginCallback);
        String first = next();
        sdk.lyLogin("server-2:role-7", loginCallback);
        String second = next();
        assertNotEquals(first, second);
        assertNotEquals(deviceUid, first);
        // The text matches what the service's require gives for an empty game_server_data.
        sdk.lyLogin("", loginCallback);
        assertEquals("failed:game server data is empty", next());
        sdk.login(null, loginCallback);
        assertEquals("failed:loginParam is null", next());
    }

    @Test
    public void accountLoginView() {
        initBridge();
        accountLogin("player1", "secret");
        String uid = next();
        // Service uids are "u" followed by 100000 plus a counter, for example u100001 for the
        // first user made.
        assertTrue(uid, uid.startsWith("u"));
        accountLogin("player1", "secret");
        assertEquals(uid, next());
        // The first password an account logs in with becomes its password, so a different one is
        // then rejected.
        accountLogin("player1", "other");
        assertEquals("failed:wrong password", next());
        accountLogin("player1", "");
        // This empty-field message differs from the service's English one.
        assertEquals("failed:账号或密码为空", next());
    }

    @Test
    public void logoutClearsToken() {
        initBridge();
        LeyoSDK.getInstance().login(1, loginCallback);
        next();
        // The stored token must be non-empty after login, empty right after logout, and set again
        // by the next login.
        assertNotEquals("", LeyoCore.getInstance().getLoginToken(activity));
        LeyoSDK.getInstance().logout(activity);
        assertEquals("", LeyoCore.getInstance().getLoginToken(activity));
        LeyoSDK.getInstance().login(1, loginCallback);
        next();
        assertNotEquals("", LeyoCore.getInstance().getLoginToken(activity));
    }
}
