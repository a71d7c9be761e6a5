/*
 * Returns the platform's ANDROID_ID for this app and device, read from secure settings.
 */
package com.vellalia.sdk.core.utils;

import android.app.Activity;
import android.provider.Settings;

/**
 * 设备ID
 */
public class IDUtil {

    public static String getAndroidId(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
