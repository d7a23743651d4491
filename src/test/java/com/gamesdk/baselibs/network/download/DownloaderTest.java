/*
 * Checks that Downloader picks up a DownloadManager request it finds for the same URL and version
 * rather than enqueuing another, and that it enqueues a new one when the version differs. Each
 * helper call builds a fresh Downloader, idles the main looper after setting the listener, then
 * calls down() and returns the events recorded so far.
 */
package com.gamesdk.baselibs.network.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloaderTest {
    private static final String URL = "http://127.0.0.1/update.apk";

    static class Recorder implements DownloadListener {
        /**
         * Each callback appends one entry, and progress is written as "done/total".
         */
        final List<String> events = new ArrayList<>();

        public void onStart() {
            events.add("start");
        }

        public void onUpdate(long completeSize, long apkFileSize) {
            events.add(completeSize + "/" + apkFileSize);
        }

        public void onPause() {
            events.add("pause");
        }

        public void onComplete() {
            events.add("complete");
        }

        public void onError() {
            events.add("error");
        }
    }

    private static Recorder downloader(String version, boolean down) {
        Recorder recorder = new Recorder();
        Downloader downloader = new Downloader(RuntimeEnvironment.getApplication(), URL, version);
        downloader.setDownloadListener(recorder);
        shadowOf(Looper.getMainLooper()).idle();
        if (down) {
            downloader.down();
        }
        return recorder;
    }

    @Test
    public void downloadOfTheSameVersionIsPickedUpNotStartedAgain() {
        DownloadManager manager = RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class);
        ShadowDownloadManager shadow = shadowOf(manager);
        // The platform numbers downloads from 1, the shadow from 0.
        manager.enqueue(new DownloadManager.Request(Uri.parse(URL)));

        // The first Downloader for version 2.0 enqueues its own request, bringing the count to
        // two, and reports only its start.
        assertEquals("[start]", downloader("2.0", true).events.toString());
        assertEquals(2, shadow.getRequestCount());

        // Index 1 is the request that Downloader enqueued; marking it as running at 512 of 2048
        // bytes sets up what the next Downloader should find.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadow.getRequest(1));
        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setBytesSoFar(512);
        request.setTotalSize(2048);
        // With the same version, the running request is reported as progress and no request is
        // added.
        assertEquals("[512/2048]", downloader("2.0", true).events.toString());
        assertEquals(2, shadow.getRequestCount());

        // A different version enqueues a third request.
        downloader("2.1", true);
        assertEquals(3, shadow.getRequestCount());
    }
}
