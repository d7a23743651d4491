/*
 * Builds one holo-light AlertDialog in the constructor with a fixed title and question, and show
 * may be called on it more than once. Back cannot cancel it, so the person must press one of its
 * two buttons, which forward to the Callback's onConfirm or onCancel.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Confirm/cancel dialog before the game exits.
 */
public class ExitDialog {

    private final AlertDialog dialog;

    /**
     * The callback is captured by both button listeners and is only called when a button is
     * pressed.
     */
    public ExitDialog(Activity context, final Callback callback) {
        dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("温馨提示")
                .setMessage("您确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("确 定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton("取 消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public interface Callback {
        void onConfirm();

        void onCancel();
    }
}
