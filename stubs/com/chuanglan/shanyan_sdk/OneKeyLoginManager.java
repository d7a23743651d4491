/*
 * Stand-in for the Shanyan one-key (carrier phone number) login SDK: the service is unavailable
 * here. Init, pre-fetch and opening the auth page each answer CODE_UNAVAILABLE on the main looper,
 * so the caller falls back to account login; the login result listener is never called. Keeps the
 * app id and UI configs for read-back.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    public static final int CODE_UNAVAILABLE = 1023;
    private static final String MSG_UNAVAILABLE = "one-key login unavailable";
    private static final OneKeyLoginManager instance = new OneKeyLoginManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public String appId;
    public ShanYanUIConfig portraitConfig;
    public ShanYanUIConfig landscapeConfig;
    public int openLoginAuthCount;

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, final InitListener listener) {
        this.appId = appId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(CODE_UNAVAILABLE, MSG_UNAVAILABLE);
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(CODE_UNAVAILABLE, MSG_UNAVAILABLE);
            }
        });
    }

    public void openLoginAuth(boolean finish, final OpenLoginAuthListener authListener, OneKeyLoginListener loginListener) {
        openLoginAuthCount++;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                authListener.getOpenLoginAuthStatus(CODE_UNAVAILABLE, MSG_UNAVAILABLE);
            }
        });
    }
}
