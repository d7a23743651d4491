/*
 * Tests what the update buttons of both layers require before downloading. The first test taps
 * GameUSDKUpdateDialog on Wi-Fi: without storage it toasts and requests permission with code 199,
 * and with storage an ftp link toasts a format error. Neither tap queues a download. An
 * SQUpdateDialog of updateType 2 then opens the browser instead. The second test follows
 * Downloader's listener events through a failure, a success and a deleted file. The third checks
 * that a failed download gives the button back. gameOnWifiWithStorage, finish and installers are
 * also used by InitConfigDialogsTest.
 */
package com.game.usdk.weidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import com.game.usdk.GameUSDK;
import com.game.usdk.example.GameSteps;
import com.game.usdk.xutils.tools.download.Downloader;
import com.gamesdk.baselibs.network.download.DownloadListener;
import com.lanrato.h5gamessdk.model.UpdateConfig;
import com.lanrato.h5gamessdk.view.SQUpdateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** What the update buttons of both layers need before they download, and the update that the browser takes. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadRulesTest {

    @Test
    public void downloadNeedsStorageAndAWebLinkAndOtherUpdateTypesOpenTheBrowser() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GameUSDK.getInstance().setContext(game);
        // A connected Wi-Fi network is active, so the update buttons ask nothing before
        // downloading.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        GameUSDKUpdateDialog update = new GameUSDKUpdateDialog(game);
        update.show();
        // An ftp link, which later gets the format-error toast instead of a download.
        update.setUpdateUrl("ftp://cdn.example/game-2.0.apk");

        // On Wi-Fi nothing is asked first; without storage the game asks for it.
        InitConfigDialogsTest.tapAfterAWhile(update.findViewById(GameSteps.id("btn_ok")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("游戏更新需要存储权限，请授权后重试~", ShadowToast.getTextOfLatestToast());
        // The storage request the tap made uses request code 199.
        assertEquals(199, shadowOf(game).getLastRequestedPermission().requestCode);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InitConfigDialogsTest.tapAfterAWhile(update.findViewById(GameSteps.id("btn_ok")));
        assertEquals("文件格式错误，请检查配置！", ShadowToast.getTextOfLatestToast());
        // Neither tap queued a download.
        assertEquals(0, shadowOf(game.getSystemService(DownloadManager.class)).getRequestCount());

        UpdateConfig config = new UpdateConfig();
        config.setUpdateUrl("https://store.example/game");
        // With updateType 2, the tap opens the link in the browser instead of downloading.
        config.setUpdateType(2);
        SQUpdateDialog h5Update = new SQUpdateDialog(game, config);
        h5Update.show();
        InitConfigDialogsTest.tapAfterAWhile(h5Update.findViewById(GameSteps.id("btn_ok")));
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://store.example/game", browser.getDataString());
        assertEquals(0, shadowOf(game.getSystemService(DownloadManager.class)).getRequestCount());
    }

    @Test
    public void gameUSDKsDownloadCompletesOnceWhenItSucceedsAndStartsAgainAfterAFailureOrALostFile() throws Exception {
        Activity game = gameOnWifiWithStorage();
        DownloadManager manager = game.getSystemService(DownloadManager.class);
        ShadowDownloadManager downloads = shadowOf(manager);
        // The system numbers downloads from 1, Robolectric from 0, which the downloader reads as none.
        manager.enqueue(new DownloadManager.Request(Uri.parse("https://cdn.example/other.apk")));
        final List<String> events = new ArrayList<String>();
        Downloader downloader = new Downloader(game, "https://cdn.example/game-2.0.apk");
        downloader.setDownloadListener(new DownloadListener() {
            public void onStart() { events.add("start"); }
            public void onUpdate(long down, long size) { events.add(down + "/" + size); }
            public void onPause() { events.add("pause"); }
            public void onComplete() { events.add("complete"); }
            public void onError() { events.add("error"); }
        });

        // A failed download is no update to install, and the next tap starts it again.
        downloader.down();
        finish(game, 1, DownloadManager.STATUS_FAILED, false);
        // The second down after the failure queues request 2 instead of reusing request 1.
        downloader.down();
        assertNotNull(downloads.getRequest(2));
        File apk = new File(shadowOf(downloads.getRequest(2)).getDestination().getPath());
        // The file must exist at its destination, since the shadow download manager writes none.
        apk.createNewFile();
        finish(game, 2, DownloadManager.STATUS_SUCCESSFUL, false);
        // Each down starts with start, request 1 ends in error and request 2 in complete.
        assertEquals("[start, error, start, complete]", events.toString());
        // One installer, for request 2 only.
        assertEquals(1, installers(game));

        // The downloaded file is gone: the next tap downloads it again, whichever news of its end comes first.
        apk.delete();
        downloader.down();
        assertNotNull(downloads.getRequest(3));
        new File(shadowOf(downloads.getRequest(3)).getDestination().getPath()).createNewFile();
        // This time the completion broadcast arrives before the row change.
        finish(game, 3, DownloadManager.STATUS_SUCCESSFUL, true);
        assertEquals("[start, error, start, complete, start, complete]", events.toString());
        // Still one installer, counted after the previous call drained the queue, and one complete
        // for request 3.
        assertEquals(1, installers(game));
    }

    /** A game on Wi-Fi whose player granted storage, so a tap on update downloads at once. */
    static Activity gameOnWifiWithStorage() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GameUSDK.getInstance().setContext(game);
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return game;
    }

    /** A download ends as the system tells it: its row changes and the completion broadcast comes, in either order. */
    static void finish(Context downloader, long id, int status, boolean broadcastFirst) {
        DownloadManager manager = downloader.getSystemService(DownloadManager.class);
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(status);
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        if (broadcastFirst) {
            downloader.getApplicationContext().sendBroadcast(done);
            GameSteps.idle();
        }
        downloader.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/" + id), null);
        if (!broadcastFirst) {
            downloader.getApplicationContext().sendBroadcast(done);
        }
        GameSteps.idle();
    }

    private static int installers(Activity game) {
        int count = 0;
        // Drains the application's started activities and counts those with the package-archive
        // type.
        for (Intent started; (started = shadowOf(game.getApplication()).getNextStartedActivity()) != null; ) {
            if ("application/vnd.android.package-archive".equals(started.getType())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aFailedDownloadGivesTheUpdateButtonBack() throws Exception {
        Activity game = gameOnWifiWithStorage();
        DownloadManager downloads = game.getSystemService(DownloadManager.class);
        // The system numbers downloads from 1, Robolectric from 0, which the downloader reads as none.
        downloads.enqueue(new DownloadManager.Request(Uri.parse("https://cdn.example/other.apk")));
        GameUSDKUpdateDialog update = new GameUSDKUpdateDialog(game);
        update.show();
        update.setUpdateUrl("https://cdn.example/game-2.0.apk");
        InitConfigDialogsTest.tapAfterAWhile(update.findViewById(GameSteps.id("btn_ok")));
        assertEquals(View.VISIBLE, update.findViewById(GameSteps.id("sq_sdk_update_view_downloading")).getVisibility());

        // Ends download 1 as failed, with the row change coming before the broadcast.
        finish(game, 1, DownloadManager.STATUS_FAILED, false);
        assertEquals(View.VISIBLE, update.findViewById(GameSteps.id("sq_sdk_update_view_init")).getVisibility());
        assertEquals(View.GONE, update.findViewById(GameSteps.id("sq_sdk_update_view_downloading")).getVisibility());

        // The button given back downloads again.
        InitConfigDialogsTest.tapAfterAWhile(update.findViewById(GameSteps.id("btn_ok")));
        // The second tap queues a new download with id 2.
        assertNotNull(shadowOf(downloads).getRequest(2));
    }
}
