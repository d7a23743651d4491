/*
 * Reads the OAID from the content provider at the fixed URI, taking the value column of the first
 * row, and returns an empty string when there is no row or any step throws.
 */
package com.lanrato.gamessdk.modules.deviceid;

import android.database.Cursor;
import android.net.Uri;

import com.lanrato.gamessdk.modules.LogUtils;

public class VivoOaidHelper extends OaidHelper {
    @Override
    public String getOaid() {
        String oaid = "";
        Cursor cursor = null;

        try {
            // OAID content provider authority:content://com.vivo.vms.IdProvider/IdentifierId/OAID.
            Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");

            // context is not null-checked; a null context throws NullPointerException, which the
            // catch turns into an empty result.
            cursor = context.getContentResolver().query(uri, null, null, null, null);

            if (cursor != null && cursor.moveToNext()) {
                // If the column is absent, getColumnIndex returns -1 and getString throws, which
                // again leads to an empty string.
                int columnIndex = cursor.getColumnIndex("value");

                oaid = cursor.getString(columnIndex);

                LogUtils.info("VivoDeviceIDHelper=> getOAID oaid:" + oaid);
            }
        } catch (Exception e) {
            LogUtils.error("VivoDeviceIDHelper=> getOAID fail");

            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the success and the failure path.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return oaid;
    }
}
