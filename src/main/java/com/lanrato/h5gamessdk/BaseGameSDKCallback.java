package com.lanrato.h5gamessdk;

import android.os.Bundle;

/**
 * Result callback the game hands to each SQGamesSDK call; CallbackManager keeps them by slot.
 */
public interface BaseGameSDKCallback {

    void onSuccess(int code, Bundle data);

    /**
     * code and msg describe the failure; no Bundle comes with it.
     */
    void onFailure(int code, String msg);
}
