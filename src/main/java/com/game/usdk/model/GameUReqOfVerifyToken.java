package com.game.usdk.model;

import android.content.Context;

/**
 * Login token check request; pid comes from GameUBaseParams.
 */
public class GameUReqOfVerifyToken extends GameUBaseParams {
    /**
     * The field names are the request keys. They mirror the fields of GameUPlatformUser.
     */
    public String puid;
    public String pdata;
    public String ptoken;

    public GameUReqOfVerifyToken(Context context) {
        super(context);
    }
}
