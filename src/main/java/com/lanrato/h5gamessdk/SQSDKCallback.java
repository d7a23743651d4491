package com.lanrato.h5gamessdk;

/**
 * The result callback under the name the platform plugin uses.
 */
public interface SQSDKCallback extends BaseGameSDKCallback {
}
