/*
 * Checks that game-side callbacks reach the H5 SDK. The first test starts the program, agrees and
 * waits for the H5 init request. It then checks that pausing and resuming the game controller adds
 * pause and resume events to AppLog. Next it opens a help page, has it load a link that shows an
 * SQWebviewDialog, and triggers that dialog's file chooser with storage denied. After granting
 * storage, it answers the album the game starts and expects a file URI. The second test denies the
 * permissions and still expects init to succeed and the device report to be sent. The third runs
 * SQPlatformSDK.init with the application context.
 */
package com.game.usdk.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.bytedance.applog.AppLog;
import com.game.usdk.GameUSDK;
import com.game.usdk.example.GameSteps;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.Constant;
import com.lanrato.h5gamessdk.ResConstant;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import gameserver.GameServerTest;
import wendu.dsbridge.DWebView;

/**
 * The game's activity callbacks, forwarded through GameUSDK to the plugin that config_plugins.xml
 * names and on to the H5 SDK that the manifest's application listener set up.
 */
public class PlatformForwardingTest extends GameServerTest {

    @Test
    public void lifecyclePermissionAnswersAndActivityResultsReachTheH5Sdk() throws Exception {
        GameSteps play = GameSteps.startProgram();
        play.agree();
        // Waiting for the H5 init request with this package name means the H5 SDK has been set up
        // before its callbacks are checked.
        GameSteps.waitForRequest(Constant.INIT_URL, "packageName", "com.game.usdk.example");

        // Pause and resume reach the attribution reporter of the H5 SDK.
        int events = AppLog.getEvents().size();
        play.gameController.pause();
        play.gameController.resume();
        List<String> lifecycle = new ArrayList<String>();
        // Only events added after the count taken before pause are read, and the first element of
        // each event array is its name.
        for (Object[] event : AppLog.getEvents().subList(events, AppLog.getEvents().size())) {
            lifecycle.add((String) event[0]);
        }
        assertEquals(Arrays.asList("pause", "resume"), lifecycle);

        // A help page opens a dialog page over the game, whose file input asks the game for storage.
        FloatViewManager.webviewDialog = null; // this process opened none yet
        GameUSDK.getInstance().openWebView("https://help.example/help.html");
        Activity help = play.cover(GameSteps.nextStartedActivity());
        DWebView helpView = (DWebView) help.findViewById(GameSteps.id(ResConstant.SDK_WEBVIEW));
        // The help page's WebViewClient is handed a link carrying w_dialog=1, after which the
        // latest dialog is expected to be an SQWebviewDialog.
        shadowOf(helpView).getWebViewClient().shouldOverrideUrlLoading(helpView, "https://help.example/upload.html?w_dialog=1");
        // The help page is uncovered before the dialog is looked up on the game.
        play.uncover();
        SQWebviewDialog dialog = (SQWebviewDialog) ShadowDialog.getLatestDialog();
        DWebView dialogView = (DWebView) dialog.findViewById(GameSteps.id("webview_dialog"));
        // Storage is denied before the chooser opens, so the grant only comes through
        // answerPermissions below.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final List<Uri> chosen = new ArrayList<Uri>();
        shadowOf(dialogView).getWebChromeClient().onShowFileChooser(dialogView, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) {
                // A null result is recorded as a single null entry, so a cancelled chooser shows
                // as [null] rather than an empty list.
                chosen.addAll(value == null ? Arrays.asList((Uri) null) : Arrays.asList(value));
            }
        }, new WebChromeClient.FileChooserParams() {
            // Only the mode and the accepted image type carry information; the other parameters
            // are null or false.
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        });

        // The player grants it; the album the game opens answers with a picture.
        GameSteps.answerPermissions(play.game, true);
        // The album is the next activity the game activity started for a result, and its request
        // code is carried back by receiveResult.
        ShadowActivity.IntentForResult album = shadowOf(play.game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // Inserting an empty image row gives a content URI, and that row's DATA column gives the
        // file path the chooser is expected to report.
        Uri picture = play.game.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Cursor row = play.game.getContentResolver().query(picture, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        Uri file = Uri.fromFile(new File(row.getString(0)));
        row.close();
        shadowOf(play.game).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // The chooser receives a file URI built from the row's path, not the content URI that the
        // album returned.
        assertEquals(Arrays.asList(file), chosen);
    }

    @Test
    public void initGoesOnAndTheDeviceIsReportedWhenThePlayerDeniesThePermissions() throws Exception {
        // The device is reported once a process; this test's process has not yet.
        ReflectionHelpers.setField(DataReportManager.getInstance(), "isReportActive", false);
        GameSteps play = GameSteps.startProgram();
        // The agreement is accepted by clicking the latest dialog's btn_ok directly.
        GameSteps.click(ShadowDialog.getLatestDialog().findViewById(GameSteps.id("btn_ok")));
        GameSteps.answerPermissions(play.game, false);
        assertEquals("initSuccess", play.waitForAnswer("init"));
        // The device report is the report-server request with sid 2000.
        assertEquals("2000", GameSteps.waitForRequest("https://report.example", "sid", "2000").get("sid"));
    }

    @Test
    public void initWithANonActivityContextGoesOnToThePlatformsInit() throws Exception {
        final List<String> answers = new ArrayList<String>();
        GameUSDK.getInstance().setSwitchAccountListener(new GameUSwitchAccountListener() {
            public void logoutSuccess() {
            }

            public void logoutFail(int code, String msg) {
            }
        });
        Context app = RuntimeEnvironment.getApplication();
        // Built with the application rather than an Activity. initPlatform is overridden to answer
        // at once, so an initSuccess answer shows that init went through to it.
        new SQPlatformSDK(app) {
            @Override
            public void initPlatform(Context context, GameUInitListener listener) {
                listener.initSuccess();
            }
        }.init(app, new GameUInitListener() {
            public void initSuccess() {
                answers.add("initSuccess");
            }

            public void initFail(int code, String msg) {
                answers.add("initFail " + code);
            }
        });
        // Exactly one answer is expected, added during init itself without any looper idling.
        assertEquals("[initSuccess]", answers.toString());
    }
}
