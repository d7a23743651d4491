/*
 * Tests the statistics path and the network layer under it. The first test enables events and
 * reports a custom event through GameUSDK. It then polls the requests GameServer received at the
 * statistics URL until one has item_id 10501, and checks its event_id and the JSON in ext. The
 * second test runs a local HttpServer that records each request's platform header and answers with
 * a small JSON body. For /cut it announces a longer length than it sends. The ok reply must reach
 * onSuccess and the cut reply onNetError, and BaseApi.onSuccess(null) must reach onError with code
 * -1.
 */
package com.game.usdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.usdk.GameUSDK;
import com.game.usdk.UrlConfig;
import com.game.usdk.xutils.http.net.BaseApi;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;
import gameserver.GameServerTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataStatisticsManagerTest extends GameServerTest {

    @Test
    public void customEventsOfTheGameReachTheStatisticsServer() throws Exception {
        // Events are turned on directly, so the report does not wait for an agreement step.
        EventManager.enableEvent();
        HashMap<String, String> extra = new HashMap<>();
        extra.put("level", "3");
        GameUSDK.getInstance().reportEvent(105, 10501, "open_panel", extra);

        Map<String, String> sent = null;
        // At most 500 rounds of 10 ms, about 5 seconds. Each round idles the main looper so posted
        // work runs, then rescans every request received so far.
        for (int i = 0; i < 500 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            List<Map<String, String>> received = GameServer.received(UrlConfig.URL_DATA_STATISTICS);
            for (Map<String, String> request : received) {
                // The request is matched by item_id, the second code given to reportEvent; the
                // first code, 105, is expected back as event_id.
                if ("10501".equals(request.get("item_id"))) {
                    sent = request;
                }
            }
        }
        assertNotNull(sent);
        assertEquals("105", sent.get("event_id"));
        // Substring checks on ext let the JSON keys come in any order.
        assertTrue(sent.get("ext").contains("\"event_name\":\"open_panel\""));
        assertTrue(sent.get("ext").contains("\"level\":\"3\""));
    }

    @Test
    public void gameUSDKsRequestsCarryItsHeadersAndEveryReplyReachesOneCallback() throws Exception {
        final List<String> platforms = new ArrayList<String>();
        // Port 0 lets the system pick a free port, which is read back when base is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // One entry per request, so the final check that the list is [android, android]
                // shows that both posts carried the header.
                platforms.add(exchange.getRequestHeaders().getFirst("platform"));
                byte[] body = "{\"code\":1,\"msg\":\"ok\",\"data\":\"d\"}".getBytes("UTF-8");
                // The reply of /cut ends before the length it announced.
                boolean cut = exchange.getRequestURI().getPath().equals("/cut");
                // The body is 32 bytes, so /cut announces 132 but sends only 32 before closing,
                // while /ok announces exactly 32.
                exchange.sendResponseHeaders(200, body.length + (cut ? 100 : 0));
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            List<String> answers = new ArrayList<String>();
            // Two separate SDKNetworkApi instances post, but their callbacks write to the same
            // answers list.
            new SDKNetworkApi(RuntimeEnvironment.getApplication(), false).postRequest(base + "/ok", new HashMap<String, String>(), record(answers));
            new SDKNetworkApi(RuntimeEnvironment.getApplication(), false).postRequest(base + "/cut", new HashMap<String, String>(), record(answers));
            // Stops once both answers are in, or after about 5 seconds.
            for (int i = 0; i < 500 && answers.size() < 2; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(answers.toString(), answers.contains("success d") && answers.contains("net error"));
            assertEquals("[android, android]", platforms.toString());
        } finally {
            server.stop(0);
        }

        // A reply that the network layer gives as no text at all is one error.
        final List<String> answers = new ArrayList<String>();
        // An anonymous subclass sets the protected mCallBack in its instance initializer, so
        // onSuccess(null) can be called without any request having been sent.
        new BaseApi(RuntimeEnvironment.getApplication()) {
            {
                mCallBack = record(answers);
            }
        }.onSuccess(null);
        assertEquals("[error -1]", answers.toString());
    }

    /**
     * Each callback appends one string: "success " plus the data, "error " plus the code, or the
     * net-error message as given. For example, the /ok reply adds "success d".
     */
    private static SDKNetworkCallback record(final List<String> answers) {
        return new SDKNetworkCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                answers.add("success " + data);
            }

            @Override
            public void onError(int code, String msg, String data) {
                answers.add("error " + code);
            }

            @Override
            public void onNetError(String msg) {
                answers.add(msg);
            }
        };
    }
}
