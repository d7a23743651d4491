/*
 * Declares a transport with one method per HTTP verb; each takes a url, headers and params, and
 * its result goes to a NetworkCallback.
 */
package com.game.usdk.xutils.http.net;

import java.util.Map;

public interface Network {
    void get(String url, Map<String, String> headers, Map<String, String> params, NetworkCallback callback);

    void post(String url, Map<String, String> headers, Map<String, String> params, NetworkCallback callback);

    void put(String url, Map<String, String> headers, Map<String, String> params, NetworkCallback callback);

    void delete(String url, Map<String, String> headers, Map<String, String> params, NetworkCallback callback);
}
