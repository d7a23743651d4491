package com.gamesdk.baselibs.network.download;

/**
 * Progress of a Downloader, reported on the main thread.
 */
public interface DownloadListener {
    void onStart();

    /**
     * Sizes are in bytes. Downloader reports only once the total is known, so apkFileSize is
     * always positive.
     */
    void onUpdate(long completeSize, long apkFileSize);

    void onPause();

    void onComplete();

    void onError();
}
