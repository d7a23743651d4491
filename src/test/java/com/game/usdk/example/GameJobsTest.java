/*
 * End-to-end Robolectric tests drive the example game through the GameSteps helpers against
 * GameServer. Each checks the strings the game's listeners record in play.game.answers and the
 * requests GameServer received. They cover: init with the agreement and the notice; register;
 * account login; pay with polling; a minor's refused pay; role data reports; logout and account
 * switching; exit; and reading settings from assets. Some tests edit the init config read from
 * GameServer.CONFIG_FILE before startProgram, so the server answers with the changed copy.
 */
package com.game.usdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.manager.AntiAddictionManager;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUParams;
import com.game.usdk.weidget.GameUSDKAgreementDialog;
import com.game.usdk.weidget.GameUSDKNoticeDialog;
import com.game.usdk.weidget.GameUSDKRealNameDialog;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.Constant;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.model.UserInformation;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;
import gameserver.GameServerTest;

/**
 * The game's main jobs, each started as the example game starts them, through GameUSDK and the
 * program's own screens, against the game-server stand-in.
 */
public class GameJobsTest extends GameServerTest {

    @Test
    public void initWaitsForTheAgreementThenSucceedsAndShowsTheServersNotice() throws Exception {
        // Starts from the config file and changes only the notice text, so the notice dialog shows
        // a known message.
        JSONObject config = initConfig();
        config.getJSONObject("usdk").getJSONObject("noticeConfig").put("msg", "今晚十点停服维护");
        GameServer.setInitConfig(config.toJSONString());
        GameSteps play = GameSteps.startProgram();
        // Init waits on the agreement dialog: the game has no answer until the person agrees.
        assertTrue(ShadowDialog.getLatestDialog() instanceof GameUSDKAgreementDialog);
        assertTrue(play.game.answers.isEmpty());

        play.agree();
        assertEquals("initSuccess", play.game.answers.get(0));
        // The notice appears some time after initSuccess, so the test polls for it.
        GameSteps.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof GameUSDKNoticeDialog;
            }
        });
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("今晚十点停服维护", ((TextView) notice.findViewById(GameSteps.id("text_dialog_msg"))).getText().toString());

        // A game that sets no switch-account listener before init is told so.
        final List<String> answers = new ArrayList<String>();
        // With the listener cleared, a second init fails with -1 at once, before this method
        // returns.
        GameUSDK.getInstance().setSwitchAccountListener(null);
        GameUSDK.getInstance().init(play.game, new GameUInitListener() {
            public void initSuccess() {
                answers.add("initSuccess");
            }

            public void initFail(int code, String msg) {
                answers.add("initFail " + code);
            }
        });
        assertEquals("[initFail -1]", answers.toString());
    }

    @Test
    public void registerOnTheLoginScreenLogsTheNewAccountIn() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();
        SDKLoginActivity screen = play.openLogin();
        // Switches the login screen to its register form.
        GameSteps.click(screen.findViewById(GameSteps.id("tv_go_register")));

        // Without the agreement ticked, nothing is sent.
        ((EditText) screen.findViewById(GameSteps.id("et_login"))).setText("player03");
        ((EditText) screen.findViewById(GameSteps.id("et_login_pwd"))).setText("secret03");
        // The agreement box is still unticked, so a toast is shown instead of a request.
        GameSteps.click(screen.findViewById(GameSteps.id("btn_user_action")));
        assertEquals(string("sq_h5_sdk_not_read_user_agreement"), ShadowToast.getTextOfLatestToast());
        assertTrue(GameServer.received(Constant.REGISTER_URL).isEmpty());

        GameSteps.submit(screen, "player03", "secret03");
        String answer = play.waitForAnswer("login");
        Map<String, String> registered = GameServer.received(Constant.REGISTER_URL).get(0);
        assertEquals("player03", registered.get("login_account"));
        // The answer carries the new uid, the name and the token stored under app_pst.
        assertEquals("loginSuccess uid=" + UserInformation.getInstance().getmUser().getUid() + " uname=player03 token="
                + ApplicationPrefUtils.getString(screen, "app_pst", ""), answer);
        // A successful register finishes the login screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginWithAccountAndPasswordPassesGameUSDKsTokenCheck() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();
        play.loginAs("player02", "secret02", true);
        // Logs out first so the login screen can be opened again.
        play.tap(play.game.logoutButton);
        play.waitForAnswer(1, "logout");

        // Answers so far; the two failed tries below must add none.
        int answered = play.game.answers.size();
        SDKLoginActivity screen = play.openLogin();
        // An empty password is refused on the device with a toast.
        GameSteps.login(screen, "player02", "");
        assertEquals(string("sq_h5_sdk_pwd_empty"), ShadowToast.getTextOfLatestToast());
        // The server's refusal shows only as a toast; the game is not told.
        GameSteps.login(screen, "player02", "wrong-password");
        GameSteps.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "账号或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(answered, play.game.answers.size());

        GameSteps.login(screen, "player02", "secret02");
        String answer = play.waitForAnswer(answered, "login");
        String token = ApplicationPrefUtils.getString(screen, "app_pst", "");
        // The last request to this endpoint must carry the account as puid and the stored token as
        // ptoken.
        List<Map<String, String>> checks = GameServer.received("https://login-api.example/index.php?c=sdk-login&a=act_login");
        assertEquals("player02", checks.get(checks.size() - 1).get("puid"));
        assertEquals(token, checks.get(checks.size() - 1).get("ptoken"));
        assertEquals("loginSuccess uid=" + UserInformation.getInstance().getmUser().getUid() + " uname=player02 token=" + token, answer);
    }

    @Test
    public void payFailsWhileTheOrderIsUnpaidAndSucceedsOncePaid() throws Exception {
        JSONObject config = initConfig();
        // showBeforePay set to 1 makes a real-name page open over the pay page.
        config.getJSONObject("h5").getJSONObject("realnameConfig").put("showBeforePay", 1);
        GameServer.setInitConfig(config.toJSONString());
        GameSteps play = GameSteps.startProgram();
        play.agree();
        play.loginAs("player04", "secret04", true);

        play.tap(play.game.payButton);
        Activity payPage = play.cover(GameSteps.nextStartedActivity());
        assertTrue(payPage instanceof WebViewActivity);
        // The real-name page opens over the pay page a second later; the person closes both.
        GameSteps.start(GameSteps.nextStartedActivity()).get().onBackPressed();
        payPage.onBackPressed();
        play.uncover();
        // The order is still unpaid when the pay page closes, so the game gets payFail with the
        // server's message.
        assertEquals("payFail -1 订单未支付", play.waitForAnswer(2, "pay"));

        // Its pay data in Base64 holds a '+'.
        play.game.productName = "月卡~~~";
        int before = play.game.answers.size();
        play.tap(play.game.payButton);
        payPage = play.cover(GameSteps.nextStartedActivity());
        // The person stays on the new page over the ticks that still poll the first order.
        final long paying = System.currentTimeMillis() + 5000;
        GameSteps.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > paying;
            }
        });
        // The order is looked up by the game's cp order id and must be found.
        assertTrue(GameServer.markPaid(play.game.order.getCpOrderId()));
        payPage.onBackPressed();
        play.uncover();
        // Waiting from before skips the earlier pay answers.
        assertEquals("paySuccess", play.waitForAnswer(before, "pay"));
    }

    @Test
    public void aMinorsPayRefusedByTheOrderServerIsAnsweredAsFailed() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();
        play.loginAs("player08", "secret08", true);
        // The player gives the real name of a ten-year-old.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -10);
        final List<String> auth = new ArrayList<String>();
        AntiAddictionManager.getInstance().fxRealNameAuthRequest(play.game, "小明",
                "110101" + new SimpleDateFormat("yyyyMMdd").format(birth.getTime()) + "1234", new GameUSDKRealNameDialog.RealNameAuthCallBack() {
                    public void authSuccess(String msg) {
                        auth.add(msg);
                    }

                    public void authFail(String msg) {
                        auth.add(msg);
                    }
                });
        // The auth answer comes back asynchronously, so the test waits for the callback.
        GameSteps.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !auth.isEmpty();
            }
        });
        // Auth itself succeeds for the minor; the refusal comes only at pay.
        assertEquals("[实名认证成功]", auth.toString());

        int before = play.game.answers.size();
        play.tap(play.game.payButton);
        // The order server's refusal reaches the game as payFail -1 with the server's message.
        assertEquals("payFail -1 根据国家规定，您的年龄暂不能充值或已超出充值限额", play.waitForAnswer(before, "pay"));
    }

    @Test
    public void reportDataReachesTheServerWithTheRolesFields() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();
        play.loginAs("player05", "secret05", true);

        // A type the report does not take is not sent.
        GameUGameData exit = new GameUGameData();
        exit.setDataType(GameUGameData.GAMEDATA_TYPE_EXIT);
        exit.setRoleName("勇者");
        GameUSDK.getInstance().reportData(exit);
        play.tap(play.game.reportButton);
        // Waits for a report whose role_name is 勇者, the name both data sets carry.
        Map<String, String> report = GameSteps.waitForRequest("https://report.example", "role_name", "勇者");
        assertEquals("1003", report.get("sid"));
        assertEquals("r1001", report.get("role_id"));
        assertEquals("12", report.get("role_level"));
        assertEquals("1", report.get("zone_id"));
        assertEquals("一区", report.get("zone_name"));
        assertEquals(GameUSDK.getInstance().getGameUser().getUid(), report.get("uid"));
        // Every received report is checked for sid 1005; the report button's request carries 1003.
        for (Map<String, String> each : GameServer.received("https://report.example")) {
            assertFalse(each.toString(), "1005".equals(each.get("sid")));
        }
    }

    @Test
    public void logoutAndSwitchAccountAreHeardAndLoginWorksAgain() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();
        play.loginAs("player06", "secret06", true);
        play.tap(play.game.logoutButton);
        // The logout is heard through the game's logout listener.
        assertEquals("logoutSuccess", play.waitForAnswer(2, "logout"));

        // Logged out, the game cannot pay.
        play.tap(play.game.payButton);
        // Pay while logged out shows a toast and gives the game no answer.
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());

        assertTrue(play.loginAs("player06", "secret06", false).startsWith("loginSuccess"));
        // Feature 3 opens the user-centre popup, whose logout button is pressed next.
        GameUSDK.getInstance().performFeature(3);
        GameSteps.click(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(GameSteps.id("sdk_float_dialog_btn_logout")));
        // Confirms in the alert the logout button opens.
        GameSteps.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // A logout from the user centre reaches the game as a switch, answered "switchAccount
        // logoutSuccess".
        assertEquals("switchAccount logoutSuccess", play.waitForAnswer(4, "switch"));

        // Switched to another account, the user centre names it.
        assertTrue(play.loginAs("player07", "secret07", true).startsWith("loginSuccess"));
        GameUSDK.getInstance().performFeature(3);
        PopupWindow centre = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("player07", ((TextView) centre.getContentView().findViewById(GameSteps.id("sdk_float_dialog_text_account_name"))).getText().toString());
        centre.dismiss();
        // Six answers in all: initSuccess, three logins, one logout and one switch; the refused
        // pay added none.
        assertEquals(6, play.game.answers.size());
    }

    @Test
    public void exitAnswersAfterTheExitDialogsConfirm() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();

        play.tap(play.game.exitButton);
        // Cancel is pressed first and must answer nothing, so initSuccess and exitSuccess make the
        // two answers below.
        GameSteps.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        play.tap(play.game.exitButton);
        GameSteps.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("exitSuccess", play.waitForAnswer("exit"));
        assertEquals(2, play.game.answers.size());
        // A confirmed exit finishes the game activity.
        assertTrue(play.game.isFinishing());
    }

    @Test
    public void aSettingTheGameLeftOutReadsAsNull() throws Exception {
        // Reads the settings from assets with a null second argument.
        GameUParams params = GameUSDK.getInstance().initConfigFromAssets(RuntimeEnvironment.getApplication(), null);
        assertEquals("2", params.getString("PT_TYPE"));
        // A key the settings leave out reads as null rather than a default number.
        assertNull(params.getInt("SDK_ORIENTATION"));
    }

    private static JSONObject initConfig() throws Exception {
        // Read fresh on each call, so a test's edits stay local until passed to setInitConfig.
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get(GameServer.CONFIG_FILE)), StandardCharsets.UTF_8));
    }

    private static String string(String name) {
        // Looks the string up by name as the SDK does, so the assertions match whatever text the
        // resources hold.
        return RuntimeEnvironment.getApplication().getString(ResourceMan.getStringId(RuntimeEnvironment.getApplication(), name));
    }
}
