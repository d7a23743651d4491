/*
 * Routes payment requests through one shared instance to a pay plugin obtained from PluginFactory.
 * initPlugin or setPayPlugin must run before pay. Until a plugin is set, pay only shows a "plugin
 * not configured" toast and isSupportMethod answers false.
 */
package com.game.usdk.plugin;

import android.content.Context;
import android.util.Log;

import com.game.usdk.GameUSDK;
import com.game.usdk.PluginFactory;
import com.game.usdk.interfaces.IGamePayPluginApi;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.xutils.tools.utils.CommonUtils;

public class GameUProxyPay implements IGamePayPluginApi {

    private static GameUProxyPay instance;
    private IGamePayPluginApi payPlugin;
    public static String TAG = "GameUProxyPay";

    private GameUProxyPay() {

    }

    /**
     * Lazy creation under the class lock means concurrent first calls all share one proxy.
     */
    public static synchronized GameUProxyPay getInstance() {
        if (instance == null) {
            instance = new GameUProxyPay();
        }
        return instance;
    }

    /**
     * A null result is only logged, not thrown. The proxy stays usable, but every later pay call
     * takes the toast branch.
     */
    public void initPlugin() {
        // 2 = pay plugin type
        payPlugin = (IGamePayPluginApi) PluginFactory.getInstance().initPlugin(2);
        if (payPlugin == null) {
            Log.e(TAG, "initPlugin , Plugin is NULL,Don't support [Pay] Plugin,use DEFAULT");
        }
    }

    public void setPayPlugin(IGamePayPluginApi payPlugin) {
        this.payPlugin = payPlugin;
    }


    @Override
    public void pay(Context context, GameUOrder order, GameUPayListener payListener) {
        if (payPlugin == null) {
            CommonUtils.showToast(GameUSDK.getInstance().getContext(), "[PAY] plugin未配置，请检查");
            return;
        }
        payPlugin.pay(context, order, payListener);
    }

    @Override
    public boolean isSupportMethod(String method) {
        if (payPlugin == null) {
            return false;
        }
        return payPlugin.isSupportMethod(method);
    }
}
