package com.lanrato.h5gamessdk.manager;

/**
 * Result of a login-screen request: a JSON string, null, or a code string such as "20002&phone".
 */
public interface SDKCallback {

    /**
     * result may be null or a code string rather than JSON.
     */
    void onFinished(String result);

    /**
     * No detail is passed; any toast has already been shown.
     */
    void onFailure();
}
