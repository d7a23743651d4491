/*
 * Tests the real-name and anti-addiction flows of both SDK layers, each driving the program
 * through GameSteps against the GameServer that the base class starts for every test. Server
 * behaviour is set with GameSteps.editInitConfig, before startProgram or partway through a test.
 * Polls and timers fire when the main looper is advanced with idleFor. The helpers wait for the
 * newest shown dialog of a given class and then fill in and submit the real-name form through view
 * ids that both layers' dialogs share.
 */
package com.lanrato.h5gamessdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.game.usdk.example.GameSteps;
import com.game.usdk.weidget.GameUSDKAntiAddictionDialog;
import com.game.usdk.weidget.GameUSDKRealNameDialog;
import com.lanrato.h5gamessdk.Constant;
import com.lanrato.h5gamessdk.view.SQAntiAddictionDialog;
import com.lanrato.h5gamessdk.view.SQRealNameDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;
import gameserver.GameServerTest;

/**
 * Real name and anti-addiction in both layers, against the stand-in, which computes the age from
 * the ID card number: the H5 SDK's polling after login, the order codes of both layers that open
 * the real-name and tips dialogs, and the real-name page before pay.
 */
public class RealNameJobsTest extends GameServerTest {

    /**
     * Its birth-date digits make the server's age rule class the holder as a minor; three tests
     * submit it.
     */
    private static final String MINOR = "110101201501010011";
    /**
     * The tips text expected when a minor's order is refused; both order tests check it.
     */
    private static final String LIMIT = "根据国家规定，您的年龄暂不能充值或已超出充值限额";

    @Test
    public void pollingAfterLoginAsksForRealNameRemindsAMinorThenSendsItOff() throws Exception {
        // Set before startProgram so the init config carries it: with 300 s steps, the second poll
        // after verifying reaches 300 + 300 = 600 s and sends the minor off.
        GameSteps.editInitConfig("server.minorOnlineLimit", 600);
        GameSteps play = GameSteps.startProgram();
        play.agree();
        play.loginAs("player01", "secret01", true);
        // The first poll after login raises the real-name dialog.
        Dialog realName = waitForDialog(SQRealNameDialog.class);
        assertEquals("根据国家相关规定，未实名用户限玩1小时，请您尽快完成实名认证！", text(realName, "text_realname_tips"));

        // A number that is no date of birth is refused by the server, and the dialog stays.
        submit(realName, "张三", "110101209913320011");
        // The refusal shows only as a toast, so the test waits for that text before checking that
        // the dialog is still open.
        GameSteps.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(realName.isShowing());
        submit(realName, "张三", MINOR);
        waitUntilGone(realName);

        // The next poll reminds the minor; OK only closes the reminder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        Dialog tips = waitForDialog(SQAntiAddictionDialog.class);
        assertEquals("您是未成年人，请合理安排游戏时间", text(tips, "text_addiction_desc"));
        GameSteps.click(tips.findViewById(GameSteps.id("btn_ok")));
        assertFalse(tips.isShowing());

        // At the limit the minor is sent off: 10 s later the game hears of the account switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        Dialog limit = waitForDialog(SQAntiAddictionDialog.class);
        assertEquals("您本次游戏时间已满，请下线休息", text(limit, "text_addiction_content"));
        // Two answers so far; the send-off adds a third only after the 10 s delay below.
        assertEquals(2, play.game.answers.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(limit.isShowing());
        assertEquals("switchAccount logoutSuccess", play.game.answers.get(2));

        // Logged out, nothing polls any more.
        int polls = GameServer.received(Constant.URL_ANTI_ADDICTION_PUSH).size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        // Gives any request already started off the main thread time to reach the server before
        // counting again.
        Thread.sleep(300);
        // One poll after login plus one for each 300 s step makes 3.
        assertEquals(3, polls);
        assertEquals(polls, GameServer.received(Constant.URL_ANTI_ADDICTION_PUSH).size());
    }

    @Test
    public void h5OrderAsksForRealNameThenRetriesAndTellsAMinorTheLimit() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();
        play.loginAs("player02", "secret02", true);
        // Closing the login poll's dialog keeps waitForDialog below from returning it in place of
        // the one the order raises.
        GameSteps.click(waitForDialog(SQRealNameDialog.class).findViewById(GameSteps.id("img_dialog_close")));
        play.tap(play.game.payButton);
        Activity payPage = play.cover(GameSteps.nextStartedActivity());

        // The server asks for real name before pay from now on; the page chooses Alipay.
        GameSteps.editInitConfig("server.realnameBeforePay", 1);
        // Sends the order number that the pay page shows, with payment type 2.
        GameSteps.callFromPage(payPage, "sdkPaymentType", "{\"paymentType\":2,\"payData\":{\"order_no\":\"" + GameSteps.orderOnPayPage(payPage) + "\"}}");
        play.uncover();
        Dialog realName = waitForDialog(SQRealNameDialog.class);
        assertEquals("根据国家相关规定，请您先完成实名认证后才能正常游戏或充值！", text(realName, "text_realname_tips"));
        submit(realName, "李四", MINOR);
        Dialog tips = waitForDialog(SQAntiAddictionDialog.class);
        assertEquals(LIMIT, text(tips, "text_addiction_desc"));
        // The first create-order request is refused and asks for real name; the second is the
        // retry after submitting.
        assertEquals(2, GameServer.received(Constant.SDK_CREATE_ORDER_URL).size());
    }

    @Test
    public void gameUSDKOrderAsksForRealNameAndRetriesItThenTellsAMinorTheLimit() throws Exception {
        GameSteps.editInitConfig("server.realnameBeforePay", 1);
        GameSteps play = GameSteps.startProgram();
        play.agree();
        play.loginAs("player03", "secret03", true);
        String orders = "https://pay-api.example/index.php?c=order_android_sdk&a=create_order_v2";

        // Closing the dialog drops the order.
        play.tap(play.game.payButton);
        // Each tap sends one order request, so after the second tap the server has 2 and the
        // submit's retry makes 3.
        GameSteps.click(waitForDialog(GameUSDKRealNameDialog.class).findViewById(GameSteps.id("img_dialog_close")));
        play.tap(play.game.payButton);
        Dialog realName = waitForDialog(GameUSDKRealNameDialog.class);
        assertEquals(2, GameServer.received(orders).size());
        submit(realName, "王五", MINOR);
        Dialog tips = waitForDialog(GameUSDKAntiAddictionDialog.class);
        assertEquals(LIMIT, text(tips, "text_addiction_desc"));
        assertEquals(3, GameServer.received(orders).size());
    }

    @Test
    public void realNamePageBeforePayHoldsUntilThePageSyncsAdultAndThePayStillAnswers() throws Exception {
        GameSteps.editInitConfig("h5.realnameConfig.showBeforePay", 1, "h5.realnameConfig.isForceOnPay", 1);
        GameSteps play = GameSteps.startProgram();
        play.agree();
        play.loginAs("player04", "secret04", true);
        play.tap(play.game.payButton);
        Activity payPage = play.cover(GameSteps.nextStartedActivity());
        // The real-name page is the activity started after the pay page.
        Intent realNameIntent = GameSteps.nextStartedActivity();
        assertTrue(realNameIntent.getStringExtra("url").startsWith(Constant.SDK_REALNAME_URL + "?"));
        ActivityController<? extends Activity> realNamePage = GameSteps.start(realNameIntent);

        Activity page = realNamePage.get();
        page.onBackPressed();
        GameSteps.callFromPage(page, "sdkCloseBox", "{}");
        // Neither back nor the page's close call finishes the page before the user is verified; a
        // toast says so instead.
        assertFalse(page.isFinishing());
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
        GameSteps.callFromPage(page, "sdkSyncAdult", "{\"adult\":\"1\"}");
        // After the page reports adult "1", back finishes it.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // Ends the page's lifecycle so it does not stay open while the pay page is used.
        realNamePage.pause().stop().destroy();

        GameServer.markPaid(play.game.order.getCpOrderId());
        payPage.onBackPressed();
        play.uncover();
        assertEquals("paySuccess", play.waitForAnswer(2, "pay"));
    }

    @Test
    public void antiAddictionNoticeSetToTipsAfterItShowsOnlyWaitsToBeClosed() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();
        play.loginAs("player05", "secret05", true);
        SQAntiAddictionDialog tips = new SQAntiAddictionDialog(play.game);
        tips.show();
        tips.setState(SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_TIPS);
        // 11 s passes the 10 s after which the limit notice sends the player off; in the tips
        // state the dialog stays and no switch-account answer is added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(tips.isShowing());
        assertEquals(2, play.game.answers.size());
    }

    /**
     * Only the newest dialog is checked, so a matching dialog hidden under a newer one never
     * satisfies the wait.
     */
    private static Dialog waitForDialog(final Class<? extends Dialog> type) throws Exception {
        GameSteps.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return type.isInstance(dialog) && dialog.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void waitUntilGone(final Dialog dialog) throws Exception {
        GameSteps.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
    }

    /** Types a name and an ID card number into either layer's real-name dialog and submits them. */
    private static void submit(Dialog realName, String name, String idCard) {
        ((EditText) realName.findViewById(GameSteps.id("et_realname_name"))).setText(name);
        ((EditText) realName.findViewById(GameSteps.id("et_realname_idcard"))).setText(idCard);
        // Both layers' dialogs use these same view ids, so one helper serves either.
        GameSteps.click(realName.findViewById(GameSteps.id("btn_realname")));
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(GameSteps.id(id))).getText().toString();
    }
}
