/*
 * Wraps a system DownloadManager to read one download's progress: getBytesAndStatus queries by id
 * and copies the first matching row's byte counts and status into a three-int array.
 */
package com.game.usdk.xutils.tools.download;

import android.app.DownloadManager;
import android.database.Cursor;

/**
 * Progress queries on the system DownloadManager.
 */
public class DownloadManagerPro {
    private final DownloadManager downloadManager;

    public DownloadManagerPro(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * [bytes downloaded, total bytes, status] of the download; [-1, -1, 0] when it is unknown.
     */
    public int[] getBytesAndStatus(long downloadId) {
        // These defaults stay when no row matches or the query throws, so a first value of -1
        // means the download is unknown.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor != null && cursor.moveToFirst()) {
                bytesAndStatus[0] = (int) cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = (int) cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even when a column lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return bytesAndStatus;
    }
}
