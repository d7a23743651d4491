/*
 * Walks the float ball and its menu after a login, the user centre and phone-binding pages opened
 * by GameUSDK.performFeature, and the page openWebView opens. Each page's URL is read from the url
 * extra of the next started activity. Menu items are chosen by position in the GridView that a
 * simulated tap on the ball's logo shows, and the server's init config adds the items that follow
 * the fixed four. FloatViewManager holds the ball between steps, so the last test checks that a
 * ball shown right after its destroy appears again.
 */
package com.lanrato.h5gamessdk.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.game.usdk.GameUSDK;
import com.game.usdk.example.GameSteps;
import com.game.usdk.listener.GameUGoPageListener;
import com.lanrato.h5gamessdk.Constant;
import com.lanrato.h5gamessdk.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import gameserver.GameServerTest;

/**
 * The float menu after login and its pages, and the pages GameUSDK's performFeature and
 * openWebView open, as the example game reaches them.
 */
public class FloatMenuJobsTest extends GameServerTest {

    @Test
    public void floatBallOpensTheMenuAndEachItemItsPage() throws Exception {
        // The server's sort adds the activity, coupon, forum and download items after the fixed four.
        GameSteps.editInitConfig("h5.floatConfig.sort", JSON.parseObject(
                "{\"activity\":\"https://a.example\",\"coupon\":\"\",\"bbs\":\"https://b.example\",\"download\":\"https://d.example\"}"));
        GameSteps play = GameSteps.startProgram();
        play.agree();
        play.loginAs("player01", "secret01", true);
        FloatView2 ball = FloatViewManager.getInstance().getFloatView();
        assertTrue(ball.isShowing());

        // Pairs sit at even and odd indexes: each title is followed by the pagetype its URL must
        // carry.
        Map<String, String> pageTypes = new HashMap<String, String>();
        String[] titleAndType = {"帐号", "1", "礼包", "2", "公告", "4", "活动", "5", "优惠券", "6", "论坛", "7", "下载地址", "10"};
        for (int i = 0; i < titleAndType.length; i += 2) {
            pageTypes.put(titleAndType[i], titleAndType[i + 1]);
        }
        List<String> titles = new ArrayList<String>();
        for (int position = 0; position < 8; position++) {
            // The menu is opened afresh for each position.
            GridView menu = openMenu(ball);
            // The fixed four plus the four sort entries; the coupon entry is counted although its
            // URL is empty.
            assertEquals(8, menu.getCount());
            String title = ((FloatMenuItem) menu.getItemAtPosition(position)).getMenuTitle();
            titles.add(title);
            menu.performItemClick(null, position, 0);
            GameSteps.idle();
            Uri page = Uri.parse(GameSteps.nextStartedActivity().getStringExtra("url"));
            // One item opens SDK_KEFU_CONTROLLER_URL with pagetype 3; every other item opens the
            // helper URL with its own pagetype.
            if (title.equals("客服")) {
                assertTrue(page.toString().startsWith(Constant.SDK_KEFU_CONTROLLER_URL + "&pagetype=3&"));
            } else {
                assertTrue(page.toString().startsWith(Constant.SDK_HELPER_URL_PORT + "?"));
                assertEquals(title, pageTypes.get(title), page.getQueryParameter("pagetype"));
            }
            // Every page URL carries the logged-in account, and the ball stays shown after each
            // item.
            assertEquals("player01", page.getQueryParameter("login_account"));
            assertTrue(ball.isShowing());
        }
        assertEquals(Arrays.asList("帐号", "礼包", "公告", "客服"), titles.subList(0, 4));

        // A page opens in the SDK's web view with the SDK's own parameters.
        openMenu(ball).performItemClick(null, 3, 0);
        Intent service = GameSteps.nextStartedActivity();
        Activity page = play.cover(service);
        assertTrue(page instanceof WebViewActivity);
        // The web view loads the intent's url extra unchanged.
        assertEquals(service.getStringExtra("url"), shadowOf((android.webkit.WebView) page.findViewById(GameSteps.id("sq_h5_sdk_webview"))).getLastLoadedUrl());
    }

    @Test
    public void gameOpensTheUserCentreBindsAPhoneThroughThePageAndOpensWebPages() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();
        play.loginAs("player02", "secret02", true);
        final List<String> answers = new ArrayList<String>();
        GameUGoPageListener listener = new GameUGoPageListener() {
            public void performSuccess(int code) {
                answers.add("performSuccess " + code);
            }

            public void performFail(int code, String msg) {
                answers.add("performFail " + code + " " + msg);
            }
        };

        // Feature 4 shows the user centre as a popup window carrying the account name.
        GameUSDK.getInstance().performFeature(4);
        GameSteps.idle();
        PopupWindow centre = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(centre.isShowing());
        assertEquals("player02", ((TextView) centre.getContentView().findViewById(GameSteps.id("sdk_float_dialog_text_account_name"))).getText().toString());
        centre.dismiss();

        // The bind page answers through the bridge: bound, then a failed second try.
        for (String result : new String[]{"{\"code\":1}", "{\"code\":0,\"msg\":\"该手机号已绑定其他账号\"}"}) {
            // Feature 7 opens the helper URL with pagetype 1 and userPage=bindPhone. The listener
            // hears the page's sdkSyncBindPhone result: code 1 as performSuccess 1, and code 0 as
            // performFail with its msg.
            GameUSDK.getInstance().performFeature(7, listener);
            Intent bind = GameSteps.nextStartedActivity();
            assertTrue(bind.getStringExtra("url").startsWith(Constant.SDK_HELPER_URL_PORT + "?pagetype=1&"));
            assertTrue(bind.getStringExtra("url").endsWith("&userPage=bindPhone"));
            Activity page = play.cover(bind);
            GameSteps.callFromPage(page, "sdkSyncBindPhone", result);
            GameSteps.callFromPage(page, "sdkCloseBox", "{}");
            assertTrue(page.isFinishing());
            play.uncover();
        }
        assertEquals(Arrays.asList("performSuccess 1", "performFail 0 该手机号已绑定其他账号"), answers);

        // openWebView keeps the page's own query and adds the account and token to it, and the
        // intent carries a title extra as well.
        GameUSDK.getInstance().openWebView("https://h5.sdkhost.example/event.html?id=7");
        Intent web = GameSteps.nextStartedActivity();
        Uri url = Uri.parse(web.getStringExtra("url"));
        assertEquals("7", url.getQueryParameter("id"));
        assertEquals("player02", url.getQueryParameter("login_account"));
        assertEquals(GameUSDK.getInstance().getGameUser().getToken(), url.getQueryParameter("user_token"));
        assertEquals("网页内容", web.getStringExtra("title"));
        assertTrue(play.cover(web) instanceof WebViewActivity);
    }

    @Test
    public void floatBallShownRightAfterItsDestroyAppearsAnew() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();
        play.loginAs("player03", "secret03", true);
        // Showing right after destroy has to give a ball that shows once the looper is idle.
        FloatViewManager.getInstance().destroyFloatView();
        FloatViewManager.getInstance().showFloatView(play.game);
        GameSteps.idle();
        FloatView2 ball = FloatViewManager.getInstance().getFloatView();
        assertTrue(ball != null && ball.isShowing());
    }

    /** Taps the float ball as a finger does, and returns the grid of the menu it opens. */
    private static GridView openMenu(FloatView2 ball) {
        View logo = ball.getContentView().findViewById(GameSteps.id("sdk_float_img_small_logo"));
        // A down and an up at the same point 50 ms apart count as a tap rather than a drag, which
        // opens the menu.
        long now = SystemClock.uptimeMillis();
        logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        GameSteps.idle();
        assertTrue(ball.getFloatDialog().isShowing());
        // The grid lives in the ball's float dialog.
        return (GridView) ball.getFloatDialog().getContentView().findViewById(GameSteps.id("sdk_float_dialog_grid_menu"));
    }
}
