package com.gamesdk.baselibs.network.model;

import android.content.Context;

import java.util.Map;

/**
 * One form POST: its URL, the context that sends it, its fields, and whether a loading dialog shows
 * while it runs.
 */
public class RequestModel {
    public final String url;
    public final Context context;
    public final Map<String, ?> params;
    public final boolean showProgress;

    /**
     * Shows the loading dialog; use the four-argument form to send the request without it.
     */
    public RequestModel(String url, Context context, Map<String, ?> params) {
        this(url, context, params, true);
    }

    public RequestModel(String url, Context context, Map<String, ?> params, boolean showProgress) {
        this.url = url;
        this.context = context;
        this.params = params;
        this.showProgress = showProgress;
    }
}
