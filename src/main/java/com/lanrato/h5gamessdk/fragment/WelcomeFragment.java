/*
 * Shows a welcome screen with a looping loading animation and the stored user name, then tries an
 * automatic login one second later. A tap on the switch-account button clears isAutoGoLogin and
 * drops the pending runnable, then opens the account screens directly. Auto-login success finishes
 * the host activity; failure routes to the same account screens through goAccountUI, which picks
 * registration or login depending on whether any accounts are saved.
 */
package com.lanrato.h5gamessdk.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

/**
 * 欢迎界面
 */

public class WelcomeFragment extends BaseFragment {

    private Handler mHandler;
    private TextView tv_welcome_user;
    private ImageView iv_loading;
    private Button mSwitchAccountBtn;

    //动画图
    private AnimationDrawable anim;

    //自动登录
    private boolean isAutoGoLogin = true;


    @Override
    public void init() {
        super.init();
    }

    @Override
    public void initView() {
        super.initView();

        // The host must be SDKLoginActivity, since the cast is needed to hide its close icon.
        SDKLoginActivity activity = (SDKLoginActivity) getActivity();
        activity.hideCloseIcon();

        iv_loading = mContentView.findViewById(ResourceMan.getResourceId(activity, "iv_loading"));

        // The image's background must be an AnimationDrawable; setOneShot(false) makes it repeat
        // instead of stopping after one pass.
        anim = (AnimationDrawable) iv_loading.getBackground();
        anim.setOneShot(false);
        anim.start();

        tv_welcome_user = (TextView) mContentView.findViewById(ResourceMan.getResourceId(activity, "tv_welcome_user"));

        //渲染用户的欢迎语
        String account = getArguments().getString("userName");
        if (StringVerifyUtil.isNotEmpty(account)) {
            tv_welcome_user.setText(" " + account);
        }

        //1秒后自动登录，除非已点击切换账号
        mHandler = new Handler();
        // Auto-login starts 1000 ms after the view is built. The flag covers a tap that lands
        // after the runnable was queued but before it runs; a screen closed meanwhile has no
        // activity to log in with.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAutoGoLogin && getActivity() != null) {
                    autoLogin();
                } else {
                    //切换账号
                    Logger.d("切换账号 - 被拦截");
                }
            }
        }, 1000);

        //切换账号
        mSwitchAccountBtn = (Button) mContentView.findViewById(ResourceMan.getResourceId(activity, "btn_switch_account"));//获取“切换账号”按钮
        mSwitchAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAutoGoLogin = false;
                if (mHandler != null) {
                    // A null token removes every pending callback and message on this handler, the
                    // auto-login runnable included.
                    mHandler.removeCallbacksAndMessages(null);
                }

                //进入账号登录界面
                goAccountUI();
            }
        });
    }



    /**
     * 自动登录
     */
    private void autoLogin() {
        LoginManager.getInstance().autoLogin(getActivity(), new SDKCallback() {
            @Override
            public void onFinished(String result) {
                // On success the whole login Activity closes, unless it closed while waiting.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure() {
                if (getActivity() != null) {
                    goAccountUI();
                }
            }
        });
    }


    /**
     * 跳转到账号登录界面
     */
    private void goAccountUI() {
        // An empty saved-account list counts as a first login and leads to registration.
        boolean isFirstLogin = AccountManager.getInstance().getAccountsList(getActivity()).size() <= 0;

        if (isFirstLogin) {
            //首次登录,进入账号注册界面
            SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.ACCOUNT_REG);
        } else {
            //老用户流程,按上次的登录方式进入账号登录界面
            int type = ApplicationPrefUtils.getInt(getActivity(), "KEY_LOGIN_TYPE", NormalLoginFragment.LOGIN_TYPE_ACCOUNT);
            NormalLoginFragment.currentLoginType = type;
            SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.ACCOUNT);
        }



    }
}
