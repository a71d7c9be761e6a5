/*
 * Robolectric tests for the bridge's reward-video ads, exit confirmation and link opening, built
 * on the shared test base. They call the static bridge methods and check the replies, the latest
 * dialog, and the intents the activity started.
 */
package com.vellalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsExitTest extends SdkTestBase {

    /**
     * Parses the reply for the onAd method name as JSON and returns its result field; consecutive
     * calls are expected to give the ad events in order.
     */
    private String adEvent() throws Exception {
        return new JSONObject(reply("onAd")).getString("result");
    }

    @Test
    public void rewardVideoNeedsInit() throws Exception {
        // Before initBridge there is no activity, so the bridge is expected to fail with code -1
        // instead of starting playback.
        LeyoBridgeUtil.showRewardVideoAd("Game", "onAd", "{}");
        JSONObject failed = new JSONObject(reply("onAd"));
        assertEquals("ad_reward_failed", failed.getString("result"));
        assertEquals("-1", failed.getString("code"));
        assertEquals("no activity to play the reward video on", failed.getString("msg"));
        initBridge();
        LeyoBridgeUtil.showRewardVideoAd("Game", "onAd", "{}");
        assertEquals("ad_reward_started", adEvent());
        assertEquals("ad_reward_finished", adEvent());
        assertEquals("ad_reward_closed", adEvent());
    }

    @Test
    public void exitCancelKeepsGame() {
        initBridge();
        LeyoBridgeUtil.onExit();
        AlertDialog dialog = latestDialog();
        assertEquals("确定要退出游戏吗?", shadowOf(dialog).getMessage().toString());
        // The negative button must close the dialog and leave the activity running.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void linksStartViewIntents() {
        initBridge();
        LeyoBridgeUtil.joinQQGroup("k123");
        Intent qq = shadowOf(activity).getNextStartedActivity();
        // The group key passed in is expected to appear at the end of the deep link the activity
        // is asked to open.
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3Dk123", qq.getDataString());
        LeyoBridgeUtil.openUrl("https://game.example/news");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://game.example/news", view.getDataString());
    }
}
