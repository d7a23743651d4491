/*
 * Shows a permission explanation panel with a title and message that, unlike the other dialogs
 * here, the user can dismiss with the back key or by touching outside. onCreate inflates the
 * layout, then pins the window to the top of the screen, horizontally centered. The message view
 * exists only after onCreate, so setNoticeMsg must be called after the dialog is shown.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.ResUtil;

/**
 * 权限说明窗口
 */
public class GameUSDKPermissionDescDialog extends Dialog implements View.OnClickListener {
    private View rootView;

    private TextView title, msgView;



    private DialogDismissCallback dismissListn;








    public interface DialogDismissCallback {
        void onDismiss();
    }
    public GameUSDKPermissionDescDialog(Context context, int themeResId) {
        // Uses the non-transparent dialog style, looked up by name; the themeResId argument is not
        // used.
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
    }

    public GameUSDKPermissionDescDialog(Context context) {
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Gravity TOP | CENTER_HORIZONTAL places the panel at the top edge, and x = 0 adds no
        // horizontal offset from that centered position.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(params);
    }



    public void setNoticeMsg(String msg){
        if(msgView!=null){
            msgView.setText(msg);
        }
    }


    /**
     * 初始化控件
     */
    private void initView() {
        // No click listeners are attached, so dismissal depends on the back key or outside touch
        // enabled in onCreate.
        rootView = LayoutInflater.from(this.getContext()).inflate(ResUtil.layout(this.getContext(), "gus_view_dialog_permission_desc"), null, false);

        title = (TextView)findView("text_dialog_title");

        msgView =  (TextView)findView("text_dialog_msg");


    }

    private View findView(String id) {
        return rootView.findViewById(ResUtil.view(this.getContext(), id));
    }

    @Override
    public void onClick(View view) {

    }

    private void pop() {
        if(dismissListn!=null){
            dismissListn.onDismiss();
        }
        dismiss();
    }





}
