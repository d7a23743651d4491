/*
 * Handles the password step of phone login: it shows a password field, checks the phone number
 * held in PhoneCodeFragment.phoneNum together with the typed password, and hands both to
 * LoginManager.normalLogin. The presenter is created in init and views are bound in initView, each
 * after the base class has run its own version. A single onClick routes every tap, either
 * navigating through SDKFragmentManager, toggling password visibility or starting login.
 */
package com.lanrato.h5gamessdk.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

public class PhonePwdFragment extends BaseFragment {

    public static final String TAG = "PhonePwdFragment";


    private TextView tv_go_back;
    private TextView tv_go_phone_code_login;
    private EditText et_phone_pwd;

    private LoginPresenter loginPresenter;

	private Button btn_user_action;

    /**
     * Starts true and is applied once in initView; each tap on the eye icon flips it and reapplies
     * it to the password field.
     */
    protected boolean isPwdDisplay = true;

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
        tv_go_back = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_back"));
        tv_go_back.setClickable(true);
        tv_go_back.setOnClickListener(this);

		//登录
        btn_user_action = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "btn_user_action"));
        btn_user_action.setOnClickListener(this);

		//转到手机验证码登录面
		tv_go_phone_code_login = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_phone_code_login"));
        tv_go_phone_code_login.setOnClickListener(this);

		//密码
		et_phone_pwd = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_phone_pwd"));
		// Pressing the keyboard's done key submits by simulating a tap on the login button, so
		// both paths go through the same checks in execute.
		registerSoftInputDoneEvent(et_phone_pwd, new SoftInputDoneEvent() {

			@Override
			public void doneEvent() {
				if (btn_user_action != null) {
					btn_user_action.performClick();
				}
			}
		});

		//设置密码显示
		changePwdDisplayState(et_phone_pwd, isPwdDisplay);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Views are matched against the stored references; a click on any other view only reaches
		// the base handler.
		if (v.equals(tv_go_back)) {//返回事件
			SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.PHONE_INIT);

		}else if(v.equals(tv_go_phone_code_login)){//转到手机验证码登录面 (切换登录方式)
			SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.PHONE_CODE);

		}else if(v.equals(iv_pwd_eye)){//密码显/隐事件
            isPwdDisplay =!isPwdDisplay;
            changePwdDisplayState(et_phone_pwd, isPwdDisplay);

		}else if(v.equals(btn_user_action)){//登录事件
            execute();

        }
	}



    /**
     * 验证输入的手机号码和密码
     */
    private boolean checkInfo(String phone, String pwd) {
		// 判断手机号码
		if(StringVerifyUtil.isEmpty(phone)){
			SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_EMPTY")));
			return false;
		}
		// Spaces are dropped only for this length test, so "138 1234 5678" passes as 11
		// characters, while the unstripped string is still what gets sent to login.
		if(phone.replace(" ", "").length() != 11){
			SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PHONE_ERROR")));
			return false;
		}
		//判断密码
		if(StringVerifyUtil.isEmpty(pwd)){
			SDKUtil.showToastById(getActivity(), ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName("SDK_PWD_EMPTY")));
			return false;
        }
        return true;
    }


	/**
	 * 执行登录操作
	 */
	private void execute() {
		// The number is read from a static field on PhoneCodeFragment, not from a view on this
		// screen; if it is empty, checkInfo shows the empty-phone toast and login does not start.
		String phone_num = PhoneCodeFragment.phoneNum;
		String pwd = et_phone_pwd.getText().toString();

		if (!checkInfo(phone_num, pwd)) {
			return;
		}

		//执行登录
		LoginManager.getInstance().normalLogin((Activity) getContext(), phone_num, pwd, "", new SDKCallback() {
			@Override
			public void onFinished(String result) {
				Logger.d("手机密码登录:"+result);
			}

			@Override
			public void onFailure() {
				Logger.d("手机密码登录 onFailure");
			}
		});
	}




}
