/*
 * Stand-in for the GISM (UC) attribution SDK's OAID callback.
 */
package com.elsavia.sdk.callback;

public interface onOaidGetCallback {
    void onOaidGet(String oaid);
}
