/*
 * Collects a real name and ID card number, validates them locally, and submits them to
 * AntiAddictionManager for verification. The close image posts a close event and reports
 * CODE_REALNAME_CANCEL. The submit button posts a verify event; a successful reply posts a success
 * event, dismisses and reports CODE_REALNAME_SUCCESS, while a failure only shows a toast and posts
 * a failed event, leaving the form open for another try. Widgets are created in onCreate, so
 * setContent and setForce take effect only after the dialog is shown.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.game.usdk.GameUSDK;
import com.game.usdk.manager.AntiAddictionManager;
import com.game.usdk.manager.EventManager;
import com.game.usdk.manager.EventManager.Event;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.ResUtil;

import java.util.HashMap;

/**
 * 实名认证窗口
 */
public class GameUSDKRealNameDialog extends Dialog implements View.OnClickListener {
    private View rootView;
    private View closeBtn, okView;
    private TextView title, msgView;


    /**
     * Codes passed to DialogDismissCallback.onDismiss to say how the dialog closed.
     */
    public static final int CODE_REALNAME_CANCEL = 0;
    public static final int CODE_REALNAME_SUCCESS = 1;
    private DialogDismissCallback dismissListn;
    private EditText realNameEdit;
    private EditText idCardEdit;

    /**
     * Used for the toasts in checkParams and in the auth callbacks; onClick skips the request when
     * it is null.
     */
    private Context context;

    public interface DialogDismissCallback {
        /**
         * 关闭实名制窗口回调
         * @param code
         */
        void onDismiss(int code);
    }
    public GameUSDKRealNameDialog(Context context, int themeResId) {
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
        this.context = context;
    }

    public GameUSDKRealNameDialog(Context context) {
        super(context, ResUtil.style(context, "GameSDKNoTransparentDialog"));
        this.context = context;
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

    }





    public void setContent(String msg){
        if(msgView!=null){
            msgView.setText(msg);
        }
    }

    /**
     * Force hides the close image and blocks the back key, so in this class only a successful
     * verification closes the dialog. Before onCreate closeBtn is null and the call is ignored.
     */
    public void setForce(boolean force){
        if(closeBtn!=null){
            closeBtn.setVisibility(force?View.GONE:View.VISIBLE);
            setCancelable(!force);
        }
    }


    /**
     * 初始化控件
     */
    private void initView() {
        rootView = LayoutInflater.from(this.getContext()).inflate(ResUtil.layout(this.getContext(), "gus_view_dialog_realname"), null, false);
        closeBtn = findView("img_dialog_close");
        msgView =  (TextView)findView("text_dialog_msg");
        okView = findView("btn_realname");
        realNameEdit = (EditText)findView("et_realname_name");
        idCardEdit = (EditText)findView("et_realname_idcard");
        okView.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);

    }

    private View findView(String id) {
        // Resource ids are resolved against the SDK's global context rather than the dialog's own
        // context.
        return rootView.findViewById(ResUtil.view(GameUSDK.getInstance().getContext(), id));
    }

    @Override
    public void onClick(View view) {
        if (view == closeBtn ) {
            EventManager.postEvent(Event.EVENT_POLYMERIZATION_REALNAME_CLOSE,null);
            pop();
        }else if(view == okView){
            if(realNameEdit!=null&&idCardEdit!=null){
                final String realName = realNameEdit.getText().toString();
                final  String idCard = idCardEdit.getText().toString();
                // checkParams shows its own toast on failure, so returning here needs no further
                // message.
                if(!checkParams(realName,idCard)){
                    return;
                }
                if(context==null){
                    return;
                }
                // The verify event is posted before the request, so it fires even if the request
                // later fails.
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_REALNAME_VERIFY,null);
                AntiAddictionManager.getInstance().fxRealNameAuthRequest(GameUSDK.getInstance().getContext(), realName, idCard, new RealNameAuthCallBack() {
                    @Override
                    public void authSuccess(String msg) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("msg",msg);
                        EventManager.postEvent(Event.EVENT_POLYMERIZATION_REALNAME_SUCCESS,map);
                        // Here dismiss runs before the callback, the reverse of the order in pop.
                        dismiss();
                        if(dismissListn!=null){
                            dismissListn.onDismiss(CODE_REALNAME_SUCCESS);
                        }
                        CommonUtils.showToast(context,msg);
                    }

                    @Override
                    public void authFail(String msg) {
                        // The dialog stays open on failure so the user can correct the fields and
                        // retry.
                        CommonUtils.showToast(context,msg);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("msg",msg);
                        EventManager.postEvent(Event.EVENT_POLYMERIZATION_REALNAME_FAILED,map);
                    }


                });
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, showing only that toast. A name must be 1
     * to 8 characters and an ID number 15 to 18 characters, so a 17-character ID passes while 14
     * or 19 characters fail on length. The characters themselves are not examined.
     */
    private boolean checkParams(String realName,String idCard){
        if(TextUtils.isEmpty(realName)){
            CommonUtils.showToast(context,"请填写您的姓名");
            return false;
        }else if(realName.length()>8){
            CommonUtils.showToast(context,"请填写您正确的姓名");
            return false;
        }else if(TextUtils.isEmpty(idCard)){
            CommonUtils.showToast(context,"请填写您的身份证号码");
            return false;
        }else if(idCard.length()>18||idCard.length()<15){
            CommonUtils.showToast(context,"请检查身份证号码长度");
            return false;
        }
        return true;
    }

    private void pop() {
        if(dismissListn!=null){
            dismissListn.onDismiss(CODE_REALNAME_CANCEL);
        }
        dismiss();
    }


    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }



    /**
     * Implemented inline in onClick, where success closes the dialog and failure keeps it open.
     */
    public interface RealNameAuthCallBack{
        void authSuccess(String msg);
        void authFail(String msg);
    }

}
