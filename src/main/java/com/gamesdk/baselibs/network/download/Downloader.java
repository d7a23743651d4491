/*
 * Keeps the id and version of the last enqueued download in the DBUtil store, so a Downloader
 * built for that same version reloads the id, starts watching it and posts a refresh. down reads
 * the system status and then installs, waits or enqueues a new download, asking first when on a
 * mobile network. While a download is tracked, a ContentObserver calls refresh on the main thread;
 * refresh turns the status into listener calls, stops watching on success or failure, and installs
 * only downloads this object started. install opens the package installer on the file's content
 * URI, and starts the download again if the file is gone.
 */
package com.gamesdk.baselibs.network.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.gamesdk.baselibs.network.NetworkUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.DBUtil;
import com.gamesdk.baselibs.utils.Logger;

/**
 * Downloads the update apk of one version through the system DownloadManager and installs it. A
 * download of the same version started earlier is picked up again instead of started twice.
 */
public class Downloader {
    /**
     * This store and these keys persist the last download across app restarts, so an unfinished
     * download of the same version is reused rather than started twice.
     */
    private static final String DB_DOWNLOAD = "sdk_sq_download";
    private static final String KEY_DOWNLOAD_ID = "key_download_id";
    private static final String KEY_DOWNLOAD_VERSION = "key_download_version";

    private final Context context;
    private final DownloadManager downloadManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadListener downloadListener;
    private ContentObserver observer;
    private String downloadUrl;
    private String downloadVersion;
    private int downloadType;
    /**
     * Id returned by DownloadManager.enqueue; 0 or less means no download is tracked.
     */
    private long downloadId;
    /**
     * True only for a download enqueued by this object, so a download restored from an earlier run
     * reports completion but is not installed automatically.
     */
    private boolean installWhenDone;

    public Downloader(Context context, String downloadUrl, String downloadVersion) {
        this.context = context;
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.downloadUrl = downloadUrl;
        setDownloadVersion(downloadVersion);
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Clears the id and restores the saved one only when the saved version equals this one; a
     * different version starts from 0 and so gets its own download.
     */
    public void setDownloadVersion(String downloadVersion) {
        this.downloadVersion = downloadVersion;
        downloadId = 0;
        if (downloadVersion != null && downloadVersion.equals(DBUtil.getString(context, DB_DOWNLOAD, KEY_DOWNLOAD_VERSION))) {
            downloadId = DBUtil.getLong(context, DB_DOWNLOAD, KEY_DOWNLOAD_ID);
        }
        if (downloadId > 0) {
            observe();
            // Posted rather than called directly, so a listener set on the main thread right after
            // construction still receives the first state.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void down() {
        // With no tracked id the status is 0, which matches none of the cases below and leads to a
        // new download.
        int status = downloadId > 0 ? (int) query()[0] : 0;
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            install();
            return;
        }
        // A download that is queued, running or paused is left alone rather than enqueued a second
        // time.
        if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
                || status == DownloadManager.STATUS_PAUSED) {
            CommonUtils.showToast(context, "正在下载更新，请稍候~");
            return;
        }
        String net = NetworkUtils.getNetWorkTypeName(context);
        // Asks only on a known non-Wi-Fi network when the context can show a dialog; when offline
        // or given a non-activity context, it goes straight to start.
        if (!"WIFI".equals(net) && !"".equals(net) && context instanceof Activity) {
            new AlertDialog.Builder(context)
                    .setMessage("当前处于移动网络，下载将耗费流量，是否继续下载？")
                    .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            start();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            start();
        }
    }

    private void start() {
        DownloadManager.Request request;
        try {
            // The file goes to the app's external Downloads folder, named from the package and
            // version, e.g. com.example.game_2.1.0.apk; a url DownloadManager refuses throws
            // IllegalArgumentException, and then only a toast is shown.
            request = new DownloadManager.Request(Uri.parse(downloadUrl))
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                            context.getPackageName() + "_" + downloadVersion + ".apk");
        } catch (IllegalArgumentException e) {
            CommonUtils.showToast(context, "下载链接配置异常");
            return;
        }
        downloadId = downloadManager.enqueue(request);
        // Persisted right after enqueue so a later Downloader for this version finds the same
        // download.
        DBUtil.setLong(context, DB_DOWNLOAD, KEY_DOWNLOAD_ID, downloadId);
        DBUtil.setString(context, DB_DOWNLOAD, KEY_DOWNLOAD_VERSION, downloadVersion);
        Logger.i("Downloader, enqueued " + downloadUrl + " as " + downloadId);
        installWhenDone = true;
        observe();
        if (downloadListener != null) {
            downloadListener.onStart();
        }
    }

    private void observe() {
        if (observer != null) {
            return;
        }
        // Built with the main-thread handler so onChange, and with it refresh, runs on the main
        // thread.
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                refresh();
            }
        };
        context.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, observer);
    }

    /**
     * Status, bytes so far and total bytes of the current download; status 0 when there is none.
     */
    private long[] query() {
        // Unlike DownloadManagerPro, the status comes first here, followed by bytes so far and
        // total bytes.
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return new long[]{
                        cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)),
                        cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)),
                        cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))};
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // No matching row, for example after the download was removed, yields status 0.
        return new long[]{0, 0, 0};
    }

    private void refresh() {
        // There is nothing to report without a tracked id or a listener; the observer stays
        // registered meanwhile.
        if (downloadId <= 0 || downloadListener == null) {
            return;
        }
        long[] state = query();
        switch ((int) state[0]) {
            case DownloadManager.STATUS_PENDING:
            case DownloadManager.STATUS_RUNNING:
                // The total is -1 until the size is known, so progress updates wait for a positive
                // total.
                if (state[2] > 0) {
                    downloadListener.onUpdate(state[1], state[2]);
                }
                break;
            case DownloadManager.STATUS_PAUSED:
                downloadListener.onPause();
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                // Unregistered before the listener runs, so a further change notice cannot fire
                // onComplete or install again.
                stopObserving();
                downloadListener.onComplete();
                if (installWhenDone) {
                    // Cleared before installing so a later refresh cannot start the installer a
                    // second time.
                    installWhenDone = false;
                    install();
                }
                break;
            case DownloadManager.STATUS_FAILED:
                stopObserving();
                // The failed entry is removed and the id cleared, so the next down enqueues a new
                // download.
                downloadManager.remove(downloadId);
                downloadId = 0;
                downloadListener.onError();
                break;
        }
    }

    private void stopObserving() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    private void install() {
        Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
        // A null URI means there is no finished file; the id is cleared and down runs again, which
        // now takes the new-download path.
        if (uri == null) {
            CommonUtils.showToast(context, "文件不存在，将重新下载");
            downloadId = 0;
            down();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK is needed because the
        // context may not be an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // If no activity can handle the intent, the player is told to install the file from
            // the download manager instead.
            CommonUtils.showToast(context, "更新已完成，请在 [下载管理] 中安装");
        }
    }
}
