/*
 * Shows a plain notice with a message and close and OK buttons, both of which close it. The layout
 * is inflated in onCreate, and the window width is set from ScreenUtils.dip2px(context, 345).
 * setNoticeMsg only takes effect once the dialog has been created. Closing notifies the optional
 * listener and then dismisses; the back key and outside taps are disabled.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;

public class SQNoticeDialog extends Dialog implements View.OnClickListener {
    private View rootView;
    private View closeBtn;
    private View okView;
    private TextView msgView;
    private TextView title;

    private DialogDismissCallback dismissListn;

    public SQNoticeDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
    }

    public SQNoticeDialog(Context context, int theme) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Overrides the window width through its layout attributes after the content view has been
        // set.
        getWindow().getAttributes().width = ScreenUtils.dip2px(getContext(),345);
    }

    /**
     * msgView is created in onCreate, so a message set before the first show is dropped rather
     * than stored.
     */
    public void setNoticeMsg(String msg) {
        if (msgView != null)
            msgView.setText(msg);
    }

    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(
                ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_NOTICE")), null, false);
        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_dialog_msg");
        okView = (Button) findView("btn_ok");
        okView.setOnClickListener(this);

        closeBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    private View findView(String ids) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), ids));
    }

    @Override
    public void onClick(View v) {
        // Both buttons share one outcome; there is no separate cancel callback.
        if (v == closeBtn || v == okView) {
            pop();
        }
    }

    /**
     * The listener runs before dismiss, for both the close and the OK button.
     */
    private void pop() {
        if (dismissListn != null) {
            dismissListn.onDismiss();
        }
        dismiss();
    }

    public interface DialogDismissCallback {
        void onDismiss();
    }
}
