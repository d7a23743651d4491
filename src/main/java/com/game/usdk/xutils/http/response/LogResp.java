package com.game.usdk.xutils.http.response;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Transport result of HttpUtils: HTTP status, body, error text and reply headers.
 */
public class LogResp {
    public int httpStatus;
    public String result;
    public String error;
    public Map<String, String> headers = new HashMap<>();

    public boolean isSucc() {
        // Only HTTP 200 with a body counts. Other 2xx codes such as 201 or 204 are treated as
        // failures.
        return httpStatus == HttpURLConnection.HTTP_OK && result != null;
    }
}
