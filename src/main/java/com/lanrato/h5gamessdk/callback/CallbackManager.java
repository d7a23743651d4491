package com.lanrato.h5gamessdk.callback;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;

import java.util.HashMap;

/**
 * Game callbacks by slot: 1 init, 2 login, 4 logout, 5 pay, 6 back to login view, 7 bind phone.
 * Setting a slot again replaces its callback; an unset slot gives null.
 */
public class CallbackManager {

    private static CallbackManager instance;

    private final HashMap<Integer, BaseGameSDKCallback> callbacks = new HashMap<Integer, BaseGameSDKCallback>();

    /**
     * Synchronized so that two first calls cannot create two managers.
     */
    public static synchronized CallbackManager getInstance() {
        if (instance == null) {
            instance = new CallbackManager();
        }
        return instance;
    }

    public void setCallback(int slot, BaseGameSDKCallback callback) {
        // Storing null makes getCallback give null, the same as a slot never set.
        callbacks.put(slot, callback);
    }

    public BaseGameSDKCallback getCallback(int slot) {
        return callbacks.get(slot);
    }
}
