/*
 * Clears the login token held by LeyoGameServerLogin, so getLoginToken returns an empty string
 * until the next successful login; the saved tourist uid is left untouched.
 */
package com.vellalia.sdk.core.login;

import android.app.Activity;

import com.vellalia.sdk.core.utils.LeyoLogUtil;

/**
 * 登出: 清除登录token, 直到下次登录
 */
public class LeyoLogin {

    private static volatile LeyoLogin instance;

    public static LeyoLogin getInstance() {
        if (instance == null) {
            synchronized (LeyoLogin.class) {
                if (instance == null)
                    instance = new LeyoLogin();
            }
        }
        return instance;
    }

    public void logout(Activity activity) {
        LeyoLogUtil.logI("LeyoLogin logout");
        LeyoGameServerLogin.getInstance().setLoginToken("");
    }
}
