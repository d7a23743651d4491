/*
 * Tests the dialogs that the servers' init config turns on. The first test edits the game server's
 * config file in memory: an update for usdk, and an update, a notice and a splash for h5. After
 * starting the program it checks the first splash, agrees, and waits until both update dialogs,
 * the notice and a second splash are shown. It then walks GameUSDK's update through confirmation,
 * download request 1, 25 % progress and the completion broadcast to one installer. The H5 update
 * follows through request 2, 50 % progress and a success seen only as a content change. Finally 5
 * seconds pass and both splashes must be closed. The second test checks that a failed H5 download
 * returns to the init view.
 */
package com.game.usdk.weidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.usdk.example.GameSteps;
import com.lanrato.h5gamessdk.model.UpdateConfig;
import com.lanrato.h5gamessdk.view.SQNoticeDialog;
import com.lanrato.h5gamessdk.view.SQUpdateDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import gameserver.GameServer;
import gameserver.GameServerTest;

/**
 * The update, notice and splash that the servers' init config turns on, in GameUSDK and in the H5
 * layer under it, from the program's start to the downloaded update's installer.
 */
public class InitConfigDialogsTest extends GameServerTest {
    /**
     * Shared by the helpers for the download manager, content observers and started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void initConfigShowsUpdateNoticeAndSplashAndTheUpdateIsDownloadedThenInstalled() throws Exception {
        JSONObject config = JSON.parseObject(new String(Files.readAllBytes(Paths.get(GameServer.CONFIG_FILE)), StandardCharsets.UTF_8));
        // The usdk update has no updateVersion, while the h5 update has version 2.1 and updateType
        // 1; this decides the file names checked below.
        config.getJSONObject("usdk").put("updateConfig", JSON.parseObject("{'updateUrl':'https://cdn.example/game-2.0.apk','updateMsg':'新版本 2.0'}"));
        JSONObject h5 = config.getJSONObject("h5");
        h5.put("updateConfig", JSON.parseObject("{'updateUrl':'https://cdn.example/h5-2.1.apk','updateMsg':'H5 2.1','updateVersion':'2.1','updateType':1}"));
        h5.put("noticeConfig", JSON.parseObject("{'msg':'今晚停服维护'}"));
        h5.put("splashConfig", JSON.parseObject("{'isShowSplash':1,'splashMsgs':['适龄提示','','健康游戏'],'showTime':2000,'splashTips':'忠告'}"));
        GameServer.setInitConfig(config.toJSONString());
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        // The system numbers downloads from 1, Robolectric from 0, which the downloaders read as none.
        downloads.enqueue(new DownloadManager.Request(Uri.parse("https://cdn.example/other.apk")));

        // Dummy request 0 is already queued, so the updates below get ids 1 and 2.
        GameSteps play = GameSteps.startProgram();
        GameUSDKSplashView cfgSplash = find(GameUSDKSplashView.class);
        // The splash shown before agreement holds the text of the splash.cfg asset.
        assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/splash.cfg")), StandardCharsets.UTF_8), text(cfgSplash, "text_splash_msgs"));
        play.agree();
        // The H5 splash is told apart from the first one by identity, because both are
        // GameUSDKSplashView.
        GameSteps.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return find(GameUSDKUpdateDialog.class) != null && find(SQUpdateDialog.class) != null
                        && find(SQNoticeDialog.class) != null && find(GameUSDKSplashView.class) != cfgSplash;
            }
        });
        assertEquals("今晚停服维护", text(find(SQNoticeDialog.class), "text_dialog_msg"));
        GameUSDKSplashView h5Splash = find(GameUSDKSplashView.class);
        // The empty entry of splashMsgs is skipped, and each kept message ends with a newline.
        assertEquals("适龄提示\n健康游戏\n", text(h5Splash, "text_splash_msgs"));
        assertEquals("忠告", text(h5Splash, "text_splash_notices"));

        // GameUSDK's update: on a mobile network the player confirms the download first.
        GameUSDKUpdateDialog update = find(GameUSDKUpdateDialog.class);
        assertEquals("新版本 2.0", text(update, "text_dialog_msg"));
        // The tap waits past the update buttons' 600 ms window.
        tapAfterAWhile(update.findViewById(GameSteps.id("btn_ok")));
        // The positive button of the latest alert dialog is the confirmation of the download.
        GameSteps.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Request 1, since the dummy enqueue at the start took id 0.
        ShadowDownloadManager.ShadowRequest apk = shadowOf(shadowOf(downloads).getRequest(1));
        assertEquals("https://cdn.example/game-2.0.apk", apk.getUri().toString());
        // No updateVersion was given, so the pattern only requires digits after the package name.
        assertTrue(apk.getDestination().getPath().matches(".*/Download/com\\.game\\.usdk\\.example_\\d+\\.apk"));
        // With the total fixed at 2048 bytes, 512 bytes is 25 %.
        progress(apk, 1, 512);
        assertEquals("更新中 - 25 %", text(update, "sq_sdk_update_text_progress"));
        apk.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The destination file is created by hand, because the shadow download manager writes
        // none.
        new File(apk.getDestination().getPath()).createNewFile();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        GameSteps.idle();
        assertEquals(View.VISIBLE, update.findViewById(GameSteps.id("sq_sdk_update_view_download_finish")).getVisibility());
        // installers also removes the intents it reads, so the later check counts only the H5
        // update's installer.
        assertEquals(1, installers());

        // The H5 layer's update of version 2.1.
        SQUpdateDialog h5Update = find(SQUpdateDialog.class);
        assertEquals("H5 2.1", text(h5Update, "text_dialog_msg"));
        tapAfterAWhile(h5Update.findViewById(GameSteps.id("btn_ok")));
        GameSteps.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Request 2, the next id after the GameUSDK update's.
        ShadowDownloadManager.ShadowRequest h5Apk = shadowOf(shadowOf(downloads).getRequest(2));
        assertEquals("https://cdn.example/h5-2.1.apk", h5Apk.getUri().toString());
        // With updateVersion 2.1, the file name ends in _2.1.apk.
        assertTrue(h5Apk.getDestination().getPath().endsWith("/Download/com.game.usdk.example_2.1.apk"));
        // 1024 of 2048 bytes gives 50 %.
        progress(h5Apk, 2, 1024);
        assertEquals("更新中 - 50 %", text(h5Update, "sq_sdk_update_text_progress"));
        h5Apk.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The H5 download's end arrives only as a content change with its status already
        // successful, and no broadcast is sent.
        progress(h5Apk, 2, 2048);
        assertEquals(View.VISIBLE, h5Update.findViewById(GameSteps.id("sq_sdk_update_view_download_finish")).getVisibility());
        assertEquals(1, installers());

        // Five seconds of main-looper time pass the splash's showTime of 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(h5Splash.isShowing());
        assertFalse(cfgSplash.isShowing());
    }

    @Test
    public void h5UpdateWhoseDownloadFailsOffersTheUpdateButtonAgain() throws Exception {
        Activity game = UpdateDownloadRulesTest.gameOnWifiWithStorage();
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        // As above, the dummy request takes id 0, so the update's download gets id 1.
        downloads.enqueue(new DownloadManager.Request(Uri.parse("https://cdn.example/other.apk")));
        UpdateConfig config = new UpdateConfig();
        config.setUpdateUrl("https://cdn.example/h5-2.2.apk");
        config.setUpdateVersion("2.2");
        config.setUpdateType(1);
        SQUpdateDialog update = new SQUpdateDialog(game, config);
        update.show();
        tapAfterAWhile(update.findViewById(GameSteps.id("btn_ok")));
        assertEquals(View.VISIBLE, update.findViewById(GameSteps.id("sq_sdk_update_view_downloading")).getVisibility());

        // Ends download 1 as failed, with the content change coming before the broadcast.
        UpdateDownloadRulesTest.finish(app, 1, DownloadManager.STATUS_FAILED, false);
        assertEquals(View.VISIBLE, update.findViewById(GameSteps.id("sq_sdk_update_view_init")).getVisibility());
        assertEquals(View.GONE, update.findViewById(GameSteps.id("sq_sdk_update_view_downloading")).getVisibility());
    }

    /** Taps at a person's pace: the update buttons ignore a tap within 600 ms of the SDK's last one. */
    static void tapAfterAWhile(View button) throws InterruptedException {
        // 700 ms is 100 ms past the window described above.
        Thread.sleep(700);
        GameSteps.click(button);
    }

    /** The download manager's progress of a download, as its content observers hear of it. */
    private void progress(ShadowDownloadManager.ShadowRequest request, long id, long bytes) {
        // The total is fixed at 2048, so 512, 1024 and 2048 bytes read as 25 %, 50 % and 100 %.
        request.setTotalSize(2048);
        request.setBytesSoFar(bytes);
        // A status already set to successful is kept, so this helper can also deliver a download's
        // end as a plain content change.
        if (request.getStatus() != DownloadManager.STATUS_SUCCESSFUL) {
            request.setStatus(DownloadManager.STATUS_RUNNING);
        }
        // Each download has its own row URI, ending in its id.
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/" + id), null);
        // Idling runs the content observers before the caller checks the dialog.
        GameSteps.idle();
    }

    /** How many package installers the program opened since the last call. */
    private int installers() {
        int count = 0;
        // Drains the queue of started activities, so the next call counts only newer ones.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if ("application/vnd.android.package-archive".equals(started.getType())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Searches from the newest shown dialog back and returns the most recent one of the type, or
     * null if there is none.
     */
    private static <T extends Dialog> T find(Class<T> type) {
        List<Dialog> shown = new ArrayList<Dialog>(ShadowDialog.getShownDialogs());
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(GameSteps.id(id))).getText().toString();
    }
}
