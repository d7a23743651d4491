package com.game.usdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.usdk.GameUSDK;
import com.game.usdk.UrlConfig;
import com.game.usdk.example.GameSteps;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import gameserver.GameServer;
import gameserver.GameServerTest;

/** The events of the game activity's and the SDK's flows, as the statistics server gets them. */
public class FlowEventsTest extends GameServerTest {

    @Test
    public void lifecycleAndFlowEventsReachTheStatisticsServerOnceAgreed() throws Exception {
        // As in a new process, the game's events wait for the player's agreement.
        ReflectionHelpers.setStaticField(EventManager.class, "sEventEnabled", false);
        GameSteps play = GameSteps.startProgram();
        // Gives the startup's events time to be sent, so the check below can see one that came too
        // early.
        Thread.sleep(300);
        GameSteps.idle();
        for (Map<String, String> event : GameServer.received(UrlConfig.URL_DATA_STATISTICS)) {
            // No 6010 event, the init in the list below, may come before the agreement.
            assertFalse(event.toString(), "6010".equals(event.get("event_id")));
        }

        play.agree();
        play.loginAs("player21", "secret21", true);
        // The game activity's create, start, resume, pause and permission result; init, agreement,
        // permissions, init success, login, login success; the H5 layer's register success.
        final List<String> expected = Arrays.asList("2001/", "2003/", "2004/", "2005/", "2010/",
                "6010/", "6090/", "6001/", "6011/", "6020/", "6021/", "117/11701");
        // Keyed event_id/item_id. Flow events carry an empty item_id, hence the trailing slash,
        // e.g. "6021/".
        final Map<String, Map<String, String>> sent = new HashMap<String, Map<String, String>>();
        GameSteps.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (Map<String, String> event : GameServer.received(UrlConfig.URL_DATA_STATISTICS)) {
                    // A repeated key replaces the earlier event; only which keys came is checked,
                    // not their order or count.
                    sent.put(event.get("event_id") + "/" + event.get("item_id"), event);
                }
                return sent.keySet().containsAll(expected);
            }
        });
        // The login success event must carry the logged-in user's uid and name.
        Map<String, String> login = sent.get("6021/");
        assertEquals(GameUSDK.getInstance().getGameUser().getUid(), login.get("uid"));
        assertTrue(login.get("ext"), login.get("ext").contains("\"uname\":\"player21\""));
        assertEquals("1001", login.get("gid"));
        assertEquals("android.game.2001", login.get("c_game_id"));
    }
}
