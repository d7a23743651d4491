/*
 * User plugin contract in two halves. Account operations (init, login, logout, exit, real-name and
 * page calls) each report through their own listener. reportData carries GameUGameData role
 * reports. The rest mirror the game activity's lifecycle, result and permission callbacks, so an
 * implementation receives them as the activity gets them.
 */
package com.game.usdk.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.model.GameUGameData;

/**
 * User plugin: init, login, logout, role reports, exit and the activity lifecycle of the game.
 */
public interface IGameUserPluginApi {

    void init(Context context, GameUInitListener listener);

    void login(Context context, GameULoginListener listener);

    void logout(Context context, GameULogoutListener listener);

    void reportData(GameUGameData gameData);

    void exit(Context context, GameUExitListener listener);

    void postGiftCode(String giftCode);

    void queryAntiAddiction(Context context, GameURealNameListener listener);

    void realNameRegister();

    /**
     * featureId picks the feature; the outcome comes back as a code, or a code and message,
     * through GameUGoPageListener.
     */
    void performFeature(int featureId, GameUGoPageListener listener);

    void openWebView(String url, GameUGoPageListener listener);

    /**
     * Lets a caller check by name whether a method is supported before calling it.
     */
    boolean isSupportMethod(String methodName);

    /**
     * Older form without the Activity; the two-argument onCreate below also hands over the
     * Activity.
     */
    @Deprecated
    void onCreate(Bundle savedInstanceState);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
