/*
 * Each login or register action receives the activity, the panel's bundle and a game callback;
 * toMainView switches back to the main panel.
 */
package com.lanrato.h5gamessdk.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;

/**
 * Login-screen actions of the panels; the activity is the login activity.
 */
public interface LoginPresenter {

    void guestLogin(Activity activity, Bundle bundle, BaseGameSDKCallback callback);

    void normalLogin(Activity activity, Bundle bundle, BaseGameSDKCallback callback);

    void phoneLogin(Activity activity, Bundle bundle, BaseGameSDKCallback callback);

    void normalReg(Activity activity, Bundle bundle, BaseGameSDKCallback callback);

    void toMainView(Activity activity);
}
