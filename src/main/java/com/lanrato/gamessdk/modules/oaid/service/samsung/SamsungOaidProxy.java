/*
 * Wraps a binder already obtained for the device id service and reads the OAID with one
 * transaction, call 1, with no arguments, through OaidHelper.transact.
 */
package com.lanrato.gamessdk.modules.oaid.service.samsung;

import android.os.IBinder;
import android.os.RemoteException;

import com.lanrato.gamessdk.modules.deviceid.OaidHelper;

/**
 * Client side of Samsung's device id service: call 1 answers the OAID.
 */
public class SamsungOaidProxy {
    private static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";
    private final IBinder remote;

    public SamsungOaidProxy(IBinder remote) {
        this.remote = remote;
    }

    public String getOaid() throws RemoteException {
        return OaidHelper.transact(remote, DESCRIPTOR, 1);
    }
}
