package com.game.usdk.xutils.http;

import android.os.AsyncTask;

/**
 * A String-in, String-out AsyncTask whose asyncExecute runs it on the shared thread pool.
 */
public abstract class SDKAsyncTask extends AsyncTask<String, Void, String> {

    public void asyncExecute() {
        // The shared pool lets tasks run side by side. Plain execute() would queue them one at a
        // time.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
