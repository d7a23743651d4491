/*
 * Holds the logged-in player's uid, uname, token and puid as plain fields with getters and
 * setters; every field starts as an empty string, so a fresh GameUser reads as nobody logged in
 * until setUid is called.
 */
package com.game.usdk.model;

/**
 * The logged-in game user; an empty uid means nobody is logged in.
 */
public class GameUser {
    private String uid = "";
    private String uname = "";
    private String token = "";
    private String puid = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }
}
