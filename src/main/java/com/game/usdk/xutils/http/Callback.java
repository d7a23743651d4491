package com.game.usdk.xutils.http;

/**
 * Receives the raw reply of an SDKTask.
 */
public interface Callback {
    void callback(String resp);
}
