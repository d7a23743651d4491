/*
 * Builds a general-purpose dialog with a title, message, close image and two configurable buttons,
 * all found by resource name through ResUtil. onCreate inflates the layout and wires only the
 * close image to pop, which calls the optional dismiss callback and then dismisses; the two
 * buttons get whatever listeners the caller supplies. Because the widget fields are filled only in
 * onCreate, setTitle and setButton1/2 do nothing before the first show, while setMessage also
 * stores its text. onCreate makes the dialog non-cancelable, and setForce adjusts back-key
 * cancelation after that.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.ResUtil;

/**
 * 通用窗口
 */
public class GameUSDKCommonDialog extends Dialog implements View.OnClickListener {
    private View rootView;
    private View closeBtn;
    private Button btn1, btn2;
    private TextView title, msgView;

    private boolean force;

    /**
     * Kept separately so getMessage returns the last text even if it was set before the message
     * view existed.
     */
    private String message;

    private DialogDismissCallback dismissListn;
    public interface DialogDismissCallback {
        void onDismiss();
    }
    public GameUSDKCommonDialog(Context context, int themeResId) {
        super(context, ResUtil.style(context, "GameSDKCommonDialog"));
    }

    public GameUSDKCommonDialog(Context context) {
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
        // This overrides any earlier setForce(false), so setForce only has lasting effect once it
        // is called after onCreate.
        setCancelable(false);

    }



    
    /**
     * 初始化控件
     */
    private void initView() {
        rootView = LayoutInflater.from(this.getContext()).inflate(ResUtil.layout(this.getContext(), "gus_view_dialog_common"), null, false);
        title = (TextView)findView("text_dialog_title");
        closeBtn = findView("img_dialog_close");
        msgView = (TextView)findView("text_dialog_msg");
        btn1 = (Button)findView("btn_1");
        btn2 = (Button)findView("btn_2");





        // btn1 and btn2 get no listener here; their clicks do whatever setButton1 or setButton2
        // attach, and they dismiss the dialog only if that listener does.
        closeBtn.setOnClickListener(this);


    }

    private View findView(String id) {
        return rootView.findViewById(ResUtil.view(this.getContext(), id));
    }

    @Override
    public void onClick(View view) {
        if (view == closeBtn) {
            pop();
        }

    }

    private void pop() {
        if(dismissListn!=null){
            dismissListn.onDismiss();
        }
        dismiss();
    }

    public void setTitle(String s) {
        if(title!=null){
            title.setText(s);
            // A null or empty title hides the view, e.g. setTitle("") sets it to GONE.
            title.setVisibility(TextUtils.isEmpty(s)?View.GONE:View.VISIBLE);
        }
    }


    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    public void setForce(boolean force) {
        this.force = force;
        updateForce(force);
    }

    private void updateForce(boolean force) {
        // force true blocks the back key; outside touch stays disabled either way because onCreate
        // turned it off.
        setCancelable(!force);
    }

    public boolean isForce()
    {
        return force;
    }

    public void setMessage(String message) {
        this.message = message;
        if(msgView!=null){
            msgView.setText(message);
        }
    }

    public String getMessage() {
        return message;
    }

    public void setButton1(String text, View.OnClickListener listener){
        if(btn1!=null){
            btn1.setText(text);
            btn1.setOnClickListener(listener);
            // The same empty rule as the title applies: passing "" hides the button, so a
            // one-button dialog leaves the other text empty.
            btn1.setVisibility(TextUtils.isEmpty(text)?View.GONE:View.VISIBLE);
        }
    }
    public void setButton2(String text, View.OnClickListener listener){
        if(btn2!=null){
            btn2.setText(text);
            btn2.setOnClickListener(listener);
            btn2.setVisibility(TextUtils.isEmpty(text)?View.GONE:View.VISIBLE);
        }

    }


}
