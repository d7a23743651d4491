/*
 * SMS-code step of phone login. It reads the number from the static phoneNum that
 * PhoneInitFragment writes, requests a code when the count-down view allows it, and starts the
 * count-down. It also shows the number with its middle digits masked. The six-cell code input
 * presses the login button once it is full. execute validates the number and code, then calls
 * LoginManager.phoneLogin and closes the activity on success. showPhoneNum starts as the entered
 * number and is replaced by the reply's protect_phone when that field is present.
 */
package com.lanrato.h5gamessdk.fragment;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.CodeManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.lanrato.h5gamessdk.view.CountDownView;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;
import com.gamesdk.baselibs.view.verifycationcodeview.VerificationCodeView;

import org.json.JSONObject;

public class PhoneCodeFragment extends BaseFragment {
    public static final String TAG = "PhoneCodeFragment";

    /**
     * Written by PhoneInitFragment before this view opens; execute strips spaces from it and
     * writes the result back.
     */
    public static String phoneNum = "";
    /**
     * Shown masked in the tips text; the SMS reply's protect_phone replaces it when present.
     */
    public static String showPhoneNum="";

    private TextView tv_go_back;
    private TextView tv_phone_code_tips;
    private CountDownView count_down_view;
    private VerificationCodeView verificationCodeView;
    private TextView tv_go_phone_code_login;
    private Button btn_user_action;

    private LoginPresenter loginPresenter;

    @Override
    public void init() {
        super.init();
        loginPresenter = new LoginPresenterImpl();
    }


    @Override
    public void initView() {
        super.initView();

        Logger.i(TAG, "initView");

        //返回
        tv_go_back = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_back"));
        tv_go_back.setClickable(true);
        tv_go_back.setOnClickListener(this);
        //登录
        btn_user_action = (Button) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_user_action"));
        btn_user_action.setOnClickListener(this);
        //从新获取验证码
        count_down_view = (CountDownView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "count_down_view"));
        count_down_view.setOnClickListener(this);
        //验证码登录
        tv_go_phone_code_login = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_phone_code_login"));
        tv_go_phone_code_login.setOnClickListener(this);

        //显示出来发送验证码的手机号码
        tv_phone_code_tips = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_phone_code_tips"));

        verificationCodeView = (VerificationCodeView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "view_register_verify_code_vcview"));
        //设置验证码的长度
        verificationCodeView.setEtNumber(6);
        //设置验证码 存在的或者更新的
        verificationCodeView.clearInputContent();
        //设置验证码 输入完成监听
        verificationCodeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Auto-submit fires only when every cell is filled, for example 6 of 6 digits.
                if(verificationCodeView.getInputContent().length() == verificationCodeView.getEtNumber()){
                    btn_user_action.performClick();
                }
            }

            @Override
            public void deleteContent() {
            }
        });
        //获取验证码输入框的焦点
        requestFocus(verificationCodeView.getEditText());

        getVerifyCode();

        // Checked after the request has been sent, so when the view is still enabled the
        // count-down and masked number start at once, without waiting for the reply.
        if (count_down_view.isEnabled()) {
            startCountDown();
            updatePhoneText();
        }
    }

    private void updatePhoneText(){
        // Expects at least 7 characters, or substring throws. Digits 4 to 7 are masked.
        if(TextUtils.isEmpty(showPhoneNum)){
            return;
        }
        String num = showPhoneNum;
        // Keeps the first three digits and everything from index 7 onward; for example
        // "13812345678" becomes "138****5678".
        num = num.substring(0, 3) + "****" + num.substring(7);
        String hintstr = "验证码发送至："+num;
        SpannableString sp = new SpannableString(hintstr);
        // Colours only the number, from where it starts in the hint to the end of the string.
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FD7B23")), hintstr.lastIndexOf(num), hintstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_phone_code_tips.setText(sp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the tips on return to this view, since showPhoneNum may have changed while it
        // was hidden.
        updatePhoneText();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(tv_go_back)) {
            // Back returns to the phone-number entry view.
            SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.PHONE_INIT);

        } else if (v.equals(count_down_view)) {
            // A resend goes through the same enabled-and-valid gate as the first send.
            getVerifyCode();

        } else if (v.equals(tv_go_phone_code_login)){
            // Switches to the password variant of phone login.
            SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.PHONE_PWD);

        } else if (v.equals(btn_user_action)) {
            execute();

        }
    }

    /**
     * Checks run in order: empty number, a length other than 11, then an empty code. The code's
     * length is not checked here, though the input auto-submits only when full.
     */
    private boolean checkInfo(String phoneNum, String phoneCode) {

        if (StringVerifyUtil.isEmpty(phoneNum)) {
            SDKUtil.showToastById(getActivity(),
                    ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY")));
            return false;
        }

        if (phoneNum.length() != 11) {
            SDKUtil.showToastById(getActivity(),
                    ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR")));
            return false;
        }

        if (StringVerifyUtil.isEmpty(phoneCode)) {
            SDKUtil.showToastById(getActivity(),
                    ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_CODE_EMPTY")));
            return false;
        }

        return true;
    }

    /**
     * 验证码登录
     */
    private void execute() {
        // Without a number from the previous step, the user is sent back instead of the number
        // being validated.
        if(TextUtils.isEmpty(phoneNum)){
            CommonUtils.showToast(getActivity(),"请返回上一步输入手机号码");
            return;
        }
        phoneNum = phoneNum.replace(" ","");
        String phoneCode = verificationCodeView.getInputContent().trim();

        if (checkInfo(phoneNum, phoneCode)) {
            LoginManager.getInstance().phoneLogin(getActivity(), phoneNum, phoneCode, new SDKCallback() {
                @Override
                public void onFinished(String finishMsg) {
                    // Only a successful login closes the activity; onFailure leaves the user on
                    // this view.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * 获取手机短信验证码
     */
    private void getVerifyCode() {
        // Both the view's enabled state and the static CountDownView.isSendCodeValid must allow a
        // send.
        if (count_down_view.isEnabled() && CountDownView.isSendCodeValid) {
            sendSMSRequest();
        }
    }

    /***
     * 整理发送短信请求的消息发送
     */
    private void sendSMSRequest(){
        // Reads the static number rather than any field text, and needs exactly 11 characters.
        String phoneNum = PhoneCodeFragment.phoneNum;
        if (StringVerifyUtil.isEmpty(phoneNum)) {
            SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY"));
            return;
        }

        if (phoneNum.length() != 11) {
            SDKUtil.showToastByName(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR"));
            return;
        }
        CodeManager.getInstance().getSMSCode(getActivity(), "", phoneNum, new SDKCallback() {
            @Override
            public void onFinished(String finishMsg) {
                // The count-down starts on any reply, before the reply is parsed; a parse error
                // leaves the shown number as it was.
                startCountDown();
                try {
                    JSONObject jsonObject = new JSONObject(finishMsg);
                    String protectPhone = jsonObject.optString("protect_phone");
                    if(!TextUtils.isEmpty(protectPhone)){
                        showPhoneNum = protectPhone;
                        updatePhoneText();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 启动倒计时
     */
    private void startCountDown(){
        // Guards calls that come before the view is bound or from a late SMS reply.
        if (count_down_view == null) {
            return;
        }

        count_down_view.prepareCountDownTime();
        count_down_view.startCountDownTime();
    }
}
