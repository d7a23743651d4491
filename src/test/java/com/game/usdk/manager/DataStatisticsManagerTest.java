package com.game.usdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.usdk.GameUSDK;
import com.game.usdk.UrlConfig;

import gameserver.GameServer;
import gameserver.GameServerTest;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataStatisticsManagerTest extends GameServerTest {

    @Test
    public void customEventsOfTheGameReachTheStatisticsServer() throws Exception {
        EventManager.enableEvent();
        HashMap<String, String> extra = new HashMap<>();
        extra.put("level", "3");
        GameUSDK.getInstance().reportEvent(105, 10501, "open_panel", extra);

        Map<String, String> sent = null;
        for (int i = 0; i < 500 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            List<Map<String, String>> received = GameServer.received(UrlConfig.URL_DATA_STATISTICS);
            for (Map<String, String> request : received) {
                if ("10501".equals(request.get("item_id"))) {
                    sent = request;
                }
            }
        }
        assertNotNull(sent);
        assertEquals("105", sent.get("event_id"));
        assertTrue(sent.get("ext").contains("\"event_name\":\"open_panel\""));
        assertTrue(sent.get("ext").contains("\"level\":\"3\""));
    }
}
