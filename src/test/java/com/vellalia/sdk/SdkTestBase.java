/*
 * Gives every test one harness with two ways to read SDK answers. Bridge calls answer as
 * UnityPlayer messages, taken with reply. LeyoSDK calls answer through the callbacks here, which
 * fill answers, taken with next. Both wait in idleUntil, which keeps running the main looper, so
 * work posted to it runs while the test waits. The dialog helpers take the latest AlertDialog and
 * type into its form children by index, which ties them to the dialog's layout order.
 */
package com.vellalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;
import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.LeyoSDK;
import com.vellalia.sdk.core.binding.LeyoMobileBindingView;
import com.vellalia.sdk.core.binding.bean.LeyoAccountBindingResult;
import com.vellalia.sdk.core.binding.callback.LeyoAccountBindingCallback;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.login.LeyoLoginParam;
import com.vellalia.sdk.core.login.bean.LeyoLoginResult;
import com.vellalia.sdk.core.login.callback.LeyoLoginCallback;
import com.vellalia.sdk.core.tracking.LeyoQuerySDKEventParam;
import com.vellalia.sdk.core.tracking.callback.LeyoQuerySDKEventCallback;
import com.vellalia.sdk.core.tracking.LeyoTracking;
import com.vellalia.sdk.pay.LeyoPay;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import billing.BillingStub;
import sdkservice.SdkServiceStub;

/**
 * Starts the SDK-service stand-in, points leyo.server at it, gives the device an ANDROID_ID and
 * builds the game's Activity. The SDK keeps its state in static singletons, so each test starts
 * from fresh ones.
 */
public abstract class SdkTestBase {

    /**
     * startHost writes this as the ANDROID_ID, so every test logs in from the same device into
     * freshly cleared service state.
     */
    protected static final String DEVICE_ID = "9774d56d682e549c";

    /**
     * Built fresh in startHost and handed to the SDK as its Activity and context.
     */
    protected Activity activity;

    /** What the SDK's callbacks answered, in order. */
    protected final List<String> answers = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        // start(0) lets the system pick a free port and returns the base URL. start also clears
        // every service map and counter, so users, orders and codes never carry over between
        // tests.
        System.setProperty("leyo.server", SdkServiceStub.start(0));
        // Nulls each singleton's instance field by reflection so that getInstance builds a new
        // one. If a class lacks a field of that name, getDeclaredField throws and the test errors.
        for (Class<?> type : new Class<?>[]{LeyoCore.class, LeyoGameServerLogin.class, LeyoTracking.class,
                LeyoPay.class, QdSdk.class, LeyoMobileBindingView.class})
            setStatic(type, "instance", null);
        // Resets the bridge's init flags, so each test starts with an uninitialised bridge.
        setStatic(LeyoBridgeUtil.class, "isCallInit", false);
        setStatic(LeyoBridgeUtil.class, "isInit", false);
        // Otherwise reply could pick up a message left by an earlier test.
        UnityPlayer.MESSAGES.clear();
        BillingStub.setPaying(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set after the Activity exists, because it needs its ContentResolver.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    /**
     * Only static fields work here, since set gets a null target. setAccessible opens private
     * fields.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper (and its delayed messages) until done holds. */
    protected static void idleUntil(BooleanSupplier done) {
        // Tries at most 1000 rounds. Each round advances the looper clock by 50 ms and sleeps 5 ms
        // of real time, so a wait covers about 50 s of looper time and at least 5 s of wall time
        // before it fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep gives threads outside the looper, such as the HTTP server's and
                // BillingStub's, time to finish.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more, so a condition met in the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Success records the bare uid and failure records failed: plus the message, so tests compare
     * plain strings.
     */
    protected final LeyoLoginCallback loginCallback = new LeyoLoginCallback() {
        @Override
        public void onLoginSuccess(LeyoLoginResult result) {
            answers.add(result.getUid());
        }

        @Override
        public void onLoginFailed(String error) {
            answers.add("failed:" + error);
        }
    };

    protected final LeyoAccountBindingCallback bindingCallback = new LeyoAccountBindingCallback() {
        @Override
        public void onSuccess(LeyoAccountBindingResult result) {
            // Joins isBind, uid and phone with commas.
            answers.add(result.isBind() + "," + result.getUid() + "," + result.getPhone());
        }

        @Override
        public void onFailed(String errorMsg) {
            answers.add("failed:" + errorMsg);
        }
    };

    protected String next() {
        // Takes answers oldest first, waiting until at least one exists.
        idleUntil(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    /** Waits for the next message that Unity's method receives, and takes it. */
    protected static String reply(String method) {
        // Matches on method name only, not on game object. It takes the earliest matching message,
        // so two pending replies for one method come back in the order they were sent.
        idleUntil(() -> find(method) != null);
        String[] message = find(method);
        // Removing the message keeps the same reply from being read twice; element 2 is its text.
        UnityPlayer.MESSAGES.remove(message);
        return message[2];
    }

    private static String[] find(String method) {
        // Iterating a synchronizedList needs its lock held, because UnitySendMessage may add to it
        // from another thread.
        synchronized (UnityPlayer.MESSAGES) {
            for (String[] message : UnityPlayer.MESSAGES)
                if (message[1].equals(method))
                    return message;
        }
        return null;
    }

    protected void initBridge() {
        LeyoBridgeUtil.initSDK("Game", "onInit", activity, "{}");
        // Fails the test unless the init reply is a bare succeed. Tests that need an initialised
        // SDK call this first.
        assertEquals("{\"result\":\"succeed\"}", reply("onInit"));
    }

    protected void accountLogin(String account, String password) {
        LeyoSDK.getInstance().login(new LeyoLoginParam.Builder().setAccountLogin(true).build(), loginCallback);
        // Assumes the login dialog is the latest AlertDialog, with the account field at child 0
        // and the password at child 1.
        AlertDialog dialog = latestDialog();
        ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(0)).setText(account);
        ((EditText) form.getChildAt(1)).setText(password);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    /** Types the phone, asks for a code, types the given code (or the one sent) and binds. */
    protected void bind(String phone, String code) {
        LeyoSDK.getInstance().bindPhone(bindingCallback);
        AlertDialog dialog = latestDialog();
        ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(0)).setText(phone);
        // Remembers the current code so that the wait below ends only on a newly sent one. Child 2
        // is the button that asks for a code. A null code argument types in the code the service
        // sent.
        String before = SdkServiceStub.lastCode(phone);
        form.getChildAt(2).performClick();
        idleUntil(() -> SdkServiceStub.lastCode(phone) != null && !SdkServiceStub.lastCode(phone).equals(before));
        ((EditText) form.getChildAt(1)).setText(code != null ? code : SdkServiceStub.lastCode(phone));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    protected String deviceLogin() throws Exception {
        LeyoBridgeUtil.login("Game", "onLogin", "device");
        // Needs initBridge first, or the reply is failed with an empty uid.
        return new JSONObject(reply("onLogin")).getString("uid");
    }

    protected String querySDKEvent(String name) {
        LeyoSDK.getInstance().querySDKEvent(new LeyoQuerySDKEventParam.Builder().setEventName(name).build(),
                new LeyoQuerySDKEventCallback() {
                    @Override
                    public void onSuccess(String events) {
                        answers.add(events);
                    }

                    @Override
                    public void onFailed(String msg) {
                        answers.add("failed:" + msg);
                    }
                });
        // Returns the event list exactly as the callback got it, or failed: plus the message.
        return next();
    }

    protected static AlertDialog latestDialog() {
        // Robolectric keeps the last shown AlertDialog, so callers assume the SDK has just shown
        // theirs.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles the main looper once, so work posted by the click runs before returning. Answers
        // that come over the network still need next or reply to wait for them.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
