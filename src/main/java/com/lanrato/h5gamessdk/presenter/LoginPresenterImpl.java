/*
 * Guest login is delegated to LoginManager, and the account, phone, register and main actions each
 * switch panels. Every panel switch goes through goView, which needs a FragmentActivity.
 */
package com.lanrato.h5gamessdk.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.fragment.NormalLoginFragment;
import com.lanrato.h5gamessdk.fragment.SDKFragmentManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.gamesdk.baselibs.utils.Logger;

/**
 * Guest login goes to LoginManager, which finishes the activity and reports success through the
 * login slot; the other actions switch panels.
 */
public class LoginPresenterImpl implements LoginPresenter {

    @Override
    public void guestLogin(Activity activity, Bundle bundle, BaseGameSDKCallback callback) {
        // The SDKCallback here only logs the outcome; nothing in this method reports to the game.
        LoginManager.getInstance().guestLogin(activity, new SDKCallback() {
            @Override
            public void onFinished(String result) {
                Logger.i("guestLogin finished: " + result);
            }

            @Override
            public void onFailure() {
                Logger.e("guestLogin failed");
            }
        });
    }

    @Override
    public void normalLogin(Activity activity, Bundle bundle, BaseGameSDKCallback callback) {
        // This is set before switching so the account panel opens in account mode, not in whatever
        // type the static field was left holding.
        NormalLoginFragment.currentLoginType = NormalLoginFragment.LOGIN_TYPE_ACCOUNT;
        goView(activity, SDKFragmentManager.ACCOUNT);
    }

    @Override
    public void phoneLogin(Activity activity, Bundle bundle, BaseGameSDKCallback callback) {
        goView(activity, SDKFragmentManager.PHONE_INIT);
    }

    @Override
    public void normalReg(Activity activity, Bundle bundle, BaseGameSDKCallback callback) {
        goView(activity, SDKFragmentManager.ACCOUNT_REG);
    }

    @Override
    public void toMainView(Activity activity) {
        goView(activity, SDKFragmentManager.MAIN);
    }

    private void goView(Activity activity, int type) {
        // The cast throws ClassCastException if the activity is not a FragmentActivity, so callers
        // must pass the login activity.
        SDKFragmentManager.getInstance().goFragmentView((FragmentActivity) activity, type);
    }
}
