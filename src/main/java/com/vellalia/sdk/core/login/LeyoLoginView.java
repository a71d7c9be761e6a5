/*
 * Shows a modal account and password dialog on the SDK's current activity. When the login button
 * is pressed, non-empty credentials go to the shared server login request for the account-login
 * endpoint. That request stores the token and reports to the caller's callback. Because this path
 * passes isTourist as false, the saved tourist uid is not changed.
 */
package com.vellalia.sdk.core.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.login.callback.LeyoLoginCallback;

/**
 * 账号登录界面: 账号、密码及登录按钮, 首次登录的账号由服务注册
 */
public class LeyoLoginView {

    private static volatile LeyoLoginView instance;

    public static LeyoLoginView getInstance() {
        if (instance == null) {
            synchronized (LeyoLoginView.class) {
                if (instance == null)
                    instance = new LeyoLoginView();
            }
        }
        return instance;
    }

    public void login(LeyoLoginParam loginParam, LeyoLoginCallback callback) {
        Activity activity = LeyoCore.getInstance().getActivity();
        // With no activity there is nothing to attach the dialog to, so the callback fails at once
        // with the same message used when the SDK is not initialised.
        if (activity == null) {
            callback.onLoginFailed("sdk not initialized");
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText accountText = new EditText(activity);
        accountText.setHint("请输入账号");
        final EditText passwordText = new EditText(activity);
        passwordText.setHint("请输入密码");
        // The password variation masks input; it is combined with TYPE_CLASS_TEXT because a
        // variation has no effect without its class.
        passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(accountText);
        layout.addView(passwordText);
        new AlertDialog.Builder(activity)
                .setTitle("账号登录")
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the account is trimmed; the password is sent exactly as typed. An
                        // empty field fails the callback after the dialog has already closed, so
                        // trying again needs a new login call.
                        String account = accountText.getText().toString().trim();
                        String password = passwordText.getText().toString();
                        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                            callback.onLoginFailed("账号或密码为空");
                            return;
                        }
                        LeyoGameServerLogin.getInstance().request("https://data.sdk-service.example/api/v2.Oauth/account_login", "accountLogin", false, callback,
                                "account", account, "password", password);
                    }
                })
                .show();
    }
}
