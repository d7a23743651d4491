package com.game.usdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.usdk.UrlConfig;
import com.game.usdk.example.GameSteps;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;

import gameserver.GameServer;
import gameserver.GameServerTest;

/** The events of the application's, the game activity's and the SDK's flows, as the statistics server gets them. */
public class FlowEventsTest extends GameServerTest {

    @Test
    public void lifecycleAndFlowEventsReachTheStatisticsServerOnceAgreed() throws Exception {
        GameSteps play = GameSteps.startProgram();
        Thread.sleep(300);
        GameSteps.idle();
        assertTrue("nothing is sent before the agreement", GameServer.received(UrlConfig.URL_DATA_STATISTICS).isEmpty());

        play.agree();
        play.loginAs("player21", "secret21", true);
        // Application attach and create, activity create, start, resume, pause, permission result;
        // init, agreement, permissions, init success, login, login success; the H5 layer's login screen.
        final List<String> expected = Arrays.asList("1001/", "1002/", "2001/", "2003/", "2004/", "2005/", "2010/",
                "6010/", "6090/", "6001/", "6011/", "6020/", "6021/", "105/10501");
        final Map<String, Map<String, String>> sent = new HashMap<String, Map<String, String>>();
        GameSteps.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (Map<String, String> event : GameServer.received(UrlConfig.URL_DATA_STATISTICS)) {
                    sent.put(event.get("event_id") + "/" + event.get("item_id"), event);
                }
                return sent.keySet().containsAll(expected);
            }
        });
        Map<String, String> login = sent.get("6021/");
        assertEquals("100001", login.get("uid"));
        assertTrue(login.get("ext"), login.get("ext").contains("\"uname\":\"player21\""));
        assertEquals("1001", login.get("gid"));
        assertEquals("android.game.2001", login.get("c_game_id"));
    }
}
