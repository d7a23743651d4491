package com.game.usdk.xutils.http.response;

/**
 * The server's {code, msg, data} envelope (data is read apart); code 1 means success.
 */
public class NormalResp {
    /**
     * A reply without code leaves the default 0, which is not success.
     */
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
