/*
 * Entry login screen offering guest, account, phone and third-party login buttons. initView binds
 * each button by resource name and routes its clicks to onClick. onClick fetches the login result
 * callback from CallbackManager and hands it to the matching LoginPresenter call. The static
 * isCanBack flag, set through setCanBack, decides whether the third-party button is visible. The
 * flag is applied in initView and again in onResume, so a change takes effect the next time either
 * runs.
 */
package com.lanrato.h5gamessdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

public class MainFragment extends BaseFragment {
    private LoginPresenter loginPresenter;
    /**
     * Static, so one value is shared by all instances and outlives a re-created fragment.
     */
    private static boolean isCanBack = false;

    private TextView tv_go_back, tv_guest_login, tv_normal_login, tv_phone_login, tv_login_tips;

    public static final String TAG = "MainFragment";

    @Override
    public void init() {
        Logger.i(TAG, "init");
        super.init();
        // Runs from BaseFragment.onCreate before the base presenter is created, so this fragment
        // keeps its own presenter for its clicks.
        loginPresenter = new LoginPresenterImpl();
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        Logger.i(TAG, "initView");
        super.initView();

        // The layout must contain tv_go_back, tv_guest_login, tv_phone_login and tv_normal_login;
        // each is used without a null check.
        tv_go_back = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(),"tv_go_back"));
        tv_go_back.setClickable(true);
        tv_go_back.setOnClickListener(this);
        updateBackView();

        tv_guest_login = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(),"tv_guest_login"));
        tv_guest_login.setClickable(true);
        tv_guest_login.setOnClickListener(this);
        boolean isGuestModel = AccountManager.getInstance().isGuestModel();
        // The guest button is shown only when AccountManager reports guest mode.
        tv_guest_login.setVisibility(isGuestModel ? View.VISIBLE : View.GONE);
        
        tv_phone_login = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(),"tv_phone_login"));
        tv_phone_login.setClickable(true);
        tv_phone_login.setOnClickListener(this);

        tv_normal_login = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(),"tv_normal_login"));
        tv_normal_login.setClickable(true);
        tv_normal_login.setOnClickListener(this);

        
        tv_login_tips = (TextView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(),"tv_login_tips"));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("onCreate");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.i("onAttach");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i("onResume");
        updateBackView();
    }

    public static void setCanBack(boolean isCanBack) {
        MainFragment.isCanBack = isCanBack;
        Logger.i("MainFragment, setCanBack(), isCanBack:" + MainFragment.isCanBack);
    }

    /**
     * 更新 TextView_back 按钮，刷新quit显示／隐藏状态
     */
    private void updateBackView() {
        Logger.i("MainFragment, isCanBack:" + isCanBack);
        if (tv_go_back != null) {
            // The visibility change runs on the UI thread; getActivity must be non-null when this
            // is called.
            getActivity().runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    tv_go_back.setVisibility(isCanBack ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // 从 CallbackManager 获取登录结果回调
        BaseGameSDKCallback callBack = CallbackManager.getInstance().getCallback(2);

        if (view.equals(tv_go_back)) { // 第三方登录
            ThirdLoginManager.getInstance().setUserAgreementUrl(AgreementManager.getInstance().getUserAgreementUrl(0));
            ThirdLoginManager.getInstance().login(getActivity());
        } else if (view.equals(tv_guest_login)) {
            loginPresenter.guestLogin(getActivity(), null, callBack);
        } else if (view.equals(tv_normal_login)) {
            loginPresenter.normalLogin(getActivity(), null, callBack);
        } else if (view.equals(tv_phone_login)) {
            loginPresenter.phoneLogin(getActivity(), null, callBack);
        }
    }

}
