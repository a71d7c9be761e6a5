/*
 * Shows a simple alert with a title, a message and one confirm button that only closes it. Call it
 * on the main thread with a live activity, since the dialog is built and shown at once.
 */
package com.vellalia.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 提示框
 */
public class LeyoTipDialog {

    private static volatile LeyoTipDialog instance;

    public static LeyoTipDialog getInstance() {
        if (instance == null) {
            synchronized (LeyoTipDialog.class) {
                if (instance == null)
                    instance = new LeyoTipDialog();
            }
        }
        return instance;
    }

    public void show(Activity activity, String title, String msg) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }
}
