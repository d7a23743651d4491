package com.lanrato.gamessdk.modules.deviceid;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Huawei: the "pps_oaid" global setting of newer ROMs, else the open device id service of HMS Core.
 */
public class HuaweiOaidImpl extends OaidHelper {
    @Override
    public String getOaid() {
        // The setting is tried first because it needs no bind; null or empty falls through to the
        // service.
        String oaid = Settings.Global.getString(context.getContentResolver(), "pps_oaid");
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("com.huawei.hwid");
        return getOaidFromService(intent, "com.uodis.opendevice.aidl.OpenDeviceIdentifierService", 1);
    }
}
