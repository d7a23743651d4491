/*
 * Flat request body for creating an order. The public snake-case fields are the parameter names,
 * next to the fields inherited from GameUBaseParams, which the constructor sets up from the
 * context. Every field here starts null or 0 until the caller fills it.
 */
package com.game.usdk.model;

import android.content.Context;

/**
 * Order request; pid and pt_type come from GameUBaseParams.
 */
public class GameUReqOfOrder extends GameUBaseParams {
    public String uid;
    public String appid;
    public String game_id;
    public String order_no;
    /**
     * Money is a float and game_coin an int, as in GameUOrder.
     */
    public float money;
    public int game_coin;
    public String product_id;
    public String subject;
    public String actor_id;
    public String actor_name;
    public String sid;
    public String sname;
    public String ext;
    public String app_ext;
    public String pdata;
    public String time;
    public String sign;
    public String device_info;
    public String login_account;
    public String pdata_ext;
    public String ap_ext;

    public GameUReqOfOrder(Context context) {
        super(context);
    }
}
