/*
 * Reads the OAID through the MSA id service. It binds with an explicit component, a bind action
 * and this app's package name as an extra, waits for the binder on a one-slot queue, reads the id
 * via ZteOaidProxy and then unbinds. getOaid blocks until onServiceConnected fires, and Android
 * delivers that on the main thread, so getOaid must run elsewhere. It returns an empty string when
 * context is null, the bind fails or any step throws.
 */
package com.lanrato.gamessdk.modules.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanrato.gamessdk.modules.LogUtils;
import com.lanrato.gamessdk.modules.oaid.service.zte.ZteOaidProxy;

import java.util.concurrent.LinkedBlockingQueue;

public class ZteOaidHelper extends OaidHelper {
    /**
     * Capacity one: onServiceConnected puts the binder here and getOaid takes it, handing it
     * across threads.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            try {
                LogUtils.info("ZTEDeviceIDHelper=> oaid service onServiceConnected");

                binderQueue.put(service);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // Only logged; a getOaid already waiting in take keeps waiting.
            LogUtils.error("ZTEDeviceIDHelper=> oaid service onServiceDisconnected");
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
            intent.setClassName("com.mdid.msa", "com.mdid.msa.service.MsaIdService");
            intent.setAction("com.bun.msa.action.bindto.service");
            // The caller's package name travels as an extra alongside the action and the
            // component.
            intent.putExtra("com.bun.msa.param.pkgname", context.getPackageName());

            boolean isBindSuccess = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

            if (isBindSuccess) {
                try {
                    // No timeout: the call waits until the connection arrives.
                    IBinder binder = binderQueue.take(); // blocking

                    ZteOaidProxy proxy = new ZteOaidProxy(binder);

                    oaid = proxy.getOaid();

                    LogUtils.info("ZTEDeviceIDHelper=> getOAID oaid:" + oaid);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Unbinding in finally releases the connection whether the proxy read
                    // succeeded or threw.
                    context.unbindService(serviceConnection);
                }
            }
        } catch (Exception e) {
            LogUtils.error("ZTEDeviceIDHelper=> getOAID service not found");

            e.printStackTrace();
        }

        return oaid;
    }
}
