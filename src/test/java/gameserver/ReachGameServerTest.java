/*
 * Checks that requests reach GameServer by host name over HTTPS: an H5 register and login through
 * DoRequestUtils, then a token check through SDKNetworkApi using the app_pst token the login
 * returned. Both calls answer through callbacks, so the test sleeps and idles the main looper
 * until one fires. The plain Application in @Config keeps the manifest's application class from
 * running.
 */
package gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.lanrato.h5gamessdk.Constant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The project's requests reach the game's servers by their host names over HTTPS: the H5 register
 * and login through the base library's DoRequestUtils, then GameUSDK's check of the login token
 * through its SDKNetworkApi.
 */
@Config(application = Application.class)
public class ReachGameServerTest extends GameServerTest {

    @Test
    public void h5LoginThenTokenCheck() throws Exception {
        Map<String, Object> account = new HashMap<>();
        account.put("login_account", "player01");
        account.put("password", CommonUtils.encryptPwd("secret1"));
        post(Constant.REGISTER_URL, account);
        account.put("password", CommonUtils.encryptPwd("secret1"));
        JSONObject login = post(Constant.LOGIN_URL, account);
        // The login JSON is the failure message, so a failed check shows the server's answer; code
        // 1 also shows that the register before it succeeded.
        assertEquals(login.toString(), 1, login.getInt("code"));
        assertEquals("player01", login.getJSONObject("data").getJSONObject("userinfo").getString("login_account"));

        HashMap<String, String> token = new HashMap<>();
        token.put("puid", "player01");
        token.put("ptoken", login.getJSONObject("data").getString("app_pst"));
        // A one-element array lets the anonymous callback hand its result back to the test.
        String[] verified = new String[1];
        new SDKNetworkApi(RuntimeEnvironment.getApplication(), false).postRequest(
                "https://login-api.example/index.php?c=sdk-login&a=act_login", token, new SDKNetworkCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        verified[0] = data;
                    }

                    @Override
                    public void onError(int code, String msg, String data) {
                        verified[0] = "error " + code + " " + msg;
                    }

                    @Override
                    public void onNetError(String msg) {
                        verified[0] = "net error " + msg;
                    }
                });
        // Waits at most 1000 × 10 ms, about 10 s, and stops as soon as any callback has fired;
        // idle() runs the tasks posted to the main looper, where callbacks may be delivered.
        for (int i = 0; i < 1000 && verified[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The uid from the token check must equal the uid from the login answer.
        assertEquals(login.getJSONObject("data").getJSONObject("userinfo").getString("uid"),
                new JSONObject(verified[0]).getJSONObject("userinfo").getString("uid"));
    }

    private static JSONObject post(String url, Map<String, Object> params) throws InterruptedException {
        JSONObject[] answer = new JSONObject[1];
        String[] error = new String[1];
        DoRequestUtils.doRequest(RuntimeEnvironment.getApplication(), new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject data) {
                answer[0] = data;
            }

            @Override
            public void callbackError(String message) {
                error[0] = message;
            }
        }, new RequestModel(url, RuntimeEnvironment.getApplication(), params, false));
        // Stops at the first answer or error, or after about 10 s.
        for (int i = 0; i < 1000 && answer[0] == null && error[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An error callback fails here with the server's message; a timeout fails with no message.
        assertNotNull(error[0], answer[0]);
        return answer[0];
    }
}
