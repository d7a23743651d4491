/*
 * Builds the three arguments the open id service expects: the app's package name, the lowercase
 * hex SHA-1 of its first signing certificate, and "OUID". It then binds the service and makes call
 * 1 with them through OaidHelper. If the signature cannot be read, the call still goes out with an
 * empty signature.
 */
package com.lanrato.gamessdk.modules.deviceid;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.lanrato.gamessdk.modules.LogUtils;

import java.security.MessageDigest;

/**
 * Oppo and OnePlus: the HeyTap open id service, asked with the app's package, the SHA-1 of its
 * signing certificate and the id type "OUID".
 */
public class OppoOaidImpl extends OaidHelper {
    @Override
    public String getOaid() {
        String packageName = context.getPackageName();
        String sign = "";
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask gives 0 to 255, and OR-ing 0x100 forces three hex digits, so
                // substring(1) keeps exactly two with a leading zero. For example, byte 0x0A
                // becomes 0x10A, then "10a", then "0a"; byte -1 becomes "1ff", then "ff".
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1));
            }
            sign = sb.toString();
        } catch (Exception e) {
            LogUtils.error("OppoDeviceIDHelper=> signature not read");
            e.printStackTrace();
        }
        Intent intent = new Intent("action.com.heytap.openid.OPEN_ID_SERVICE");
        intent.setClassName("com.heytap.openid", "com.heytap.openid.IdentifyService");
        return getOaidFromService(intent, "com.heytap.openid.IOpenID", 1, packageName, sign, "OUID");
    }
}
