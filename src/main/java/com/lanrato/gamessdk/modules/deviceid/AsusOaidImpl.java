package com.lanrato.gamessdk.modules.deviceid;

import android.content.Intent;

/**
 * Asus: the supplementary device id service; call 3 answers the OAID.
 */
public class AsusOaidImpl extends OaidHelper {
    @Override
    public String getOaid() {
        Intent intent = new Intent("com.asus.msa.action.ACCESS_DID");
        intent.setClassName("com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService");
        // The explicit component picks the service; no arguments follow the interface token.
        return getOaidFromService(intent, "com.asus.msa.SupplementaryDID.IDidAidlInterface", 3);
    }
}
