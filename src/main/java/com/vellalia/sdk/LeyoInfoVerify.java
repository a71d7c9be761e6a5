/*
 * Shows a modal agreement dialog that lists the user-agreement and privacy-policy links and
 * reports the player's choice through LeyoProtocolCallback. The single lazily created instance
 * builds a fresh dialog on every showProtocolView call, so nothing carries over between calls.
 */
package com.vellalia.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.vellalia.sdk.callback.LeyoProtocolCallback;
import com.vellalia.sdk.protocol.ProtocolParam;

/**
 * 用户协议及隐私政策弹窗
 */
public class LeyoInfoVerify {

    /**
     * volatile so the double-checked creation in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile LeyoInfoVerify instance;

    public static LeyoInfoVerify getInstance() {
        if (instance == null) {
            synchronized (LeyoInfoVerify.class) {
                if (instance == null)
                    instance = new LeyoInfoVerify();
            }
        }
        return instance;
    }

    public void showProtocolView(Activity activity, ProtocolParam param, LeyoProtocolCallback callback) {
        StringBuilder text = new StringBuilder("请阅读并同意以下协议后开始游戏");
        // TextUtils.isEmpty is true for null as well as "", so a missing URL just leaves its line
        // out; with both missing only the prompt remains.
        if (!TextUtils.isEmpty(param.mUserUrl))
            text.append("\n《用户协议》 ").append(param.mUserUrl);
        if (!TextUtils.isEmpty(param.mPrivacyUrl))
            text.append("\n《隐私政策》 ").append(param.mPrivacyUrl);
        TextView textView = new TextView(activity);
        textView.setPadding(48, 24, 48, 24);
        textView.setText(text.toString());
        // Turns the appended URLs into clickable spans; the movement method set next is what lets
        // a tap on them actually open the link.
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Not cancelable, so neither back press nor an outside tap closes it; the player must
        // press 同意 or 拒绝, and each button closes the dialog and calls exactly one callback method.
        new AlertDialog.Builder(activity)
                .setTitle("用户协议和隐私政策")
                .setView(textView)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onAccept();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onReject();
                    }
                })
                .show();
    }
}
