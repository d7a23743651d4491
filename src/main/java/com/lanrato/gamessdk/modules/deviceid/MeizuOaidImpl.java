/*
 * Reads the OAID by querying a content provider with "oaid" as the selection argument and taking
 * the "value" column of the first row. An empty or null cursor, or any exception, leaves the
 * answer at "".
 */
package com.lanrato.gamessdk.modules.deviceid;

import android.database.Cursor;
import android.net.Uri;

import com.lanrato.gamessdk.modules.LogUtils;

/**
 * Meizu: the Flyme open id provider, asked for the "oaid" row.
 */
public class MeizuOaidImpl extends OaidHelper {
    @Override
    public String getOaid() {
        String oaid = "";
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
            cursor = context.getContentResolver().query(uri, null, null, new String[]{"oaid"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                oaid = cursor.getString(cursor.getColumnIndex("value"));
                LogUtils.info("MeizuDeviceIDHelper=> getOAID oaid:" + oaid);
            }
        } catch (Exception e) {
            LogUtils.error("MeizuDeviceIDHelper=> getOAID fail");
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released after a failed query or read as
            // well.
            if (cursor != null) {
                cursor.close();
            }
        }
        return oaid;
    }
}
