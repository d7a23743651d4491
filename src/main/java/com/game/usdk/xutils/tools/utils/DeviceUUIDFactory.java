package com.game.usdk.xutils.tools.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Provides a device UUID: a random UUID created once and persisted to SharedPreferences.
 */
public class DeviceUUIDFactory {
    protected static final String PREFS_DEVICE_ID = "gameu_deviceid";
    protected static final String KEY_UUID = "key_uuid";
    protected static UUID uuid;
    private static DeviceUUIDFactory instance;

    /**
     * uuid is static, so only the first construction reads or creates it, and later contexts are
     * ignored. A stored value that isn't a UUID makes fromString throw.
     */
    private DeviceUUIDFactory(Context ctx) {
        synchronized (DeviceUUIDFactory.class) {
            if (uuid == null) {
                String deviceId = DBUtil.getString(ctx, PREFS_DEVICE_ID, KEY_UUID);
                if (!TextUtils.isEmpty(deviceId)) {
                    uuid = UUID.fromString(deviceId);
                } else {
                    uuid = UUID.randomUUID();
                    DBUtil.setString(ctx, PREFS_DEVICE_ID, KEY_UUID, uuid.toString());
                }
            }
        }
    }

    public static DeviceUUIDFactory getInstance(Context ctx) {
        // Racing callers may get two instances, but the locked constructor gives both the same
        // uuid.
        if (instance == null) instance = new DeviceUUIDFactory(ctx);
        return instance;
    }


    /**
     * Returns the persisted UUID for the current device.
     *
     * @return the device UUID as a string.
     */
    public String getDeviceUUID() {
        return uuid.toString();
    }
}
