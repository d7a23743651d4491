/*
 * Holds the current login type as one static string, which stays LoginType.NONE until setLoginType
 * is called.
 */
package com.game.usdk.manager;

public final class LoginTypeManager {

    private static String sLoginType = LoginType.NONE;

    public static void setLoginType(final String loginType) {
        // Stores any value as given, including null or strings outside LoginType; nothing
        // validates it.
        sLoginType = loginType;
    }

    public static String getLoginType() {
        return sLoginType;
    }

    public final static class LoginType {
        public final static String WECHAT = "wechat";
        public final static String QQ = "qq";
        public final static String ACCOUNT = "account";
        public final static String PHONE = "phone";
        public final static String AUTOLOGIN = "autoLogin";
        public final static String QUICKLOGIN = "quickLogin";
        public static final String SHANYAN = "shanyan";
        public final static String NONE = "none";
    }

}
