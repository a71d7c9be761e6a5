/*
 * Builds the phone-binding dialog from views made in code: a phone field, a code field, a button
 * that asks the server to send a code, and a 绑定 button that hands the phone number to
 * LeyoAccountBinding. The singleton keeps the latest dialog's code field so getCode can read what
 * the player typed. The Activity comes from LeyoCore, and outcomes flow back through
 * LeyoAccountBindingCallback.
 */
package com.vellalia.sdk.core.binding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.binding.callback.LeyoAccountBindingCallback;
import com.vellalia.sdk.core.http.NetManager;

import org.json.JSONObject;

/**
 * 绑定手机号界面: 手机号、验证码、获取验证码按钮及绑定按钮
 */
public class LeyoMobileBindingView {

    private static volatile LeyoMobileBindingView instance;

    /**
     * Replaced each time bindingPhone runs, so getCode reads the most recently built dialog; it
     * stays null until the first call.
     */
    private EditText mCodeText;

    public static LeyoMobileBindingView getInstance() {
        if (instance == null) {
            synchronized (LeyoMobileBindingView.class) {
                if (instance == null)
                    instance = new LeyoMobileBindingView();
            }
        }
        return instance;
    }

    public void bindingPhone(LeyoAccountBindingCallback callback) {
        Activity activity = LeyoCore.getInstance().getActivity();
        // With no Activity from LeyoCore nothing can be shown, so the caller gets onFailed right
        // away and no dialog is built.
        if (activity == null) {
            callback.onFailed("sdk not initialized");
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText phoneText = new EditText(activity);
        phoneText.setHint("请输入手机号");
        phoneText.setInputType(InputType.TYPE_CLASS_PHONE);
        mCodeText = new EditText(activity);
        mCodeText.setHint("请输入验证码");
        mCodeText.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button sendButton = new Button(activity);
        sendButton.setText("获取验证码");
        // A plain Button inside the layout rather than a dialog button, so pressing it sends the
        // request without closing the dialog.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode(activity, phoneText.getText().toString().trim());
            }
        });
        layout.addView(phoneText);
        layout.addView(mCodeText);
        layout.addView(sendButton);
        // Not cancelable and with only a positive button, so the dialog can only be left through
        // 绑定, which closes it even when the phone field is empty.
        new AlertDialog.Builder(activity)
                .setTitle("绑定手机号")
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String phone = phoneText.getText().toString().trim();
                        if (TextUtils.isEmpty(phone)) {
                            callback.onFailed("手机号为空");
                            return;
                        }
                        // Only the phone number is passed here; the typed code stays reachable
                        // through getCode.
                        LeyoAccountBinding.getInstance().bindPhone(phone, callback);
                    }
                })
                .show();
    }

    private void sendCode(Activity activity, String phone) {
        // An empty or all-space number shows a toast and sends nothing, since the caller already
        // trimmed it.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        NetManager.getInstance(activity).doPostData("https://data.sdk-service.example/api/v2.Oauth/send_code", "sendCode", new NetManager.DataCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                // NetManager delivers both outcomes on the main thread, which is why Toast can be
                // shown directly from these callbacks.
                Toast.makeText(activity, "验证码已发送", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int status, String message) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        }, "phone", phone);
    }

    public String getCode() {
        return mCodeText == null ? "" : mCodeText.getText().toString().trim();
    }
}
