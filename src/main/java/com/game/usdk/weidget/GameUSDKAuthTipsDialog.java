/*
 * Shows a non-cancelable tips dialog whose message text is set by the caller and which closes only
 * through its close image or OK button. The view tree is built in onCreate, so setTipsMsg has
 * effect only after the dialog has been shown once. Both buttons route to the same pop path, which
 * notifies the optional dismiss callback before dismissing.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.ResUtil;

/**
 * 认证提示窗口
 */
public class GameUSDKAuthTipsDialog extends Dialog implements View.OnClickListener {
    private View rootView;
    private View closeBtn, okView;
    private TextView title, msgView;
    private boolean force;



    private DialogDismissCallback dismissListn;
    public interface DialogDismissCallback {
        void onDismiss();
    }
    /**
     * Both constructors ignore any passed theme and resolve the shared common dialog style by name
     * through ResUtil.
     */
    public GameUSDKAuthTipsDialog(Context context, int themeResId) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
    }

    public GameUSDKAuthTipsDialog(Context context) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setContentView because it is what creates rootView.
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }





    /**
     * Before onCreate msgView is still null, so text passed here is dropped rather than stored.
     */
    public void setTipsMsg(String tips){
        if(msgView!=null){
            msgView.setText(tips);
        }
    }


    /**
     * 初始化控件
     */
    private void initView() {
        rootView = LayoutInflater.from(this.getContext()).inflate(ResUtil.layout(this.getContext(), "gus_view_dialog_auth_tips"), null, false);
        closeBtn = findView("img_dialog_close");
        msgView =  (TextView)findView("text_dialog_msg");
        okView = (Button)findView("btn_ok");
        okView.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    private View findView(String id) {
        return rootView.findViewById(ResUtil.view(this.getContext(), id));
    }

    @Override
    public void onClick(View view) {
        if (view == closeBtn||view == okView) {
            pop();
        }
    }

    /**
     * The callback runs before dismiss is called, while the dialog is still showing.
     */
    private void pop() {
        if(dismissListn!=null){
            dismissListn.onDismiss();
        }
        dismiss();
    }

    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    /**
     * The flag is only stored and read back by isForce; it does not change cancelability here.
     */
    public void setForce(boolean force) {

        this.force = force;
    }

    public boolean isForce()
    {
        return force;
    }
}
