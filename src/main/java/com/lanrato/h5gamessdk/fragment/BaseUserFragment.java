/*
 * Holds the account and password fields, the back link and a new login presenter for the account
 * panels. Subclasses call init and initView through super and then find their own views, as
 * NormalLoginFragment does.
 */
package com.lanrato.h5gamessdk.fragment;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * Base of the account panels (login and register): the account and password fields, the back link
 * and the presenter.
 */
public class BaseUserFragment extends BaseFragment {

    protected EditText et_login;
    protected EditText et_login_pwd;
    /**
     * This is not looked up here; NormalLoginFragment assigns it in its own initView.
     */
    protected Button btn_user_action;
    protected TextView tv_go_back;
    protected LoginPresenter loginPresenter;
    protected boolean isPwdDisplay = false;

    @Override
    public void init() {
        super.init();
        loginPresenter = new LoginPresenterImpl();
    }

    @Override
    public void initView() {
        super.initView();
        // Views are found by resource name through ResourceMan, so mContentView must already be
        // inflated by super.initView.
        et_login = (EditText) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_login"));
        et_login_pwd = (EditText) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "et_login_pwd"));
        tv_go_back = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "tv_go_back"));
        // Back-link clicks go to this fragment's onClick, which subclasses override.
        tv_go_back.setOnClickListener(this);
        // Applies isPwdDisplay, false at start, to the password field.
        changePwdDisplayState(et_login_pwd, isPwdDisplay);
    }
}
