/*
 * Reads the OAID by binding to the device-id service named in the intent, waiting for its binder,
 * asking SamsungOaidProxy for the id and then unbinding. getOaid blocks until onServiceConnected
 * hands over the binder. Android delivers that callback on the main thread, so calling getOaid
 * there waits forever. It returns an empty string when context is null, the bind fails or any step
 * throws.
 */
package com.lanrato.gamessdk.modules.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanrato.gamessdk.modules.LogUtils;
import com.lanrato.gamessdk.modules.oaid.service.samsung.SamsungOaidProxy;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 三星 OAID 获取帮助类
 */
public class SamsungOaidHelper extends OaidHelper {
    // holds the binder handed over by onServiceConnected
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    /**
     * Capacity-one hand-off: onServiceConnected puts the binder in the queue and getOaid takes it, so
     * getOaid must run on a thread other than the one that delivers the callback.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            try {
                LogUtils.info("SamsungDeviceIDHelper=> oaid service onServiceConnected");

                // put waits while the single slot is still full, so a binder left untaken would
                // stall this callback.
                binderQueue.put(service);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Nothing is done on disconnect, so a getOaid already waiting in take keeps waiting.
        @Override
        public void onServiceDisconnected(final ComponentName name) {

        }
    };

    @Override
    public String getOaid() {
        String oaid = "";

        if (this.context == null) {
            LogUtils.error("context is NULL！");

            return oaid;
        }

        try {
            Intent intent = new Intent();
            intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");

            // Returns false when no matching service exists; a SecurityException from the bind
            // falls to the outer catch and gives an empty result.
            boolean isBindSuccess = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

            LogUtils.info("SamsungDeviceIDHelper", "getOAID isBindSuccess=" + isBindSuccess);

            if (isBindSuccess) {
                try {
                    // take has no timeout, so the call waits as long as the connection takes to
                    // arrive.
                    IBinder binder = binderQueue.take(); // blocking

                    SamsungOaidProxy proxy = new SamsungOaidProxy(binder);

                    oaid = proxy.getOaid();

                    LogUtils.info("SamsungDeviceIDHelper=> getOAID oaid:" + oaid);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Unbinding in finally releases the connection whether the proxy read
                    // succeeded or threw.
                    context.unbindService(serviceConnection);
                }
            }
        } catch (Exception e) {
            LogUtils.error("SamsungDeviceIDHelper=> getOAID service not found");

            e.printStackTrace();
        }

        return oaid;
    }
}
