/*
 * Account registration screen of the login flow. initView wires up the agreement checkbox, the
 * register button, the two login-switch links and the edit fields. If the account field is empty,
 * it then asks the server for a generated account and fills in a generated password. When the
 * account field loses focus, its text goes to a server check, and parseAccountCheckResult turns
 * the JSON reply into a toast or a phone-number hint. Clicking register validates the input and
 * calls LoginManager.register; on success the activity closes and, for generated accounts, a
 * dialog shows the account and password. Static fields of NormalLoginFragment and
 * PhoneInitFragment carry the chosen login type and any phone number to the next view.
 */
package com.lanrato.h5gamessdk.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.view.AccountImageDialog;
import com.lanrato.h5gamessdk.view.SQAgreementDialog;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * @Desc: 账号注册.
 */

public class NormalRegFragment extends BaseUserFragment{
    public static final String TAG = "NormalRegFragment";

    //自动生成账号的特征码
    private static final String PROFIX_AUTO_ACCOUNT = "tgzh";
    //自动生成密码的特征码
    private static final String PROFIX_AUTO_PWD = "tg";

    private View tv_reg_titles;
    private View layout_reg_register_service;
    private CheckBox ckb_user_agreement;
    private TextView tv_register_service;

    protected TextView tv_go_phone;
    protected TextView tv_go_account;

    /**
     * Set to true once registration succeeds, and read by the account-check callback so that a
     * check reply arriving after registration shows no toast; a failed registration sets it back
     * to false.
     */
    private boolean isRegSuccess = false;

    @Override
    public void init() {
        super.init();

        Logger.i(TAG,"init");
    }

    @Override
    public void initView() {
        super.initView();

        Logger.i(TAG, "initView");

        // Posted every time the view is built, before any field is looked up.
        SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHOW_QUICKLOGIN_DIALOG);

        tv_reg_titles = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_reg_titles"));
        layout_reg_register_service = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "layout_reg_register_service"));
        //用户协议选择按钮
        ckb_user_agreement = (CheckBox) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "ckb_user_agreement"));
        ckb_user_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_CEHCKED_AGREEMENT);
                } else {
                    SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_UNCEHCKED_AGREEMENT);
                }
            }
        });
        // The box starts ticked when isShowLogo is false or the agreement manager reports it as
        // checked. Because the listener is attached first, a call that changes the box's state
        // also posts the matching agreement event.
        boolean isAgreeAgreement = !AccountManager.getInstance().isShowLogo() || AgreementManager.getInstance().isAgreementChecked();
        ckb_user_agreement.setChecked(isAgreeAgreement);

        //用户协议内容
        tv_register_service = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_register_service"));
        tv_register_service.setClickable(true);
        tv_register_service.setOnClickListener(this);

        //注册按钮
        btn_user_action = (Button) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_user_action"));
        btn_user_action.setOnClickListener(this);

        //登录切换
        tv_go_phone = (TextView)mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_phone_login"));
        tv_go_phone.setOnClickListener(this);
        tv_go_account = (TextView)mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_account_login"));
        tv_go_account.setOnClickListener(this);

        //open虚拟键盘上的按钮监听回车键
        registerSoftInputDoneEvent(et_login_pwd, new SoftInputDoneEvent() {
            @Override
            public void doneEvent() {
                // Lets the keyboard's done key on the password field act exactly like tapping the
                // register button.
                if (btn_user_action != null) {
                    btn_user_action.performClick();
                }
            }
        });

        //用户名编辑框内容删除的监听
        registerCleanEditText(et_login);

        //密码编辑框内容删除的监听
        registerCleanEditText(et_login_pwd, "iv_clean2");

        //让用户名编辑框获得焦点
        et_login.setFocusable(true);
        et_login.requestFocus();
        et_login.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Logger.d("account reg, focus change! hasFocus:" + hasFocus);
                // The check runs only when focus leaves the field, with whatever text is there,
                // including an empty string.
                if (!hasFocus){
                    //注册页校验提醒
                    final String accountStr = et_login.getText().toString();
                    // onFailure is empty, so a failed check shows nothing to the user.
                    LoginManager.getInstance().checkAccount(getActivity(), accountStr, new SDKCallback() {
                        @Override
                        public void onFinished(String finishMsg) {
                            if (isRegSuccess){
                                return;
                            }
                            parseAccountCheckResult(accountStr, finishMsg);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            }
        });

        //尝试申请账号
        requestAutoSetAccount();
    }

    /**
     * 解析校验账号的返回结果
     * @param accountStr
     * @param result
     */
    private void parseAccountCheckResult(String accountStr, String result){
        // Expects a reply shaped like {code, msg, data:{is_phone}}. A reply with no data object
        // throws inside the try and is only printed by printStackTrace.
        try {
            Logger.i("parseAccountCheckResult() accountStr:"+accountStr+",info:"+result);
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg", "");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            int accountIsPhone = dataObject.optInt("is_phone", 0);//缺省为0，1 表示输入的是手机号
            // The server says the text is a phone number, so it is kept in
            // NormalLoginFragment.phoneNum for the phone login view, and no msg toast is shown.
            if (accountIsPhone == 1){//账号所在的位置是手机号
                CommonUtils.showToast(SDKAppManager.getInstance().getContext(), "您输入的是手机号，请切换至手机登录");
                NormalLoginFragment.phoneNum = accountStr;
            }else{
                // Any code other than 2 shows the server's msg, for example code 0 with a msg
                // shows that msg; code 2 is only logged.
                if (status != 2) {
                    CommonUtils.showToast(SDKAppManager.getInstance().getContext(), msg);
                } else {
                    Logger.e("checkAccount fail: " + jsonObject.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否是自动设置的账号
     * @param account
     * @return
     */
    private boolean isAutoSetAccount(String account){
        // For example "tgzh123" gives true, while "abc" or an empty or null string gives false.
        return !TextUtils.isEmpty(account) && account.startsWith(PROFIX_AUTO_ACCOUNT);
    }

    @Override
    protected void cleanDone(String account){
        // After the base class clears the field, a cleared generated account also clears its
        // generated password, so that password is not left paired with a different account the
        // user types.
        super.cleanDone(account);
        if (isAutoSetAccount(account)){
            et_login_pwd.setText("");//清除密码框文案
        }
    }

    /**
     * 尝试自动申请账号
     */
    private void requestAutoSetAccount(){
        // Skips the request when the account field already holds text; a null field does not stop
        // the request.
        if (et_login !=null && !TextUtils.isEmpty(et_login.getText().toString())){
            return;
        }
        LoginManager.getInstance().getAutoSetAccount(getActivity(), new SDKCallback() {
            @Override
            public void onFinished(String finishMsg) {
                Logger.i("requestAutoSetAccount callback info:"+finishMsg);
                try {
                    // Reads the "account" key; a missing or empty account leaves both fields
                    // untouched.
                    JSONObject jsonObject = new JSONObject(finishMsg);
                    final String account = jsonObject.optString("account", "");
                    // A page left before the answer came has no activity and keeps no account.
                    if (!TextUtils.isEmpty(account) && getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the UI thread because the user may have typed
                                // while the request was pending, and typed text is never
                                // overwritten.
                                if (!TextUtils.isEmpty(et_login.getText().toString())){
                                    return;
                                }
                                et_login.setText(account);
                                et_login.setSelection(account.length());
                                // nextInt(900000) gives 0 to 899999, so pwdNum is always six
                                // digits from 100000 to 999999; for example 23456 becomes 123456
                                // and the password "tg123456".
                                int pwdNum = 100000 + new SecureRandom().nextInt(900000);
                                et_login_pwd.setText(PROFIX_AUTO_PWD + pwdNum);//密码
                            }
                        });
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Called from the agreement dialog's confirm callback; the null check guards against the
     * checkbox not yet being bound.
     */
    private void setAgreementChecked(boolean isAgreeChecked){
        if (ckb_user_agreement != null) {
            ckb_user_agreement.setChecked(isAgreeChecked);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // tv_go_back is inherited from the base class; going back hands control to the presenter's
        // main view.
        if (v.equals(tv_go_back)) {
            loginPresenter.toMainView(getActivity());

        } else if (v.equals(btn_user_action)) {
            // The event is posted before validation, so it fires even when checkInfo then rejects
            // the input.
            SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_CLICK_QUICKLOGIN);
            execute();

        } else if (v.equals(tv_register_service)) {
            // Confirming the agreement dialog ticks the box; cancelling leaves it as it was.
            AgreementManager.getInstance().showAgreementView(getActivity(), new SQAgreementDialog.DialogDismissCallback() {
                @Override
                public void onConform() {
                    setAgreementChecked(true);
                }

                @Override
                public void onCancel() {
                }
            },"");

        } else if (v.equals(tv_go_phone)){
            String phoneNum = et_login.getText().toString();
            // The account text is passed to PhoneInitFragment.show_phone only if
            // SDKUtil.isPhoneNum accepts it, where checkPhoneInput uses it to prefill the phone
            // field.
            if (SDKUtil.isPhoneNum(phoneNum)){
                PhoneInitFragment.show_phone = phoneNum;
            }
            NormalLoginFragment.currentLoginType = NormalLoginFragment.LOGIN_TYPE_PHONE;
            // Both login links open the ACCOUNT view and differ only in the static login type set
            // before the switch.
            SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.ACCOUNT);

        }else if (v.equals(tv_go_account)){
            NormalLoginFragment.currentLoginType = NormalLoginFragment.LOGIN_TYPE_ACCOUNT;
            SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.ACCOUNT);

        }else if (v.equals(iv_pwd_eye)) {
            // Each tap flips the password between shown and hidden.
            isPwdDisplay = !isPwdDisplay;
            changePwdDisplayState(et_login_pwd, isPwdDisplay);

        }
    }

    /**
     * Checks run in order: empty account, empty password, then an unticked agreement. The first
     * failure shows its toast and returns false, and only the agreement failure also posts an
     * event.
     */
    private boolean checkInfo(String accountStr,String pwdStr) {
        if (StringVerifyUtil.isEmpty(accountStr)) {
            SDKUtil.showToastById(getActivity(),
                    ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_ACCOUNT_EMPTY")));
            return false;
        }

        if (StringVerifyUtil.isEmpty(pwdStr)) {
            SDKUtil.showToastById(getActivity(),
                    ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PWD_EMPTY")));
            return false;
        }

        if (!ckb_user_agreement.isChecked()) {
            SDKUtil.showToastById(getActivity(),
                    ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_NOT_READ_USER_AGREEMENT")));
            SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_FALIED_UNAGREE_AGREEMENT);
            return false;
        }

        return true;
    }

    /**
     * 帐号注册
     */
    private void execute(){
        final String account = et_login.getText().toString();
        final String pwd = et_login_pwd.getText().toString();
        if (checkInfo(account, pwd)) {
            // The account and password are captured as final locals so the callback shows exactly
            // what was registered, even if the fields change meanwhile.
            LoginManager.getInstance().register(getActivity(), account, "", "", "", pwd, new SDKCallback() {
                @Override
                public void onFinished(String finishMsg) {
                    isRegSuccess = true;
                    // The activity closes before the dialog is shown, so the dialog runs on the
                    // app context, which is cast to Activity. A screen already closed has none.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    // Only generated accounts post the save event and get the dialog showing the
                    // account and password; user-chosen accounts just close the screen.
                    if (isAutoSetAccount(account)) {
                        SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SAVE_ACCOUNT);
                        if (SDKAppManager.getInstance().getContext()!=null) {
                            ((Activity) SDKAppManager.getInstance().getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AccountImageDialog accountImageDialog = new AccountImageDialog(SDKAppManager.getInstance().getContext());
                                    accountImageDialog.showDialog();
                                    accountImageDialog.setAccountInfo(account, pwd);
                                    accountImageDialog.setTipsState(1);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure() {
                    // A failure clears the flag so later account checks show their toasts again.
                    isRegSuccess = false;
                }
            });
        }
    }

}
