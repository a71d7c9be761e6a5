/*
 * Stores the uid returned by device login in the app's private shared preferences, so it survives
 * restarts; reading it before any device login returns an empty string.
 */
package com.vellalia.sdk.core.login;

import android.app.Activity;
import android.content.Context;

/**
 * 游客账号: 设备登录的uid保存在SharedPreferences
 */
public class LeyoTouristLogin {

    private static final String SP_NAME = "leyo_sdk";

    private static final String TOURIST_UID = "tourist_uid";

    private static volatile LeyoTouristLogin instance;

    public static LeyoTouristLogin getInstance() {
        if (instance == null) {
            synchronized (LeyoTouristLogin.class) {
                if (instance == null)
                    instance = new LeyoTouristLogin();
            }
        }
        return instance;
    }

    public String getTouristUid(Activity activity) {
        return activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(TOURIST_UID, "");
    }

    void setTouristUid(Activity activity, String uid) {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // an immediate getTouristUid already sees the new uid.
        activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(TOURIST_UID, uid).apply();
    }
}
