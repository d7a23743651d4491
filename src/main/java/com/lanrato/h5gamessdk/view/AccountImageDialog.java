/*
 * Builds a dialog that cannot be cancelled from a layout looked up by resource name and fills in
 * the account and password. Its button renders the layout into a bitmap, inserts the bitmap into
 * the media store and closes the dialog.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * Shows a new account and its password; its button saves the dialog as a picture in the gallery so
 * the user keeps them, and closes it.
 */
public class AccountImageDialog extends BaseDialog implements View.OnClickListener {

    private final View rootView;
    private final TextView accountText;
    private final TextView pwdText;
    private final View tipsView;

    public AccountImageDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        // The layout is inflated first so the fields below can be looked up on rootView before
        // setContentView attaches it.
        rootView = LayoutInflater.from(getContext()).inflate(
                ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_SAVE_ACCOUNT")), null, false);
        accountText = (TextView) findView("tv_save_account");
        pwdText = (TextView) findView("tv_save_pwd");
        tipsView = findView("tv_save_tips");
        findView("btn_ok").setOnClickListener(this);
        setContentView(rootView);
        // Neither an outside touch nor the back key closes the dialog; only the button does, so
        // the user always reaches the save step.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private View findView(String id) {
        return rootView.findViewById(ResourceMan.getResourceId(getContext(), id));
    }

    public void showDialog() {
        show();
    }

    public void setAccountInfo(String account, String pwd) {
        accountText.setText(account);
        pwdText.setText(pwd);
    }

    /**
     * 1 (the only state callers use) shows the save tips line.
     */
    public void setTipsState(int state) {
        tipsView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        String saved = null;
        try {
            // This uses the laid-out size; a zero width or height makes createBitmap throw, and
            // the catch turns that into the failure toast.
            Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
            rootView.draw(new Canvas(bitmap));
            // insertImage returns null when the insert fails, which also selects the failure text.
            saved = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, "account", null);
        } catch (Exception e) {
            Logger.e("save account image fail: " + e);
        }
        CommonUtils.showToast(getContext(), saved != null ? "帐号密码已截图保存到相册" : "截图保存失败，请牢记您的帐号密码");
        dismiss();
    }
}
