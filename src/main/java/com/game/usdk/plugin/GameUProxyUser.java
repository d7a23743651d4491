/*
 * Forwards login, account, reporting, gift code, real-name and Activity lifecycle calls to a user
 * plugin held in one shared instance. The plugin comes from PluginFactory via initPlugin, or is
 * injected with setUserPlugin. Each forwarding method first passes through checkUserPlugin. When
 * no plugin is set, calls are dropped after an error log, so any listener passed in is never
 * called back. A caller waiting on an init or login callback must therefore set the plugin first.
 */
package com.game.usdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.game.usdk.PluginFactory;
import com.game.usdk.interfaces.IGameUserPluginApi;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.model.GameUGameData;

public class GameUProxyUser implements IGameUserPluginApi {

    private static GameUProxyUser instance;
    private IGameUserPluginApi userPlugin;
    public static String TAG = "GameUProxyUser";

    private GameUProxyUser() {

    }

    /**
     * Synchronized lazy creation keeps a single proxy, so a plugin set once is seen by every
     * caller of getInstance.
     */
    public static synchronized GameUProxyUser getInstance() {
        if (instance == null) {
            instance = new GameUProxyUser();
        }
        return instance;
    }

    /**
     * Replaces whatever initPlugin loaded. Passing null puts the proxy back into the mode where
     * every call is dropped.
     */
    public void setUserPlugin(IGameUserPluginApi plugin) {
        this.userPlugin = plugin;
    }

    /**
     * Answers from the plugin, and false when none is set. The isSupportMethod override on this
     * class returns false without consulting the plugin.
     */
    public boolean isSupport(String methodName) {
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.isSupportMethod(methodName);
    }

    /**
     * Type 1 selects the user plugin in PluginFactory. The check afterwards only logs when nothing
     * was found and does not throw.
     */
    public void initPlugin() {
        // 1 = user plugin type
        userPlugin = (IGameUserPluginApi) PluginFactory.getInstance().initPlugin(1);
        checkUserPlugin();
    }

    @Override
    public void init(Context context, GameUInitListener callback) {
        if (checkUserPlugin()) {
            userPlugin.init(context, callback);
        }
    }

    /**
     * Shared guard for every forwarding method. It logs on each call made without a plugin, so
     * every dropped call leaves its own log line.
     */
    private boolean checkUserPlugin() {
        if (userPlugin == null) {
            Log.e(TAG, "initPlugin , Plugin is NULL,Don't support [User] Plugin,use DEFAULT");
            return false;
        }
        return true;
    }

    @Override
    public void login(Context context, GameULoginListener callback) {
        if (checkUserPlugin()) {
            userPlugin.login(context, callback);
        }
    }

    @Override
    public void logout(Context context, GameULogoutListener callback) {
        if (checkUserPlugin()) {
            userPlugin.logout(context, callback);
        }
    }

    @Override
    public void reportData(GameUGameData gameData) {
        if (checkUserPlugin()) {
            userPlugin.reportData(gameData);
        }
    }

    @Override
    public void exit(Context context, GameUExitListener callback) {
        if (checkUserPlugin()) {
            userPlugin.exit(context, callback);
        }
    }

    @Override
    public void postGiftCode(String giftCode) {
        if (checkUserPlugin()) {
            userPlugin.postGiftCode(giftCode);
        }
    }

    @Override
    public void queryAntiAddiction(Context context, GameURealNameListener callback) {
        if (checkUserPlugin()) {
            userPlugin.queryAntiAddiction(context, callback);
        }
    }

    @Override
    public void realNameRegister() {
        if (checkUserPlugin()) {
            userPlugin.realNameRegister();
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    /**
     * This single-argument variant forwards with a null Activity, so a plugin reached this way
     * must cope without one. The two-argument overload passes the Activity through.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (checkUserPlugin()) {
            userPlugin.onCreate(null, savedInstanceState);
        }
    }

    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {
        if (checkUserPlugin()) {
            userPlugin.onCreate(context, savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        if (checkUserPlugin()) {
            userPlugin.onStart();
        }
    }

    @Override
    public void onPause() {
        if (checkUserPlugin()) {
            userPlugin.onPause();
        }
    }

    @Override
    public void onResume() {
        if (checkUserPlugin()) {
            userPlugin.onResume();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (checkUserPlugin()) {
            userPlugin.onNewIntent(intent);
        }
    }

    @Override
    public void onStop() {
        if (checkUserPlugin()) {
            userPlugin.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (checkUserPlugin()) {
            userPlugin.onDestroy();
        }
    }

    @Override
    public void onRestart() {
        if (checkUserPlugin()) {
            userPlugin.onRestart();
        }
    }

    /**
     * Result and permission callbacks are forwarded unchanged. The plugin receives them only if
     * the host Activity routes them to this proxy.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (checkUserPlugin()) {
            userPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (checkUserPlugin()) {
            userPlugin.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (checkUserPlugin()) {
            userPlugin.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The feature id is passed through unchecked, and its meaning is decided by the plugin.
     * Without a plugin, the listener is never called.
     */
    @Override
    public void performFeature(int featureId, GameUGoPageListener listener) {
        if (checkUserPlugin()) {
            userPlugin.performFeature(featureId, listener);
        }
    }

    @Override
    public void openWebView(String url, GameUGoPageListener listener) {
        if (checkUserPlugin()) {
            userPlugin.openWebView(url, listener);
        }
    }
}
