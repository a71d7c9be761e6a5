/*
 * Plays one session end to end and prints a trace of the Unity messages and [LeyoSDK] lines. It
 * asserts little beyond the helpers' own checks and reply's timeout. call runs one bridge method
 * and then waits for, and discards, the reply to the named method, so each step finishes before
 * the next starts.
 */
package com.vellalia.sdk;

import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.LeyoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: it does Unity's part and no more. SdkTestBase starts the SDK-service stand-in, sets
 * leyo.server, gives the device an ANDROID_ID and builds the game's Activity; this calls the bridge
 * in a game's order, then the LeyoSDK calls that the bridge lacks. UnityPlayer prints each message
 * it receives; each LeyoSDK callback is printed as [LeyoSDK].
 * Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample extends SdkTestBase {

    private void call(String method, Runnable bridgeCall) {
        bridgeCall.run();
        reply(method);
    }

    private static void print(String call, String answer) {
        System.out.println("[LeyoSDK] " + call + " -> " + answer);
    }

    @Test
    public void playAGame() {
        call("onInit", () -> LeyoBridgeUtil.initSDK("Game", "onInit", activity, "{}"));
        call("onConfigs", () -> LeyoBridgeUtil.getConfigs("Game", "onConfigs"));
        call("onChannel", () -> LeyoBridgeUtil.getChannel("Game", "onChannel"));
        call("onLogin", () -> LeyoBridgeUtil.login("Game", "onLogin", "device"));
        call("onGM", () -> LeyoBridgeUtil.getGMSwitch("Game", "onGM"));
        call("onData", () -> LeyoBridgeUtil.uploadGameData("Game", "onData", "{\"level\":5}"));
        call("onData", () -> LeyoBridgeUtil.requestGameData("Game", "onData"));
        // The onOrderId reply is left on the list. reply matches by method name, so it does not
        // block later calls.
        LeyoBridgeUtil.getOrderId("Game", "onOrderId");
        // BillingStub is still unpaid here, so this purchase reports unpaid.
        call("onPurchase", () -> LeyoBridgeUtil.purchase("Game", "onPurchase", "gem_60", "60 gems", "6.00"));
        call("onOrders", () -> LeyoBridgeUtil.queryOrder("Game", "onOrders"));
        call("onSwitch", () -> LeyoBridgeUtil.redeemCodeSwitch("Game", "onSwitch"));
        call("onRedeem", () -> LeyoBridgeUtil.useRedeemCode("Game", "onRedeem", "GIFT100"));
        // The ad must answer onAd three times: call takes the first and the two reply calls take
        // the rest, or the run times out.
        call("onAd", () -> LeyoBridgeUtil.showRewardVideoAd("Game", "onAd", "{}"));
        reply("onAd");
        reply("onAd");
        // No reply comes back; the querySDKEvent below shows whether the event arrived.
        LeyoBridgeUtil.trackEvent("level_up", "{\"level\":5}");

        LeyoSDK.getInstance().queryPhoneBindInfo(bindingCallback);
        print("queryPhoneBindInfo", next());
        // A null code binds with the code the service just sent.
        bind("13800000000", null);
        print("bindPhone", next());
        print("querySDKEvent level_up", querySDKEvent("level_up"));
        accountLogin("player1", "secret");
        print("account login", next());
        LeyoSDK.getInstance().logout(activity);
        // Prints the token read after logout, which LoginTest expects to be empty.
        print("logout", "token \"" + LeyoCore.getInstance().getLoginToken(activity) + "\"");
    }
}
