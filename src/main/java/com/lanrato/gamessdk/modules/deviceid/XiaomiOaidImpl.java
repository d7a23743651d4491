/*
 * Loads the ROM's id provider class by name, creates it through its no-argument constructor and
 * invokes getOAID(Context) reflectively. Any failure, including the class being absent, is logged
 * and yields "".
 */
package com.lanrato.gamessdk.modules.deviceid;

import android.content.Context;

import com.lanrato.gamessdk.modules.LogUtils;

import java.lang.reflect.Method;

/**
 * Xiaomi and Black Shark: the ROM's id provider class, reached by reflection.
 */
public class XiaomiOaidImpl extends OaidHelper {
    @Override
    public String getOaid() {
        String oaid = "";
        try {
            Class<?> clazz = Class.forName("com.android.id.impl.IdProviderImpl");
            Method getOAID = clazz.getMethod("getOAID", Context.class);
            oaid = (String) getOAID.invoke(clazz.newInstance(), context);
            LogUtils.info("XiaomiDeviceIDHelper=> getOAID oaid:" + oaid);
        } catch (Exception e) {
            LogUtils.error("XiaomiDeviceIDHelper=> getOAID fail");
            e.printStackTrace();
        }
        return oaid;
    }
}
