package gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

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
 * and login through DoRequestUtils, then GameUSDK's check of the login token.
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
        assertEquals(login.toString(), 1, login.getInt("code"));
        assertEquals("player01", login.getJSONObject("data").getJSONObject("userinfo").getString("login_account"));

        Map<String, Object> token = new HashMap<>();
        token.put("puid", "player01");
        token.put("ptoken", login.getJSONObject("data").getString("app_pst"));
        JSONObject verified = post("https://login-api.example/index.php?c=sdk-login&a=act_login", token);
        assertEquals(login.getJSONObject("data").getJSONObject("userinfo").getString("uid"),
                verified.getJSONObject("data").getJSONObject("userinfo").getString("uid"));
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
        for (int i = 0; i < 1000 && answer[0] == null && error[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(error[0], answer[0]);
        return answer[0];
    }
}
