/*
 * Payment plugin contract: pay reports through GameUPayListener; isSupportMethod tests a method
 * name.
 */
package com.game.usdk.interfaces;

import android.content.Context;

import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUOrder;

/**
 * Pay plugin.
 */
public interface IGamePayPluginApi {

    void pay(Context context, GameUOrder order, GameUPayListener listener);

    boolean isSupportMethod(String methodName);
}
