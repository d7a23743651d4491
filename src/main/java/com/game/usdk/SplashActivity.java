/*
 * Splash screen that shows the gus_layout_splash layout, waits 3000 ms, then launches the game's
 * main activity through an implicit intent and finishes itself.
 */
package com.game.usdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SplashActivity extends Activity
{
    public static final String ACTION_NAME_MAIN = ".Main";
    private  static String mPackageName = "";
    private Handler mSplashHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("gus_layout_splash","layout",getPackageName()));
        mSplashHandler = new Handler(Looper.getMainLooper());
        mPackageName = getApplication().getPackageName();
        startGameActivity();
    }

    /**
     * Back is ignored, so the splash cannot be dismissed before the handoff.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        // Removes the pending launch, so the game is not started after this activity has been
        // destroyed.
        mSplashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startGameActivity() {
        mSplashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("GameUSDK","finish splash! startGameActivity:" + mPackageName);
                Intent intent = new Intent();
                // The action is the package name plus ".Main", so package p gives "p.Main"; only
                // an activity whose intent filter declares that action receives it.
                intent.setAction(mPackageName + ACTION_NAME_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        },3000);
    }
}
