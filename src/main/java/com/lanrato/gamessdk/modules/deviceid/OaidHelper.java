package com.lanrato.gamessdk.modules.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.lanrato.gamessdk.modules.LogUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Base of the vendor OAID helpers. OAIDManager calls init and then getOaid on its lookup thread,
 * so getOaid may block.
 */
public abstract class OaidHelper {
    protected Context context;

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Returns the OAID, or "" when the vendor service does not give one.
     */
    public abstract String getOaid();

    /**
     * Binds the vendor service, makes one call on its binder and unbinds. Returns "" when the bind
     * fails, no binder arrives within 5 s, or the call fails.
     */
    protected String getOaidFromService(Intent intent, String descriptor, int code, String... args) {
        // Capacity 1: only the first binder is kept; a later connect offers into a full queue and
        // is dropped.
        final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) {
                    binderQueue.offer(service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        String oaid = "";
        try {
            // False means no matching service; the method returns at once without unbinding.
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                LogUtils.error(getClass().getSimpleName() + "=> oaid service not found");
                return oaid;
            }
            try {
                // Blocks up to 5 s. onServiceConnected is delivered on the main thread, so a call
                // from the main thread would wait out the full timeout.
                IBinder binder = binderQueue.poll(5, TimeUnit.SECONDS);
                if (binder != null) {
                    oaid = transact(binder, descriptor, code, args);
                }
            } finally {
                // Unbinds whether the call returned, threw or timed out.
                context.unbindService(connection);
            }
        } catch (Exception e) {
            LogUtils.error(getClass().getSimpleName() + "=> getOAID fail");
            e.printStackTrace();
        }
        return oaid;
    }

    /**
     * One call of an AIDL interface that answers a String: interface token, the String arguments,
     * then the exception header and the String of the reply.
     */
    public static String transact(IBinder binder, String descriptor, int code, String... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token must match the descriptor the service checks, or the call fails.
            data.writeInterfaceToken(descriptor);
            for (String arg : args) {
                data.writeString(arg);
            }
            binder.transact(code, data, reply, 0);
            // A remote exception in the reply is rethrown here, before the String is read.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels go back to the pool even when transact throws.
            reply.recycle();
            data.recycle();
        }
    }
}
