/*
 * Ad plugin contract: initAd takes an ad app id and init listener; loadAd reports show, error or
 * completion; isSupportMethod tests a method by name.
 */
package com.game.usdk.interfaces;

import android.app.Activity;
import android.content.Context;

import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoadAdListener;
import com.game.usdk.model.GameUADConfig;

/**
 * Reward-video ad plugin.
 */
public interface IGameAdPluginApi {

    boolean isSupportMethod(String methodName);

    void initAd(Context context, String adAppId, GameUInitListener listener);

    void loadAd(Activity activity, GameUADConfig config, GameULoadAdListener listener);

    void releaseAd();
}
