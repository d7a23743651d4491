package com.game.usdk.model;

/**
 * The data of the login token check reply: {userinfo{uid,puid,login_account}, app_pst, pdata}.
 */
public class GameURespOfVerify {
    /**
     * Field names are the reply's keys as they stand, snake_case included.
     */
    public UserInfo userinfo;
    public String app_pst;
    public String pdata;

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public String getApp_pst() {
        return app_pst;
    }

    public String getPdata() {
        return pdata;
    }

    public static class UserInfo {
        public String uid;
        public String puid;
        public String login_account;
    }
}
