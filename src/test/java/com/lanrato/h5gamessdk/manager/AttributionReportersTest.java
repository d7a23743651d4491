/*
 * Checks that each attribution service named by SDK_IS_JRTT in the channel config gets the events
 * reported through the SDK, and that it is the only service that does. The first test drives the
 * whole program through GameSteps (agree, login, role data, pay) and reads AppLog's event list.
 * The second test sets SDK_IS_JRTT to each value from 2 to 6, rebuilds the ThirdDataReportManager
 * singleton and calls its report methods directly. For each value, counts() first takes the size
 * of every service's record list, and receivedSince() prints only what those lists gained
 * afterwards. The Properties object from UserInformation is shared program state, so the second
 * test restores it in its finally block.
 */
package com.lanrato.h5gamessdk.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.elsavia.sdk.GismSDK;
import com.game.usdk.GameUSDK;
import com.game.usdk.example.GameSteps;
import com.game.usdk.model.GameUGameData;
import com.gamesdk.baselibs.images.FileUtils;
import com.kwai.monitor.log.TurboAgent;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.qq.gdt.action.GDTAction;
import com.xunmeng.pap.action.PAPActionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import gameserver.GameServer;
import gameserver.GameServerTest;

/** The attribution service that channel.cfg's SDK_IS_JRTT names gets the game's launch, register, pay and role events. */
public class AttributionReportersTest extends GameServerTest {

    @Test
    public void jrttOfTheChannelConfigGetsRegisterRolesTheSimulatedPayAndThePaidOrder() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();
        assertEquals("100001 37h5", AppLog.getConfig().appId + " " + AppLog.getConfig().channel);
        // Events recorded before login, such as launch ones, are left out by taking the list size
        // here, so the compared list starts at register.
        int before = AppLog.getEvents().size();
        play.loginAs("player31", "secret31", true);
        // Logging in makes AppLog identify the user by the GameUSDK user's uid.
        assertEquals(GameUSDK.getInstance().getGameUser().getUid(), AppLog.getUserUniqueID());

        GameUGameData role = new GameUGameData();
        role.setDataType(GameUGameData.GAMEDATA_TYPE_CREATE_ROLE);
        role.setZoneId("1");
        role.setZoneName("一区");
        role.setRoleId("r1001");
        role.setRoleName("勇者");
        role.setRoleLevel(1);
        GameUSDK.getInstance().reportData(role);
        // The same role object is reported again with only its type and level changed, so the
        // update event repeats every role field with level 13.
        role.setDataType(GameUGameData.GAMEDATA_TYPE_ROLE_UPDATE);
        role.setRoleLevel(13);
        GameUSDK.getInstance().reportData(role);
        // This file turns on the simulated pay, sent as the pay page opens; the paid order follows.
        FileUtils.saveFile(play.game, "jrtt_simulate_file.cfg", "1");
        play.tap(play.game.payButton);
        Activity payPage = play.cover(GameSteps.nextStartedActivity());
        // The order is marked paid on the server before the page is left, so the pay answer
        // awaited below belongs to a paid order.
        GameServer.markPaid(play.game.order.getCpOrderId());
        payPage.onBackPressed();
        play.uncover();
        play.waitForAnswer("pay");

        List<String> events = new ArrayList<String>();
        for (Object[] event : AppLog.getEvents().subList(before, AppLog.getEvents().size())) {
            // Each event is {name, params}; events with null params are skipped, so the list holds
            // only events that carry JSON.
            if (event[1] != null) {
                events.add(event[0] + " " + event[1]);
            }
        }
        // The role fields common to both role events; the level is sent as a string, "1" for
        // create and "13" for update.
        String roleFields = "\"gamerole_id\":\"r1001\",\"gamerole_name\":\"勇者\",\"server_id\":\"1\",\"server_name\":\"一区\",\"level\":";
        assertEquals(Arrays.asList("register {\"method\":\"account\",\"is_success\":true}",
                "create_gamerole {" + roleFields + "\"1\"}", "update_level {" + roleFields + "\"13\"}",
                "purchase {\"content_num\":1,\"currency\":\"¥\",\"is_success\":true,\"currency_amount\":1}",
                "purchase {\"content_num\":1,\"currency\":\"¥\",\"is_success\":true,\"currency_amount\":1}"), events);
    }

    @Test
    public void eachOtherServiceOfTheChannelConfigAloneGetsTheEvents() throws Exception {
        // One bundle serves both role reports; the expected strings show 1002 as role creation and
        // 1004 as an upgrade to level 13.
        Bundle role = new Bundle();
        role.putString("serverId", "1");
        role.putString("roleLevel", "13");
        // The amounts follow the ROI rule of game.cfg and the init config: 0 counts the purchase, as 1 or 100 hundredths.
        String[] expected = {null, null,
                "gism=[register{register_type=account, register_success=true}, pay{content_num=1, pay_success=true, pay_amount=1.0}, role{}, upgrade{level=13}] launches=1",
                "ks=[[init, 100001], [app_active, null], [register, null], [pay, 1.0], [create_role, 法师], [upgrade_role, 13]]",
                "baidu=[[REGISTER, {\"reg_type\":\"account\",\"reg_uid\":\"\"}], [PURCHASE, {\"purchase_money\":100}], [CREATE_ROLE, null], [UPGRADE, null]]",
                "pdd=[[register, 3, null, true], [order, 2, 100, true]]",
                "gdt=[[REGISTER, {\"method\":\"REGISTER\",\"success\":true}], [ADD_TO_CART, {\"outer_action_id\":\"<device>\"}], [PURCHASE, {\"type\":\"充值\","
                        + "\"name\":\"充值金额\",\"id\":\"\",\"num\":1,\"channel\":\"\",\"currency\":\"CNY\",\"value\":100,\"success\":true}], [START_APP, null]]"};
        // The channel config as UserInformation.initAdConfig read it from assets/channel.cfg at the start.
        Properties channel = UserInformation.getInstance().getAdConfigProperties();
        try {
            for (int type = 2; type <= 6; type++) {
                int[] before = counts();
                int launches = GismSDK.getLaunchCount();
                // The manager reads this same Properties object, so the new type takes effect once
                // the manager is built again.
                channel.setProperty("SDK_IS_JRTT", "" + type);
                // Clearing the singleton makes getInstance build a manager for the new type;
                // without this the previous type's reporter would keep getting the events.
                ReflectionHelpers.setStaticField(ThirdDataReportManager.class, "instance", null);
                ThirdDataReportManager reporters = ThirdDataReportManager.getInstance(null);
                reporters.init(RuntimeEnvironment.getApplication());
                reporters.reportLaunch();
                // Two register calls with different arguments yield a single register record per
                // service in the expected strings.
                reporters.reportRegister(0);
                reporters.reportRegister(2);
                reporters.reportPurchase("6");
                reporters.reportGameData(1002, role);
                reporters.reportGameData(1004, role);
                reporters.onResume();
                // The gdt outer_action_id depends on the device, so any word-character value is
                // replaced with a fixed marker before comparing.
                String got = receivedSince(before).replaceAll("\"outer_action_id\":\"\\w+\"", "\"outer_action_id\":\"<device>\"");
                // GismSDK counts launches apart from its event list, so for type 2 the launch
                // count gained is appended; launches=1 means reportLaunch reached it once.
                assertEquals(expected[type], got + (type == 2 ? " launches=" + (GismSDK.getLaunchCount() - launches) : ""));
            }
        } finally {
            // Restoring "1" and clearing the singleton again keeps later tests that share this
            // config from getting the last type's reporter.
            channel.setProperty("SDK_IS_JRTT", "1");
            ReflectionHelpers.setStaticField(ThirdDataReportManager.class, "instance", null);
        }
    }

    private static List<?>[] records() {
        // The order of the lists must match the names in receivedSince and the type order of the
        // expected strings.
        return new List<?>[]{GismSDK.getEvents(), TurboAgent.getEvents(), BaiduAction.getActions(), PAPActionHelper.getEvents(), GDTAction.getActions()};
    }

    private static int[] counts() {
        int[] counts = new int[5];
        for (int i = 0; i < 5; i++) {
            counts[i] = records()[i].size();
        }
        return counts;
    }

    /** What the five services' stand-ins got since the counts, each by name; ones that got nothing are left out. */
    private static String receivedSince(int[] counts) {
        String[] names = {"gism", "ks", "baidu", "pdd", "gdt"};
        StringBuilder got = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            List<?> records = records()[i];
            // A service whose list did not grow adds nothing, and the appended entries have no
            // separator between them.
            if (records.size() > counts[i]) {
                // deepToString prints Object[] records as nested lists, for example [pay, 1.0].
                got.append(names[i]).append('=').append(Arrays.deepToString(records.subList(counts[i], records.size()).toArray()));
            }
        }
        return got.toString();
    }
}
