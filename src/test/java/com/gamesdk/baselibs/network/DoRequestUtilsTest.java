/*
 * Runs DoRequestUtils.doRequest against a local HttpServer whose reply depends on the request
 * path, and checks through a recording callback that each request ends in exactly one callback on
 * the main thread. The server's handler stores the last request's Content-Type and body in shared
 * fields, so the JSON test can check the form that was posted. A transport failure, a non-JSON
 * body and an HTTP 500 must each give a non-empty error string. A parsed JSON body must reach
 * callbackSuccess whole, after the progress dialog has closed.
 */
package com.gamesdk.baselibs.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.gamesdk.baselibs.network.model.RequestModel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
// OkHttp picks its TLS platform once per sandbox; the game-server tests need it without Conscrypt.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DoRequestUtilsTest {
    private HttpServer server;
    private String base;
    /**
     * Volatile because the server's handler thread writes these and the test thread reads them
     * after the callback.
     */
    private volatile String postedForm;
    private volatile String postedType;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                postedType = exchange.getRequestHeaders().getFirst("Content-Type");
                postedForm = read(exchange.getRequestBody());
                String path = exchange.getRequestURI().getPath();
                // "/fail" answers 500 with the normal JSON body and "/text" answers 200 with HTML,
                // so each case fails for one reason only; any other path gets 200 and JSON with
                // code 20002.
                int status = path.equals("/fail") ? 500 : 200;
                byte[] body = (path.equals("/text") ? "<html>busy</html>" : "{\"code\":20002,\"msg\":\"m\",\"data\":{\"phone\":\"1\"}}").getBytes("UTF-8");
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // Copies until read reports the end of the stream, then decodes the request body as UTF-8.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Records each callback and whether it ran on the main thread. */
    static class Recorder extends DataCallback<JSONObject> {
        final List<Object> results = new ArrayList<>();
        boolean onMain = true;
        boolean dialogShowingAtCallback;

        @Override
        public void callbackSuccess(JSONObject data) {
            record(data);
        }

        @Override
        public void callbackError(String error) {
            record(error);
        }

        private void record(Object result) {
            // The &= keeps the flag false once any callback has run off the main looper.
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            // Captures whether the most recent dialog was still showing at the moment of the
            // callback.
            dialogShowingAtCallback = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            results.add(result);
        }
    }

    /**
     * Polls for up to 10 seconds, idling the main looper each round so callbacks posted to it run.
     * The extra 100 ms wait and the second idle let a late second callback land, so the size check
     * of 1 also catches duplicates.
     */
    private static Recorder send(Context context, RequestModel model) throws InterruptedException {
        Recorder recorder = new Recorder();
        DoRequestUtils.doRequest(context, recorder, model);
        long end = System.currentTimeMillis() + 10000;
        while (recorder.results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, recorder.results.size());
        assertTrue(recorder.onMain);
        return recorder;
    }

    private static void assertShowableError(Recorder recorder) {
        Object result = recorder.results.get(0);
        assertTrue(result instanceof String && !((String) result).isEmpty());
    }

    @Test
    public void transportFailureGivesOneShowableErrorOnMainThread() throws Exception {
        // Binding a socket and then closing it yields a local port with nothing listening, so the
        // connection is refused.
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int closedPort = socket.getLocalPort();
        socket.close();
        Context app = RuntimeEnvironment.getApplication();
        assertShowableError(send(app, new RequestModel("http://127.0.0.1:" + closedPort + "/", app, null, false)));
    }

    @Test
    public void bodyNotJsonOrHttpErrorIsAnError() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertShowableError(send(app, new RequestModel(base + "/text", app, null, false)));
        assertShowableError(send(app, new RequestModel(base + "/fail", app, null, false)));
    }

    @Test
    public void parsedBodyGoesWholeToSuccessWhateverItsCodeAfterTheDialogCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("ajax", 1);
        // A null value is expected in the posted form as the text "null", as the set of fields
        // checked below shows.
        params.put("s", null);
        Recorder recorder = send(activity, new RequestModel(base + "/json", activity, params));

        JSONObject result = (JSONObject) recorder.results.get(0);
        assertEquals(20002, result.getInt("code"));
        assertEquals("1", result.getJSONObject("data").getString("phone"));
        // Splitting on ";" drops any charset parameter that follows the media type.
        assertEquals("application/x-www-form-urlencoded", postedType.split(";")[0]);
        // The fields are compared as sets because a HashMap gives no fixed order.
        assertEquals(new HashSet<>(Arrays.asList("ajax=1", "s=null")), new HashSet<>(Arrays.asList(postedForm.split("&"))));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SDKProgressDialog);
        // The dialog exists but was no longer showing when the success callback ran.
        assertFalse(recorder.dialogShowingAtCallback);
    }
}
