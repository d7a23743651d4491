/*
 * Shows a non-cancelable notice dialog with a caller-set message, closed only by its close image
 * or OK button. onCreate inflates the notice layout by resource name and wires both buttons to
 * pop, which runs the optional dismiss callback before dismissing. The message view exists only
 * after onCreate, so setNoticeMsg has effect only once the dialog has been shown.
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
 * 公告窗口
 */
public class GameUSDKNoticeDialog extends Dialog implements View.OnClickListener {
    private View rootView;
    private View closeBtn, okView;
    private TextView title, msgView;



    private DialogDismissCallback dismissListn;
    public interface DialogDismissCallback {
        void onDismiss();
    }
    public GameUSDKNoticeDialog(Context context, int themeResId) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
    }

    public GameUSDKNoticeDialog(Context context) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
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
        // With outside touch and the back key both disabled, the dialog leaves the screen through
        // the buttons' pop path.
        setCancelable(false);

    }





    /**
     * Text passed before the first show is dropped, since msgView is still null then.
     */
    public void setNoticeMsg(String msg){
        if(msgView!=null){
            msgView.setText(msg);
        }
    }


    /**
     * 初始化控件
     */
    private void initView() {
        rootView = LayoutInflater.from(this.getContext()).inflate(ResUtil.layout(this.getContext(), "gus_view_dialog_notice"), null, false);
        closeBtn = findView("img_dialog_close");
        msgView =  (TextView)findView("text_dialog_msg");
        okView = (Button)findView("btn_ok");
        okView.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);

    }

    private View findView(String id) {
        return rootView.findViewById(ResUtil.view(this.getContext(), id));
    }

    @Override
    public void onClick(View view) {
        // Close and OK lead to the same result; which button was tapped is not reported to the
        // callback.
        if (view == closeBtn||view == okView) {
            pop();
        }
    }

    private void pop() {
        if(dismissListn!=null){
            dismissListn.onDismiss();
        }
        dismiss();
    }



}
