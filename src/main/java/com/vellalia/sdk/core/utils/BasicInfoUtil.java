/*
 * Reads the app's version name and a user-agent string, each falling back instead of throwing.
 */
package com.vellalia.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebSettings;

/**
 * 应用版本号及UA
 */
public class BasicInfoUtil {

    public static String getVersion(Activity activity) {
        try {
            String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            // A missing version name and a failed lookup both give "1.0".
            return version == null ? "1.0" : version;
        } catch (Exception e) {
            LeyoLogUtil.logE("BasicInfoUtil getVersion Exception\n" + e.getMessage());
            return "1.0";
        }
    }

    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // Falls back to the JVM http.agent property when the WebView user agent is
            // unavailable; that property can be null.
            return System.getProperty("http.agent");
        }
    }
}
