package com.lanrato.gamessdk.modules.oaid.service.zte;

import android.os.IBinder;
import android.os.RemoteException;

import com.lanrato.gamessdk.modules.deviceid.OaidHelper;

/**
 * Client side of the MSA id service used on ZTE and related ROMs: call 3 answers the OAID.
 */
public class ZteOaidProxy {
    private static final String DESCRIPTOR = "com.bun.lib.MsaIdInterface";
    private final IBinder remote;

    public ZteOaidProxy(IBinder remote) {
        this.remote = remote;
    }

    public String getOaid() throws RemoteException {
        // Call 3 with no arguments; a remote exception in the reply is thrown to the caller.
        return OaidHelper.transact(remote, DESCRIPTOR, 3);
    }
}
