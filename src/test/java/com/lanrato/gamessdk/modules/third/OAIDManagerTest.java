/*
 * Tests OAIDManager.getDeviceIds with a fresh singleton for each lookup, recording each callback
 * in a shared list and checking the OAID cached in the SP_PHONE_DEVICE_INFO preferences. With the
 * default manufacturer, the cached value is reported first and the lookup then fails without
 * clearing it. With motorola, the manager binds the stubbed ZUI service, reports its answer,
 * caches it and unbinds.
 */
package com.lanrato.gamessdk.modules.third;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OAIDManagerTest {
    /**
     * Synchronized because the polling loop reads the list while callbacks may add to it from
     * another thread.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences cache = app.getSharedPreferences("SP_PHONE_DEVICE_INFO", Context.MODE_PRIVATE);

    /** Starts a lookup on a fresh manager and runs the main looper until the expected callbacks came. */
    private void lookUp(int expectedCalls) throws InterruptedException {
        // Clearing the static instance makes getInstance build a new manager for this lookup.
        ReflectionHelpers.setStaticField(OAIDManager.class, "instance", null);
        OAIDManager.getInstance(app).getDeviceIds(new OAIDManager.AppIdsUpdater() {
            @Override
            public void onReturnOAID(String idValue) {
                calls.add("oaid:" + idValue);
            }

            @Override
            public void onError(String msg) {
                calls.add("error");
            }
        });
        // Runs up to 500 rounds of 10 ms, about 5 seconds, idling the main looper so callbacks
        // posted to it run.
        for (int i = 0; i < 500 && calls.size() < expectedCalls; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The short wait lets any unexpected extra callback arrive before the exact list
        // comparison.
        Thread.sleep(50);
    }

    @Test
    public void unknownMakerFallsBackToDefaultWhichFailsAndKeepsTheCache() throws Exception {
        cache.edit().putString("KEY_DEVICE_OAID", "cached-oaid").commit();

        lookUp(2);

        assertEquals(Arrays.asList("oaid:cached-oaid", "error"), calls);
        assertEquals("cached-oaid", cache.getString("KEY_DEVICE_OAID", null));
    }

    @Test
    public void motorolaAsksTheZuiServiceAndTheAnswerReachesTheListener() throws Exception {
        ShadowBuild.setManufacturer("motorola");
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                reply.writeNoException();
                // Any call other than code 1 would put "wrong-call" into the result, so the list
                // check also shows that the right transaction was made.
                reply.writeString(code == 1 ? "zui-oaid" : "wrong-call");
                return true;
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService"), service);

        lookUp(1);

        assertEquals(Arrays.asList("oaid:zui-oaid"), calls);
        assertEquals("zui-oaid", cache.getString("KEY_DEVICE_OAID", null));
        // One unbound connection shows that the manager released the service after it answered.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
