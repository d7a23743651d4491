/*
 * Acquires a client for the identity content provider, calls its "getOAID" method with no
 * arguments, and reads "id" from the returned Bundle only when its "code" is 0. A missing
 * provider, a null Bundle, another code or any exception all yield "".
 */
package com.lanrato.gamessdk.modules.deviceid;

import android.content.ContentProviderClient;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.gamessdk.modules.LogUtils;

/**
 * Nubia: the identity provider's "getOAID" call; code 0 carries the id.
 */
public class NubiaOaidImpl extends OaidHelper {
    @Override
    public String getOaid() {
        String oaid = "";
        ContentProviderClient client = null;
        try {
            client = context.getContentResolver().acquireContentProviderClient(Uri.parse("content://cn.nubia.identity/identity"));
            if (client != null) {
                Bundle bundle = client.call("getOAID", null, null);
                // A Bundle without "code" reads as -1, so it counts as a failure. A missing "id"
                // falls back to "".
                if (bundle != null && bundle.getInt("code", -1) == 0) {
                    oaid = bundle.getString("id", "");
                    LogUtils.info("NubiaDeviceIDHelper=> getOAID oaid:" + oaid);
                }
            }
        } catch (Exception e) {
            LogUtils.error("NubiaDeviceIDHelper=> getOAID fail");
            e.printStackTrace();
        } finally {
            // The client is released in finally, so it is not kept after a failed call.
            if (client != null) {
                client.release();
            }
        }
        return oaid;
    }
}
