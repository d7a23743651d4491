package com.game.usdk.weidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import com.game.usdk.GameUSDK;
import com.game.usdk.example.GameSteps;
import com.lanrato.h5gamessdk.model.UpdateConfig;
import com.lanrato.h5gamessdk.view.SQUpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** What the update buttons of both layers need before they download, and the update that the browser takes. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadRulesTest {

    @Test
    public void downloadNeedsStorageAndAWebLinkAndOtherUpdateTypesOpenTheBrowser() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GameUSDK.getInstance().setContext(game);
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        GameUSDKUpdateDialog update = new GameUSDKUpdateDialog(game);
        update.show();
        update.setUpdateUrl("ftp://cdn.example/game-2.0.apk");

        // On Wi-Fi nothing is asked first; without storage the game asks for it.
        InitConfigDialogsTest.tapAfterAWhile(update.findViewById(GameSteps.id("btn_ok")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("游戏更新需要存储权限，请授权后重试~", ShadowToast.getTextOfLatestToast());
        assertEquals(199, shadowOf(game).getLastRequestedPermission().requestCode);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InitConfigDialogsTest.tapAfterAWhile(update.findViewById(GameSteps.id("btn_ok")));
        assertEquals("文件格式错误，请检查配置！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(game.getSystemService(DownloadManager.class)).getRequestCount());

        UpdateConfig config = new UpdateConfig();
        config.setUpdateUrl("https://store.example/game");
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
    public void aFailedDownloadGivesTheUpdateButtonBack() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GameUSDK.getInstance().setContext(game);
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadManager downloads = game.getSystemService(DownloadManager.class);
        // The system numbers downloads from 1, Robolectric from 0, which the downloader reads as none.
        downloads.enqueue(new DownloadManager.Request(Uri.parse("https://cdn.example/other.apk")));
        GameUSDKUpdateDialog update = new GameUSDKUpdateDialog(game);
        update.show();
        update.setUpdateUrl("https://cdn.example/game-2.0.apk");
        InitConfigDialogsTest.tapAfterAWhile(update.findViewById(GameSteps.id("btn_ok")));
        assertEquals(View.VISIBLE, update.findViewById(GameSteps.id("sq_sdk_update_view_downloading")).getVisibility());

        shadowOf(shadowOf(downloads).getRequest(1)).setStatus(DownloadManager.STATUS_FAILED);
        game.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/1"), null);
        GameSteps.idle();
        assertEquals(View.VISIBLE, update.findViewById(GameSteps.id("sq_sdk_update_view_init")).getVisibility());
        assertEquals(View.GONE, update.findViewById(GameSteps.id("sq_sdk_update_view_downloading")).getVisibility());
    }
}
