/*
 * Tests the bridge's game-data upload, load, versioning and delete calls and its local record
 * store, checking the onData and onRecord replies.
 */
package com.vellalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest extends SdkTestBase {

    /**
     * Runs one bridge call, then parses the onData reply, so each assertion reads the answer to
     * the call just made.
     */
    private JSONObject call(Runnable bridgeCall) throws Exception {
        bridgeCall.run();
        return new JSONObject(reply("onData"));
    }

    @Test
    public void uploadRequestAndDelete() throws Exception {
        initBridge();
        // Uploading before device login must fail; after login the upload reply carries a positive
        // last_time.
        assertEquals("failed", call(() -> LeyoBridgeUtil.uploadGameData("Game", "onData", "{\"level\":1}")).getString("result"));
        deviceLogin();
        assertTrue(call(() -> LeyoBridgeUtil.uploadGameData("Game", "onData", "{\"level\":2}")).getLong("last_time") > 0);
        JSONObject data = call(() -> LeyoBridgeUtil.requestGameData("Game", "onData"));
        assertEquals("succeed", data.getString("result"));
        assertEquals("{\"level\":2}", data.getString("gameData"));
        // A plain upload is expected to record version 1.0, while uploadGameDataByVer stores the
        // version it is given.
        assertEquals("1.0", data.getString("ver"));
        assertTrue(data.getLong("last_time") > 0);
        call(() -> LeyoBridgeUtil.uploadGameDataByVer("Game", "onData", "{\"level\":3}", "2.3"));
        data = call(() -> LeyoBridgeUtil.requestGameData("Game", "onData"));
        assertEquals("{\"level\":3}", data.getString("gameData"));
        assertEquals("2.3", data.getString("ver"));
        assertEquals("succeed", call(() -> LeyoBridgeUtil.deleteGameData("Game", "onData")).getString("result"));
        // After deleting, loading is expected to fail rather than return empty data.
        assertEquals("failed", call(() -> LeyoBridgeUtil.requestGameData("Game", "onData")).getString("result"));
    }

    @Test
    public void setAndGetRecord() throws Exception {
        initBridge();
        LeyoBridgeUtil.getRecord("Game", "onRecord");
        // Before setRecord the record reads as failed, with an empty login_md5 and is_pay false.
        assertEquals("{\"result\":\"failed\",\"login_md5\":\"\",\"is_pay\":false}", reply("onRecord"));
        LeyoBridgeUtil.setRecord("5f4dcc3b5aa765d61d8327deb882cf99", true);
        LeyoBridgeUtil.getRecord("Game", "onRecord");
        assertEquals("{\"result\":\"succeed\",\"login_md5\":\"5f4dcc3b5aa765d61d8327deb882cf99\",\"is_pay\":true}", reply("onRecord"));
    }
}
