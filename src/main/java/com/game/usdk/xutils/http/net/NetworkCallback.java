/*
 * Receives a request's result text, or an error text on failure.
 */
package com.game.usdk.xutils.http.net;

public interface NetworkCallback {
    void onSuccess(String result);

    void onFailure(String error);
}
