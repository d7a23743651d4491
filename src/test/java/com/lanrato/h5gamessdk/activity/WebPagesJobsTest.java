/*
 * Checks the web pages of both layers by calling their JS bridge methods the way a page's script
 * does: through GameSteps.callFromPage, a direct JsApi.sdkCall, or DWebView.call from another
 * thread. Each test starts the example game with GameSteps, covers it with the started web
 * activity, then reads the outcome from the clipboard, toasts, the shadow web view, the game's
 * answers or what the bridge returns. The pay test resets PayTask's paid flag in finally, and the
 * dialog tests restore SDKAppManager's context and clear FloatViewManager's static dialog, because
 * that state would otherwise carry into later tests.
 */
package com.lanrato.h5gamessdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.game.usdk.GameUSDK;
import com.game.usdk.UrlConfig;
import com.game.usdk.example.GameSteps;
import com.game.usdk.weidget.webview.GameUSDKWebViewActivity;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServerTest;
import wendu.dsbridge.DWebView;

/**
 * Web pages of both layers with their JS bridge, called as a page's script calls it: GameUSDK's
 * web view from the agreement dialog's links, the H5 SDK's web view for a game's page and the pay
 * page's choice of the payment app.
 */
public class WebPagesJobsTest extends GameServerTest {

    @Test
    public void agreementLinkOpensGameUSDKsWebViewWhosePageCopiesToastsAndCloses() throws Exception {
        GameSteps play = GameSteps.startProgram();
        // Before agreeing, the latest dialog is the agreement one; calling onClick on its first
        // link span does what a tap on the link does.
        Dialog agreement = ShadowDialog.getLatestDialog();
        TextView text = (TextView) agreement.findViewById(GameSteps.id("text_agreement_desc"));
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        Intent intent = GameSteps.nextStartedActivity();
        Activity page = play.cover(intent);
        assertTrue(page instanceof GameUSDKWebViewActivity);
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The URL is the agreement URL followed by &type=2, carrying the game id and platform as
        // query parameters.
        Uri loaded = Uri.parse(shadowOf(view).getLastLoadedUrl());
        assertTrue(loaded.toString().startsWith(UrlConfig.URL_AGREEMENT + "&type=2&"));
        assertEquals("1001", loaded.getQueryParameter("fx_game_id"));
        assertEquals("37h5", loaded.getQueryParameter("platform"));

        // The copied message is trimmed: " 4008-123-456 " becomes "4008-123-456".
        GameSteps.callFromPage(page, "sdkCopy", "{\"msg\":\" 4008-123-456 \"}");
        assertEquals("4008-123-456", ((ClipboardManager) page.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        GameSteps.callFromPage(page, "sdkToast", "{\"msg\":\"欢迎\"}");
        assertEquals("欢迎", ShadowToast.getTextOfLatestToast());
        // On this page sdkSyncToken returns an empty string.
        assertEquals("", GameSteps.callFromPage(page, "sdkSyncToken", "{\"token\":\"t\"}"));
        GameSteps.callFromPage(page, "sdkCloseBox", "{}");
        assertTrue(page.isFinishing());

        // The page was opened before agreeing; closing it and then agreeing still gives
        // initSuccess as the first answer, so the page never answered the game.
        play.uncover();
        play.agree();
        assertEquals("initSuccess", play.game.answers.get(0));
    }

    @Test
    public void gamesPageReadsAndSyncsTheSessionThroughTheBridge() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();
        play.loginAs("player03", "secret03", true);
        // Reporting the role first is what fills the role and server data that sdkGetGameInfo
        // returns below.
        play.tap(play.game.reportButton);
        GameUSDK.getInstance().openWebView("https://h5.sdkhost.example/event.html");
        Activity page = play.cover(GameSteps.nextStartedActivity());

        JSONObject token = JSON.parseObject(GameSteps.callFromPage(page, "sdkGetTokeninfo", "{}"));
        assertEquals(GameUSDK.getInstance().getGameUser().getToken(), token.getString("user_token"));
        assertEquals("player03", token.getString("login_account"));
        assertEquals("2001", token.getString("game_id"));
        assertEquals(JSON.parseObject("{\"roleId\":\"r1001\",\"roleName\":\"勇者\",\"serverId\":\"1\",\"serverName\":\"一区\"}"),
                JSON.parseObject(GameSteps.callFromPage(page, "sdkGetGameInfo", "{}")));
        // The device info comes Base64-encoded; decoded as UTF-8 it is a list separated by | that
        // starts with IC=1 and DF=android.
        String device = new String(Base64.decode(GameSteps.callFromPage(page, "sdkGetDeviceInfo", "{}"), Base64.NO_WRAP), "UTF-8");
        assertTrue(device, device.startsWith("IC=1|DF=android|"));

        // The page's account and token changes become the SDK's.
        GameSteps.callFromPage(page, "sdkSyncAccount", "{\"account\":\"player03b\",\"pwd\":\"secret03b\",\"token\":\"token3b\"}");
        GameSteps.callFromPage(page, "sdkSyncToken", "{\"token\":\"token3c\",\"xncd\":\"x1\"}");
        // The account comes from sdkSyncAccount and the token from the later sdkSyncToken, which
        // replaces token3b.
        token = JSON.parseObject(GameSteps.callFromPage(page, "sdkGetTokeninfo", "{}"));
        assertEquals("player03b", token.getString("login_account"));
        assertEquals("token3c", token.getString("user_token"));
        // An unknown method answers an empty string instead of failing.
        assertEquals("", GameSteps.callFromPage(page, "noSuchMethod", "{}"));
        GameSteps.callFromPage(page, "sdkCloseBox", "{}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void payPageChoosingAlipayAnswersTheGame() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();
        play.loginAs("player04", "secret04", true);
        try {
            // Runs the pay flow twice, first unpaid and then paid.
            for (boolean paid : new boolean[]{false, true}) {
                PayTask.setPaidForTest(paid);
                // The size before the tap is the index the pay answer must land at.
                int before = play.game.answers.size();
                play.tap(play.game.payButton);
                Activity page = play.cover(GameSteps.nextStartedActivity());
                // paymentType 2 with the order number read off the pay page; the bridge answers
                // "true" and closes the page.
                assertEquals("true", GameSteps.callFromPage(page, "sdkPaymentType",
                        "{\"paymentType\":2,\"payData\":{\"order_no\":\"" + GameSteps.orderOnPayPage(page) + "\",\"money\":\"6\"}}"));
                assertTrue(page.isFinishing());
                play.uncover();
                // Unpaid gives payFail with code -1 and error:4000; paid gives paySuccess.
                assertEquals(paid ? "paySuccess" : "payFail -1 error:4000", play.waitForAnswer(before, "pay"));
            }
        } finally {
            // Reset so later tests start unpaid.
            PayTask.setPaidForTest(false);
        }
        // Init, login and the two pay answers make four, so no attempt answered twice.
        assertFalse(play.game.answers.toString(), play.game.answers.size() > 4);
    }

    @Test
    public void gameUSDKsPageClearsItsCacheAndReloadsWhenCalledOnTheBridgeThread() throws Exception {
        GameSteps play = GameSteps.startProgram();
        TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(GameSteps.id("text_agreement_desc"));
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        Activity page = play.cover(GameSteps.nextStartedActivity());
        // The agreement page's web view is a DWebView, the only child of the content view.
        final DWebView view = (DWebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The page's script reaches the bridge on a thread of its own, not the UI thread.
        Thread bridge = new Thread() {
            public void run() {
                view.call("sdkClearWeb", "{}");
                view.call("sdkReload", "{}");
            }
        };
        // After join, both calls have been handed on; idling the looper runs them on the UI thread
        // before the checks.
        bridge.start();
        bridge.join();
        GameSteps.idle();
        assertTrue(shadowOf(view).wasClearCacheCalled());
        // Exactly one reload.
        assertEquals(1, shadowOf(view).getReloadInvocations());
    }

    @Test
    public void dialogPageLoadsEachNewUrlAndIsBuiltAgainForANewActivity() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();
        // The dialog is built on the activity given to SDKAppManager.
        SDKAppManager.getInstance().setContext(play.game);
        UrlManager.getInstance().startDialogWebView("帮助", "https://help.example/help.html");
        // A second URL goes to the same open dialog, which loads it and shows the new title.
        SQWebviewDialog service = UrlManager.getInstance().startDialogWebView("客服", "https://help.example/service.html");
        assertEquals("https://help.example/service.html", shadowOf((WebView) service.findViewById(GameSteps.id("webview_dialog"))).getLastLoadedUrl());
        assertEquals("客服", ((TextView) service.findViewById(GameSteps.id("text_dialog_title"))).getText().toString());

        // The game's activity was recreated: the page opens in a dialog of the new one.
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        SDKAppManager.getInstance().setContext(recreated);
        SQWebviewDialog again = UrlManager.getInstance().startDialogWebView("客服", "https://help.example/service.html");
        // A new dialog is built, owned by the new activity, rather than the old one being reused.
        assertNotSame(service, again);
        assertEquals(recreated, again.getOwnerActivity());
        assertEquals("https://help.example/service.html", shadowOf((WebView) again.findViewById(GameSteps.id("webview_dialog"))).getLastLoadedUrl());
        // Restores the game's activity as the context for later steps.
        SDKAppManager.getInstance().setContext(play.game);
    }

    @Test
    public void sdkCallDispatchesThePaymentChoiceOfThePayPage() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();
        play.loginAs("player05", "secret05", true);
        play.tap(play.game.payButton);
        Activity page = play.cover(GameSteps.nextStartedActivity());
        // A JsApi built on the pay page's web view; sdkCall dispatches by method name to the same
        // handler the bridge reaches.
        JsApi api = new JsApi(page, (DWebView) page.findViewById(GameSteps.id("sq_h5_sdk_webview")));
        assertEquals("true", api.sdkCall("sdkPaymentType", new org.json.JSONObject(
                "{\"paymentType\":2,\"payData\":{\"order_no\":\"" + GameSteps.orderOnPayPage(page) + "\",\"money\":\"6\"}}")));
        assertTrue(page.isFinishing());
        play.uncover();
        // PayTask starts unpaid, so the answer at index 2, after init and login, is the failure.
        assertEquals("payFail -1 error:4000", play.waitForAnswer(2, "pay"));
    }

    @Test
    public void dialogLinkOfAnotherPageLoadsItsOwnUrlInTheOpenWebDialog() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();
        play.loginAs("player06", "secret06", true);
        try {
            // Each link, both carrying w_dialog=1, is opened from a fresh event page.
            for (String link : new String[]{"https://h5.sdkhost.example/gift.html?w_dialog=1", "https://h5.sdkhost.example/news.html?w_dialog=1"}) {
                GameUSDK.getInstance().openWebView("https://h5.sdkhost.example/event.html");
                Activity page = play.cover(GameSteps.nextStartedActivity());
                WebView view = (WebView) page.findViewById(GameSteps.id("sq_h5_sdk_webview"));
                // The client takes over links with w_dialog=1 and returns true, so the page's own
                // web view does not load them.
                assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
                WebView dialogView = (WebView) FloatViewManager.webviewDialog.findViewById(GameSteps.id("webview_dialog"));
                assertEquals(link.replace("w_dialog=1", ""), shadowOf(dialogView).getLastLoadedUrl());
                play.uncover();
            }
        } finally {
            // Closes and clears the static dialog so that later tests do not find it.
            FloatViewManager.webviewDialog.pop();
            FloatViewManager.webviewDialog = null;
        }
    }
}
