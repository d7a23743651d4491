/*
 * Drives the SDK's login screens through the example game under Robolectric. Each test starts the
 * program with GameSteps, agrees, opens the login activity, then types, clicks and waits for
 * toasts or for the game's answers. GameServer.received lists the parameters posted to a URL, and
 * GameServer.smsCode gives the code kept for a number, so each check can look at both the screen
 * and the server. The game's answers pile up in play.game.answers, with init at index 0, so
 * waitForAnswer's first argument is the index the awaited answer must take. Static state carries
 * from step to step, such as the saved login, the countdown flag and the one-key support flag, so
 * the order of calls inside a test matters.
 */
package com.lanrato.h5gamessdk;

import static com.game.usdk.example.GameSteps.click;
import static com.game.usdk.example.GameSteps.id;
import static com.game.usdk.example.GameSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.game.usdk.example.GameSteps;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.view.verifycationcodeview.VerificationCodeView;
import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.manager.CodeManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.AccountImageDialog;
import com.lanrato.h5gamessdk.view.CountDownView;
import com.lanrato.h5gamessdk.view.WelcomeToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import gameserver.GameServer;
import gameserver.GameServerTest;

/**
 * The login screens' jobs, each started from the example game's login button: phone number with
 * SMS code or password, guest login and the auto-login that follows it, and the one-key attempt.
 */
public class LoginJobsTest extends GameServerTest {

    /**
     * Callback for the direct CodeManager and LoginManager calls, whose results are read from
     * GameServer or from the game's answers instead.
     */
    private static final SDKCallback IGNORED = new SDKCallback() {
        public void onFinished(String result) {
        }

        public void onFailure() {
        }
    };

    /** As in a new process: the tests share one, and with it the code countdown's static flag. */
    @Before
    public void noCodeCountdownRunning() {
        CountDownView.isSendCodeValid = true;
    }

    @Test
    public void phoneNumberAndSmsCodeLogTheGameIn() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();
        SDKLoginActivity screen = play.openLogin();
        // Submitting a valid number moves to the code page; the success toast follows the server's
        // reply, so the code can be read as soon as the toast shows.
        submitPhone(screen, "13813811234");
        waitForToast(string("sq_h5_sdk_get_verify_code_success"));
        // Null when no code was sent to the number, as the next test relies on.
        String code = GameServer.smsCode("13813811234");
        // The tips keep the first three and last four of the eleven digits and mask the four
        // between them: 13813811234 shows as 138****1234.
        assertEquals("验证码发送至：138****1234", text(screen, "tv_phone_code_tips"));

        // A wrong code is refused and the game hears nothing; the code from the SMS logs in.
        EditText codeInput = ((VerificationCodeView) screen.findViewById(id("view_register_verify_code_vcview"))).getEditText();
        // A wrong code of the same length is made by swapping only the first digit: 4821 becomes
        // 9821, and a code starting with 9 gets 0 instead, so it can never equal the real one.
        codeInput.setText((code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        waitForToast("验证码错误");
        // Only the init answer is there, so the refused code never reached the game.
        assertEquals(1, play.game.answers.size());
        codeInput.setText(code);
        // Typing the full code logs in without a click; the answer lands at index 1, after init.
        String answer = play.waitForAnswer(1, "login");
        // The answer carries the uid of the user kept in UserInformation and the token stored
        // under app_pst in the app preferences, so both are in place by the time the game is
        // called back.
        assertEquals("loginSuccess uid=" + UserInformation.getInstance().getmUser().getUid()
                + " uname=13813811234 token=" + ApplicationPrefUtils.getString(screen, "app_pst", ""), answer);
        // A successful login finishes the login activity.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void phoneFormsCheckWhatTheyCanAndTheCodePageMasksTheNumberByPosition() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();
        SDKLoginActivity screen = play.openLogin();
        // An empty number is refused before any request, so the toast is already the latest one
        // without waiting.
        submitPhone(screen, "");
        assertEquals(string("sq_h5_sdk_phone_empty"), ShadowToast.getTextOfLatestToast());
        // Ten digits fail the length check.
        submitPhone(screen, "1381381123");
        assertEquals(string("sq_h5_sdk_phone_error"), ShadowToast.getTextOfLatestToast());
        // Neither refused form reached the SMS code URL.
        assertTrue(GameServer.received(Constant.GET_SMS_CODE_URL).isEmpty());

        // Eleven digits pass the form; the server refuses to text a number that is not a mobile one.
        submitPhone(screen, "03803801234");
        // The code page opens before the server replies, and the masking goes by position only,
        // whatever the digits are.
        assertEquals("验证码发送至：038****1234", text(screen, "tv_phone_code_tips"));
        waitForToast("手机号码格式不正确");
        // The server kept no code for the refused number.
        assertNull(GameServer.smsCode("03803801234"));
        // On the code page, pressing the action button with no code typed shows the empty-code
        // toast and posts no phone login.
        click(screen.findViewById(id("btn_user_action")));
        assertEquals(string("sq_h5_sdk_code_empty"), ShadowToast.getTextOfLatestToast());
        assertTrue(GameServer.received(Constant.PHONE_LOGIN_URL).isEmpty());
    }

    @Test
    public void phoneAndPasswordLogTheGameIn() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();
        SDKLoginActivity screen = play.openLogin();
        // A player whose account was registered with this phone, bound by the code texted to it.
        CodeManager.getInstance().getSMSCode(screen, "", "13900139000", IGNORED);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return GameServer.smsCode("13900139000") != null;
            }
        });
        // A successful register logs the game in, giving answer 1.
        LoginManager.getInstance().register(screen, "phone08", "13900139000", "", GameServer.smsCode("13900139000"), "secret08", IGNORED);
        play.waitForAnswer(1, "login");
        // Closing the screen and logging out from the game makes answer 2, so the password login
        // below lands at index 3.
        click(screen.findViewById(id("iv_close_icon")));
        play.uncover();
        play.tap(play.game.logoutButton);
        play.waitForAnswer(2, "logout");

        screen = play.openLogin();
        submitPhone(screen, "13900139000");
        // Switches from the code page to the form that takes a password; with that field empty,
        // the action button shows the empty-password toast first.
        click(screen.findViewById(id("tv_go_phone_code_login")));
        click(screen.findViewById(id("btn_user_action")));
        assertEquals(string("sq_h5_sdk_pwd_empty"), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(id("et_phone_pwd"))).setText("secret08");
        click(screen.findViewById(id("btn_user_action")));
        // The answer names the account phone08, while the request below posted the phone number as
        // login_account.
        assertTrue(play.waitForAnswer(3, "login").contains(" uname=phone08 "));
        // Index 0 holds because no earlier step of this test posted to LOGIN_URL.
        Map<String, String> login = GameServer.received(Constant.LOGIN_URL).get(0);
        assertEquals("13900139000", login.get("login_account"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void guestLoginFromTheMainScreenThenTheNextLoginIsAutomatic() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();
        String guest = loginAsGuest(play);
        // Splits at " token=", skipping its seven characters: "loginSuccess uid=5 uname=yk123456
        // token=abc" gives user "loginSuccess uid=5 uname=yk123456" and token "abc".
        String user = guest.substring(0, guest.indexOf(" token="));
        String token = guest.substring(guest.indexOf(" token=") + 7);
        // Guest names are yk followed by six digits.
        assertTrue(guest, user.matches("loginSuccess uid=\\d+ uname=yk\\d{6}"));

        // The next login greets the saved account and logs it in with its saved token.
        SDKLoginActivity screen = play.openLogin();
        // The welcome text is the name after uname= with a leading space, e.g. " yk123456".
        assertEquals(" " + user.substring(user.indexOf("uname=") + 6), text(screen, "tv_welcome_user"));
        // No tap is needed: the welcome panel logs in by itself, which gives answer 2.
        String again = play.waitForAnswer(2, "login");
        // The auto-login request posts the token saved from the guest login as app_pst.
        assertEquals(token, GameServer.received(Constant.AUTO_LOGIN_URL).get(0).get("app_pst"));
        // The uid and name match the guest login; only the token may differ.
        assertTrue(again, again.startsWith(user + " token="));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void welcomeScreensSwitchButtonOrAnUnknownTokenLeadToTheLoginPanels() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();
        loginAsGuest(play);

        SDKLoginActivity screen = play.openLogin();
        // Switching account before the welcome panel's auto-login fires.
        click(screen.findViewById(id("btn_switch_account")));
        // Two seconds of looper time pass the moment the welcome panel would log in, and the short
        // sleep lets background work end, so an empty AUTO_LOGIN_URL list shows the switch
        // cancelled the auto-login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(300);
        assertNotNull(screen.findViewById(id("btn_user_action")));
        assertTrue(GameServer.received(Constant.AUTO_LOGIN_URL).isEmpty());
        click(screen.findViewById(id("iv_close_icon")));
        play.uncover();

        // A server that no longer knows the saved token: the login panels open, the game hears nothing.
        GameServer.start();
        screen = play.openLogin();
        // After the expiry toast the login panels replace the welcome panel; idling lets that
        // switch finish.
        waitForToast("登录已失效，请重新登录");
        GameSteps.idle();
        assertNotNull(screen.findViewById(id("btn_user_action")));
        // The screen stays open for a manual login.
        assertFalse(screen.isFinishing());
        // Still only init and the guest login.
        assertEquals(2, play.game.answers.size());
    }

    @Test
    public void oneKeyLoginUnavailableFallsBackToTheAccountPanels() throws Exception {
        // State 1 turns one-key login on in the init config the server hands out, and the next
        // line marks the device as supporting it.
        GameServer.setInitConfig(initConfigWithOneKeyLogin(1));
        ThirdLoginManager.getInstance().setSupport(true);
        // The attempt counter is static and is not reset between tests, so it is compared with the
        // count taken before.
        int attempts = OneKeyLoginManager.getInstance().openLoginAuthCount;
        GameSteps play = GameSteps.startProgram();
        play.agree();

        SDKLoginActivity screen = play.openLogin();
        // Opening the login screen tries one-key login exactly once.
        assertEquals(attempts + 1, OneKeyLoginManager.getInstance().openLoginAuthCount);
        // The failed attempt is reported to the monitor URL; its log_info starts with the
        // unavailable code followed by a pipe.
        Map<String, String> result = GameSteps.waitForRequest(Constant.URL_MONITOR, "step", "SHANYAN_LOGIN_RESULT");
        assertEquals("fail", result.get("result"));
        assertTrue(result.get("log_info").startsWith(OneKeyLoginManager.CODE_UNAVAILABLE + "|"));
        // The account panels still work after the fallback: a register logs in as answer 1.
        GameSteps.register(screen, "player09", "secret09");
        assertTrue(play.waitForAnswer(1, "login").contains(" uname=player09 "));
    }

    @Test
    public void oneKeyLoginTurnedOffByTheServerIsNotTried() throws Exception {
        // With state 0 the init reply turns the support flag off; the test waits for that before
        // opening the login, since the flag was set to true just before.
        GameServer.setInitConfig(initConfigWithOneKeyLogin(0));
        ThirdLoginManager.getInstance().setSupport(true);
        int attempts = OneKeyLoginManager.getInstance().openLoginAuthCount;
        GameSteps play = GameSteps.startProgram();
        play.agree();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !ThirdLoginManager.getInstance().isSupport();
            }
        });
        SDKLoginActivity screen = play.openLogin();
        // The count is unchanged, so no attempt was made.
        assertEquals(attempts, OneKeyLoginManager.getInstance().openLoginAuthCount);
        assertNotNull(screen.findViewById(id("btn_user_action")));
    }

    @Test
    public void anAccountRegisteredAsTheScreenClosesStillShowsItsNameAndPassword() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();
        SDKLoginActivity screen = play.openLogin();
        // The register panel fills in a generated account and password asynchronously, so the name
        // field is polled until it has text.
        click(screen.findViewById(id("tv_go_register")));
        final EditText name = (EditText) screen.findViewById(id("et_login"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return name.getText().length() > 0;
            }
        });
        String account = name.getText().toString();
        String password = ((EditText) screen.findViewById(id("et_login_pwd"))).getText().toString();
        CheckBox agreement = (CheckBox) screen.findViewById(id("ckb_user_agreement"));
        // Ticks the agreement only when unticked, since a click would untick it.
        if (!agreement.isChecked()) {
            click(agreement);
        }
        // Closed before the looper can take the server's answer.
        screen.findViewById(id("btn_user_action")).performClick();
        screen.finish();
        play.uncover();
        // The register still answers the game, naming the generated account.
        assertTrue(play.waitForAnswer(1, "login").contains(" uname=" + account + " "));
        Dialog saved = null;
        // Keeps the last AccountImageDialog in the shown list, so the one from this register wins
        // over any earlier one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            saved = dialog instanceof AccountImageDialog ? dialog : saved;
        }
        assertTrue(saved != null && saved.isShowing());
        // The dialog shows the password the register panel generated.
        assertEquals(password, ((TextView) saved.findViewById(id("tv_save_pwd"))).getText().toString());
    }

    @Test
    public void closingTheLoginScreenWhileAPanelWaitsToMoveOnEndsQuietly() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();
        // The phone panel moves on to the code page 500 ms after its button.
        SDKLoginActivity screen = play.openLogin();
        // A first pass reaches the code page; going back leaves the phone panel showing, where the
        // button's delayed step is then started.
        submitPhone(screen, "13813815678");
        click(screen.findViewById(id("tv_go_back")));
        ((EditText) screen.findViewById(id("et_login_phone"))).setText("13813815678");
        click(screen.findViewById(id("btn_user_action")));
        // Finished during that wait; idling a second runs the delayed step, which has to end
        // without touching the closed screen or throwing.
        screen.finish();
        play.uncover();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The welcome panel logs the saved account in after a second.
        loginAsGuest(play);
        // Closed before the welcome panel's second passes; two seconds of idling then show that no
        // auto-login request goes out.
        screen = play.openLogin();
        screen.finish();
        play.uncover();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(GameServer.received(Constant.AUTO_LOGIN_URL).isEmpty());
    }

    @Test
    public void welcomeToastShowsWhenFirstAskedFromAWorkerThread() throws Exception {
        // Clears the cached toast so that the first show happens on the worker thread, which has
        // no looper of its own.
        ReflectionHelpers.setStaticField(WelcomeToast.class, "mToast", null);
        Thread worker = new Thread(new Runnable() {
            public void run() {
                WelcomeToast.show(RuntimeEnvironment.getApplication(), "player07");
            }
        });
        worker.start();
        worker.join();
        // The toast is shown through the main looper; idling lets it appear.
        GameSteps.idle();
        // The toast's custom view carries the account name.
        assertEquals("player07", ((TextView) ShadowToast.getLatestToast().getView().findViewById(id("text_welcome_account"))).getText().toString());
    }

    private static String initConfigWithOneKeyLogin(int state) throws Exception {
        // Reads the server's config file as UTF-8 JSON and sets h5.syConfig.state; the file itself
        // is not written, only the returned text differs.
        JSONObject config = JSON.parseObject(new String(Files.readAllBytes(Paths.get(GameServer.CONFIG_FILE)), StandardCharsets.UTF_8));
        config.getJSONObject("h5").getJSONObject("syConfig").put("state", state);
        return config.toJSONString();
    }

    /** From the account panel back to the main login screen, then its guest login; returns the game's answer. */
    private static String loginAsGuest(GameSteps play) throws Exception {
        // Waits for answer 1, so it fits only a test where this is the first login after init.
        SDKLoginActivity screen = play.openLogin();
        click(screen.findViewById(id("tv_go_back")));
        click(screen.findViewById(id("tv_guest_login")));
        String answer = play.waitForAnswer(1, "login");
        assertTrue(screen.isFinishing());
        play.uncover();
        return answer;
    }

    /** On the account panel: switches to its phone form, types the number, agrees and submits. */
    private static void submitPhone(SDKLoginActivity screen, String phone) {
        View toPhone = screen.findViewById(id("tv_go_phone_login"));
        // Switches to the phone form only when its link is visible, so the helper can be called
        // again on the same screen.
        if (toPhone.getVisibility() == View.VISIBLE) {
            click(toPhone);
        }
        ((EditText) screen.findViewById(id("et_login_phone"))).setText(phone);
        CheckBox agreement = (CheckBox) screen.findViewById(id("ckb_user_agreement"));
        if (!agreement.isChecked()) {
            click(agreement);
        }
        click(screen.findViewById(id("btn_user_action")));
    }

    private static void waitForToast(final String text) throws Exception {
        // Polls until the latest toast has this text; an earlier toast with the same text
        // satisfies it at once.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static String text(SDKLoginActivity screen, String view) {
        return ((TextView) screen.findViewById(id(view))).getText().toString();
    }

    private static String string(String name) {
        // Looks a string resource up by name through ResourceMan, so the checks follow the app's
        // own texts.
        return RuntimeEnvironment.getApplication().getString(ResourceMan.getStringId(RuntimeEnvironment.getApplication(), name));
    }
}
