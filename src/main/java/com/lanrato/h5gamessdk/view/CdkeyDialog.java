/*
 * Shows a dialog that cannot be cancelled and holds one key field and an OK button. Each click
 * trims the field and refuses an empty key with a toast. Otherwise it hands the uid and the key to
 * LoginManager.checkCdkey. On success the dialog dismisses itself and then tells the activate
 * listener. On failure it only toasts the server's message and stays open for another try.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * Asks for the activation key a new account needs before its login completes; it closes only when
 * the server accepts a key.
 */
public class CdkeyDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Account the key is checked for, fixed when the dialog is built.
     */
    private final String uid;
    private EditText cdkeyEdit;
    /**
     * May stay null; a success then only dismisses the dialog.
     */
    private OnCdkeyActivateListener activateListener;

    public CdkeyDialog(Context context, String uid) {
        // The theme is looked up by name through SDKAppManager's resource-name mapping, so the
        // style resource must exist under that mapped name.
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        this.uid = uid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(getContext()).inflate(
                ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_CDKEY")), null, false);
        // Views are found by id name at runtime, so the inflated layout must hold et_cdkey and
        // btn_ok, or these lookups yield null.
        cdkeyEdit = (EditText) rootView.findViewById(ResourceMan.getResourceId(getContext(), "et_cdkey"));
        rootView.findViewById(ResourceMan.getResourceId(getContext(), "btn_ok")).setOnClickListener(this);
        setContentView(rootView);
        // With neither back nor an outside touch closing it, the dialog's own code closes it only
        // after the server accepts a key.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setOnCdkeyActivateListener(OnCdkeyActivateListener activateListener) {
        this.activateListener = activateListener;
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so a key of only spaces counts as empty and is never sent.
        String cdkey = cdkeyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(cdkey)) {
            CommonUtils.showToast(getContext(), "请输入激活码");
            return;
        }
        LoginManager.getInstance().checkCdkey(uid, cdkey, new BaseGameSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle data) {
                // Dismissed before the listener runs, so the listener sees the dialog already
                // closed.
                dismiss();
                if (activateListener != null) {
                    activateListener.onActivated();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonUtils.showToast(getContext(), msg);
            }
        });
    }

    public interface OnCdkeyActivateListener {
        void onActivated();
    }
}
