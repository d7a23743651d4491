/*
 * Drives a full SDK start-up on a device reported as motorola, with a Binder stub standing in for
 * the ZUI device-id service. It checks that the OAID the stub returns appears in both the device
 * report and the H5 startup report. The test waits until GameUSDK holds that OAID before answering
 * the permission request, and only then waits for init and reads the two reports.
 */
package com.lanrato.gamessdk.modules.third;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.usdk.GameUSDK;
import com.game.usdk.example.GameSteps;
import com.game.usdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.Constant;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import gameserver.GameServerTest;

/** The device's OAID, from the helper its maker's name picks, in the device reports of both layers. */
public class DeviceReportsOaidTest extends GameServerTest {

    @Test
    public void theMakersOaidReachesGameUSDKsDeviceReportAndTheH5StartupReport() throws Exception {
        // The motorola manufacturer is what routes the lookup to the ZUI service stubbed below.
        ShadowBuild.setManufacturer("motorola");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        // enforceInterface throws unless the caller wrote this interface token.
                        // Transaction code 1 is answered with the OAID, and any other code with an
                        // empty string.
                        data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                        reply.writeNoException();
                        reply.writeString(code == 1 ? "zui-oaid-7" : "");
                        return true;
                    }
                });
        // The manager is the process's one, and the device is reported once a process; this test's
        // process has neither yet.
        ReflectionHelpers.setStaticField(OAIDManager.class, "instance", null);
        ReflectionHelpers.setField(DataReportManager.getInstance(), "isReportActive", false);

        GameSteps play = GameSteps.startProgram();
        GameSteps.click(ShadowDialog.getLatestDialog().findViewById(GameSteps.id("btn_ok")));
        // The lookup runs while the player reads the permission request.
        GameSteps.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "zui-oaid-7".equals(GameUSDK.getInstance().getOAID());
            }
        });
        GameSteps.answerPermissions(play.game, true);
        play.waitForAnswer("init");

        // The device report is picked out by its URL and its sid field of 2000, and its fields are
        // read as a map.
        Map<String, String> device = GameSteps.waitForRequest("https://report.example", "sid", "2000");
        assertEquals("zui-oaid-7", device.get("oaid"));
        assertEquals("motorola", device.get("phone_mf"));
        Map<String, String> startup = GameSteps.waitForRequest(Constant.FIRST_REPORT_V2, "ACTION", "startup");
        // DEBUG_EXT carries a JSON string that is parsed with fastjson. The startup report should
        // show a successful lookup, the stub's value and the manufacturer in upper case.
        JSONObject ext = JSON.parseObject(startup.get("DEBUG_EXT"));
        assertEquals("SUCCESS", ext.getString("result_type"));
        assertEquals("zui-oaid-7", ext.getString("result"));
        assertEquals("MOTOROLA", ext.getString("os_b"));
    }
}
