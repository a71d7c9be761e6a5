package com.vellalia.sdk;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.vellalia.sdk.core.LeyoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingTest extends SdkTestBase {

    @Test
    public void queryPhoneBind() throws Exception {
        LeyoSDK.getInstance().queryPhoneBindInfo(bindingCallback);
        assertEquals("failed:sdk not initialized", next());
        initBridge();
        String uid = deviceLogin();
        LeyoSDK.getInstance().queryPhoneBindInfo(bindingCallback);
        assertEquals("false," + uid + ",", next());
        bind("13800000001", null);
        next();
        LeyoSDK.getInstance().queryPhoneBindInfo(bindingCallback);
        assertEquals("true," + uid + ",13800000001", next());
    }

    @Test
    public void bindPhoneView() throws Exception {
        initBridge();
        bind("13800000002", null);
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
}
