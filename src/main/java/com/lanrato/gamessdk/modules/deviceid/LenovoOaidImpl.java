/*
 * Gets the OAID by binding the device id service named by an explicit component and making binder
 * call 1 on it through OaidHelper.
 */
package com.lanrato.gamessdk.modules.deviceid;

import android.content.Intent;

/**
 * Lenovo and Motorola: the ZUI device id service.
 */
public class LenovoOaidImpl extends OaidHelper {
    @Override
    public String getOaid() {
        Intent intent = new Intent();
        intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
        return getOaidFromService(intent, "com.zui.deviceidservice.IDeviceidInterface", 1);
    }
}
