package com.gamesdk.baselibs.network;

/**
 * Result of a DoRequestUtils request, delivered on the main thread.
 */
public abstract class DataCallback<T> {

    /**
     * The whole parsed response, whatever its code.
     */
    public abstract void callbackSuccess(T data);

    /**
     * A message to show the user when the request could not be sent or its answer not read.
     */
    public abstract void callbackError(String error);
}
