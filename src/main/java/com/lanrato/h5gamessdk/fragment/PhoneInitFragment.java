/*
 * First step of phone login: it takes a phone number, checks that it has 11 characters once spaces
 * are removed, and copies it into PhoneCodeFragment's static phoneNum and showPhoneNum. After a
 * 500 ms delay it switches to the PHONE_CODE view. The field is prefilled from the static
 * show_phone, which other screens can set, or else from a stored login account that passes
 * SDKUtil.isPhoneNum.
 */
package com.lanrato.h5gamessdk.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.CodeManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;
import com.gamesdk.baselibs.utils.TextUtils;

import org.json.JSONObject;

public class PhoneInitFragment extends BaseFragment {
    public static final String TAG = "PhoneFragment";

    /**
     * Set by other screens, and by checkPhoneInput itself, to prefill the number field.
     */
    public static String show_phone = "";

    private EditText et_phone;
    private Button btn_user_action;
    private TextView tv_go_back;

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

        //返回登录
        tv_go_back = (TextView)mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_back"));
        tv_go_back.setClickable(true);
        tv_go_back.setOnClickListener(this);
        //下一步
        btn_user_action = (Button) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_user_action"));
        btn_user_action.setOnClickListener(this);
        //手机号码输入框
        et_phone = (EditText)mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_login_phone"));

        //开启手机号码编辑框内的分割
        TextUtils.addPhoneNumberTextWatcher(et_phone,null);
        //开启编辑框内容清除的监听
        registerCleanEditText(et_phone);
        //开启虚拟键盘回车键的监听
        registerSoftInputDoneEvent(et_phone, new SoftInputDoneEvent() {
            @Override
            public void doneEvent() {
                if (btn_user_action!=null){
                    btn_user_action.performClick();
                }
            }
        });

        requestFocus(et_phone);

        checkPhoneInput();
    }

    /**
     * 检测手机编辑框内的数据校验
     */
    private void checkPhoneInput(){
        // Prefilling happens only while the field is empty, so typed text is never replaced.
        if (et_phone!=null&& android.text.TextUtils.isEmpty(et_phone.getText().toString())) {
            if (android.text.TextUtils.isEmpty(show_phone)){
                // With no show_phone, the stored "login_account" preference is read, defaulting to
                // the current user's login account. Only a phone number is kept, and the field is
                // not filled on this pass.
                String account = ApplicationPrefUtils.getString(getContext(), "login_account", UserInformation.getInstance().getmUser().getLogin_account());
                if (SDKUtil.isPhoneNum(account)){
                    show_phone = account;
                }else{
                    show_phone = "";
                }
            }else{
                et_phone.clearAnimation();
                et_phone.setText(show_phone);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Running again here means a number that the initView pass found only in preferences now
        // lands in the field, because show_phone is set by then.
        checkPhoneInput();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(tv_go_back)) {
            // Back hands control to the presenter's main view.
            loginPresenter.toMainView(getActivity());
        } else if (v.equals(btn_user_action)) {
            execute();
        }
    }

    private boolean checkInfo(String phoneNum) {

        if (StringVerifyUtil.isEmpty(phoneNum)) {
            SDKUtil.showToastById(getActivity(),
                    ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY")));
            return false;
        }

        // Spaces are ignored for the length check, so "138 1234 5678" passes with 11 characters.
        if (phoneNum.replace(" ","").length() != 11) {
            SDKUtil.showToastById(getActivity(),
                    ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR")));
            return false;
        }

        return true;
    }

    /**
     * 校验手机号并进入验证码页面
     */
    private void execute() {
        final String phoneNum = et_phone.getText().toString();
        if (checkInfo(phoneNum)) {
            // The code view reads these statics, so they must be written before next switches
            // views.
            PhoneCodeFragment.phoneNum = phoneNum.replace(" ","");
            PhoneCodeFragment.showPhoneNum = PhoneCodeFragment.phoneNum;
            next();
        }
    }

    private void next(){
        // The Handler is created on the thread that calls next, here the click thread, and the
        // switch runs 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen closed during the delay has no activity to switch pages in.
                if (getActivity() != null) {
                    SDKFragmentManager.getInstance().goFragmentView(PhoneInitFragment.this, SDKFragmentManager.PHONE_CODE);
                }
            }
        },500);
    }

    private void sendSMSRequest(final String phoneNum){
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
                Logger.i("发送验证码返回："+finishMsg);
                try {
                    JSONObject resultObj = new JSONObject(finishMsg);
                    String protectPhone = resultObj.optString("protect_phone");
                    PhoneCodeFragment.showPhoneNum = android.text.TextUtils.isEmpty(protectPhone)?phoneNum:protectPhone;
                }catch (Exception e){
                    e.printStackTrace();
                }
                next();
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
