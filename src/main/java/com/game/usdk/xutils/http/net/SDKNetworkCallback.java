package com.game.usdk.xutils.http.net;

/**
 * Reply of a server call: onSuccess for code 1, onError for any other code, onNetError when no
 * reply arrived.
 */
public interface SDKNetworkCallback {
    /**
     * By the contract above, code is 1 here.
     */
    void onSuccess(int code, String msg, String data);

    void onError(int code, String msg, String data);

    void onNetError(String msg);
}
