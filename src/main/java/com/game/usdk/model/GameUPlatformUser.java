/*
 * Holds the four values a platform plugin gives after its own login: user id, token, user name and
 * extra data. Every field starts as an empty string rather than null.
 */
package com.game.usdk.model;

import android.content.Context;

/**
 * The third-party platform's login result, sent to the login server for verification.
 */
public class GameUPlatformUser {
    private String puid = "";
    private String ptoken = "";
    private String puname = "";
    /**
     * Extra platform data; stays "" when the plugin sets nothing.
     */
    private String pdata = "";

    public GameUPlatformUser(Context context) {
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getPtoken() {
        return ptoken;
    }

    public void setPtoken(String ptoken) {
        this.ptoken = ptoken;
    }

    public String getPuname() {
        return puname;
    }

    public void setPuname(String puname) {
        this.puname = puname;
    }

    public String getPdata() {
        return pdata;
    }

    public void setPdata(String pdata) {
        this.pdata = pdata;
    }
}
