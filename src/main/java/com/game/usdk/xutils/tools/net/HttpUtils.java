/*
 * Performs blocking HTTP GET and POST requests with HttpURLConnection and reports each outcome as
 * a LogResp serialized to a JSON string by fastjson, so no exception reaches the caller. Each
 * public method builds and sends the request, reads the body through streamToString only on status
 * 200, otherwise records the server's "error" response header, and stores any exception message in
 * the error field. Callers parse the returned JSON and check httpStatus, result and error
 * themselves. Every call blocks the calling thread until a response arrives or a timeout expires.
 */
package com.game.usdk.xutils.tools.net;

import android.net.Uri;

import com.alibaba.fastjson.JSON;

import com.game.usdk.xutils.http.response.LogResp;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class HttpUtils {
    private static final String TAG = "HttpUtils";
    public static String METHOD_POST = "POST";
    public static String METHOD_GET = "GET";
    /**
     * Timeouts in milliseconds: 30 s to read the response and 20 s to establish the connection.
     */
    private static final int READ_TIMEOUT = 30 * 1000;
    private static final int CONNECT_TIMEOUT = 20 * 1000;

    /**
     * Appends each params entry as a URL-encoded query parameter via Uri.Builder, so a url that
     * already has a query keeps it and gains the new pairs. A null params map throws inside the
     * try and is reported in the error field.
     */
    public static String get(String url, HashMap<String, String> params) {
        LogResp resp = new LogResp();
        try {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (String key : params.keySet()) {
                builder.appendQueryParameter(key, params.get(key));
            }
            String urlStr = builder.toString();
            LoggerU.d("Get方式请求，Request--->" + urlStr);
            HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(true);
            conn.setRequestMethod("GET");
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            // Only exactly 200 counts as success. Any other status, such as 201 or 204, leaves
            // result null and stores the value of the header named error, which is null when the
            // server sends none.
            resp.httpStatus = conn.getResponseCode();
            if (resp.httpStatus == HttpURLConnection.HTTP_OK) {
                resp.result = streamToString(conn.getInputStream());
            } else {
                resp.headers.put("error", conn.getHeaderField("error"));
            }
            conn.disconnect();
        } catch (Exception e) {
            resp.error = e.getMessage();
        }
        return JSON.toJSONString(resp);
    }

    /**
     * Sends dataStr unchanged as the request body with a JSON content type. getBytes() uses the
     * platform default charset, which on Android is UTF-8 and matches the declared header.
     */
    public static String postJson(String url, String dataStr) {
        LogResp resp = new LogResp();
        try {
            LoggerU.d("postJson方式请求\r\nRequest url--->" + url);
            LoggerU.d("Request body--->" + dataStr);
            byte[] data = dataStr.getBytes();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.connect();
            // The body must be written and its stream closed before getResponseCode, which
            // completes the request and waits for the status line.
            DataOutputStream os = new DataOutputStream(conn.getOutputStream());
            os.write(data);
            os.flush();
            os.close();
            resp.httpStatus = conn.getResponseCode();
            if (resp.httpStatus == HttpURLConnection.HTTP_OK) {
                resp.result = streamToString(conn.getInputStream());
            } else {
                resp.headers.put("error", conn.getHeaderField("error"));
            }
            conn.disconnect();
        } catch (Exception e) {
            resp.error = e.getMessage();
        }
        return JSON.toJSONString(resp);
    }

    /**
     * Builds a form body of key=value pairs joined by &, URL-encoding only the values in UTF-8 and
     * treating a null value as empty. For example {a: "x y", b: null} gives "a=x+y&b=", with pairs
     * in HashMap iteration order.
     */
    public static String post(String url, HashMap<String, String> params) {
        LogResp resp = new LogResp();
        try {
            StringBuilder data = new StringBuilder();
            int count = 0;
            for (String key : params.keySet()) {
                if (count > 0) {
                    data.append("&");
                }
                try {
                    data.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key) == null ? "" : params.get(key), "utf-8")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                count++;
            }
            String body = data.toString();
            // logUrl exists only for the debug log and shows the body as a query string, joined
            // with & when url already has one. The request itself still goes to url, with the body
            // as the POST payload.
            String logUrl;
            if (url.contains("?")) {
                logUrl = url + "&" + body;
            } else {
                logUrl = url + "?" + body;
            }
            LoggerU.d("post方式请求，req ---> " + logUrl);
            byte[] dataByte = body.getBytes();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            // Asks the server to close the connection after this response instead of keeping it
            // alive.
            conn.setRequestProperty("Connection", "close");
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setInstanceFollowRedirects(true);
            conn.connect();
            DataOutputStream os = new DataOutputStream(conn.getOutputStream());
            os.write(dataByte);
            os.flush();
            os.close();
            resp.httpStatus = conn.getResponseCode();
            if (resp.httpStatus == HttpURLConnection.HTTP_OK) {
                resp.result = streamToString(conn.getInputStream());
            } else {
                resp.headers.put("error", conn.getHeaderField("error"));
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike get and postJson, this error text is prefixed with a user-facing message
            // asking to check the network and retry, and the failure is also logged at error
            // level.
            resp.error = "网络异常，请检查后重试！" + e.getMessage();
            LoggerU.e("网络异常：\n" + e.getMessage());
        }
        return JSON.toJSONString(resp);
    }

    /**
     * Reads the stream fully into memory in 1 KB chunks and decodes it with the platform default
     * charset. It closes the stream on success and returns null on any read failure, which callers
     * then store as a null result.
     */
    private static String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            is.close();
            return new String(baos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
