package gameserver;

import static org.junit.Assert.assertEquals;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;

@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ReachGameServerTest extends GameServerTest {

    @Test
    public void guestLoginByHostNameOverHttps() throws Exception {
        Request request = new Request.Builder()
                .url("https://mysdk.sdkhost.example/index.php?c=api-youke&a=act_try")
                .post(new FormBody.Builder().add("device_id", "d1").build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject json = new JSONObject(response.body().string());
            assertEquals(1, json.getInt("code"));
            assertEquals("100001", json.getJSONObject("data").getJSONObject("userinfo").getString("uid"));
        }
        Request report = new Request.Builder().url("http://monitorclt.sdkhost.example/clt/an")
                .post(new FormBody.Builder().add("k", "v").build()).build();
        try (Response response = new OkHttpClient().newCall(report).execute()) {
            assertEquals(1, new JSONObject(response.body().string()).getInt("code"));
        }
        assertEquals("v", GameServer.received("http://monitorclt.sdkhost.example/clt/an").get(0).get("k"));
        assertEquals("d1", GameServer.received("http://mysdk.sdkhost.example/index.php?c=api-youke").get(0).get("device_id"));
    }
}
