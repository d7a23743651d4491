/*
 * Outcome of an SDK call: success with data, a coded error, or a network failure.
 */
package com.game.usdk.xutils.http;

public interface GameSDKCallback {
    void onSuccess(String data, String msg);

    void onError(int code, String msg);

    void onNetError(String msg);
}
