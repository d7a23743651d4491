/*
 * Snapshot of the fields sent at SDK init: current user IDs and token, device ID, network, IP,
 * package and version, game and platform IDs, channel and SDK version. Each value is read once,
 * when the object is built.
 */
package com.game.usdk.model;

import android.content.Context;

import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.xutils.ChannelUtil;
import com.game.usdk.xutils.IpUtils;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.gamesdk.baselibs.network.NetworkUtils;

import java.util.Date;

public class GameUInitParams {
    /**
     * Field initializers, including uid, puid and token, run before this body even though they are
     * declared below it, so GameUSDK must already hold a user object. getGameChannel() must also
     * return an object, since its fields are read directly.
     */
    public GameUInitParams(Context context) {
        this.deviceNum = CommonUtils.getUnionDeviceId(context);
        this.deviceType = DEVICE_TYPE_ANDROID;
        this.network = NetworkUtils.getNetWorkTypeName(context);
        // Seconds since the epoch as a string with milliseconds truncated, e.g. 12,999 ms gives
        // "12".
        this.timestamp = (new Date().getTime() / 1000) + "";
        this.ip = IpUtils.getIpAddressString();
        this.packageName = context.getPackageName();
        this.versionCode = CommonUtils.getVersionCode(context);
        this.versionName = CommonUtils.getVersionName(context);
        this.gameId = GameUSDK.getInstance().getAppId();
        this.pid = GameUSDK.getInstance().getPlatformId();
        // channel comes from ChannelUtil for this context, not from the DataReportManager channel
        // used for the fields below.
        this.channel = ChannelUtil.getChannel(context);
        this.sdkVersion = GameUSDKCheckList.SDK_VERSION;
        this.c_game_id = DataReportManager.getInstance().getGameChannel().c_game_id;
        this.fx_c_game_id = DataReportManager.getInstance().getGameChannel().fx_c_game_id;
        this.referer = DataReportManager.getInstance().getGameChannel().referer;
        this.referParams = DataReportManager.getInstance().getGameChannel().referer_param;
        this.adParams = DataReportManager.getInstance().getGameChannel().ad_param;
    }

    /**
     * Fixed to "1" for every instance, separately from deviceType.
     */
    public String os = "1";//android
    /**
     * 客户端ip地址
     */
    public String ip;
    /**
     * 用户id
     */
    public String uid = GameUSDK.getInstance().getGameUser().getUid();
    /**
     * 用户id
     */
    public String puid =GameUSDK.getInstance().getGameUser().getPuid();
    /**
     * 游戏token
     */
    public String token =GameUSDK.getInstance().getGameUser().getToken()
     ;
    /**
     * 设备唯一标识
     */
    public String deviceNum;
    /**
     * 设备类型，b:android ；ios
     */
    public int deviceType;
    /**
     * 网络类型
     */
    public String network;
    /**
     * 时间时间戳
     */
    public String timestamp;
    /**
     * 游戏包名
     */
    public String packageName;
    /**
     * 游戏版本号
     */
    public String versionCode;
    /**
     * 游戏版本名
     */
    public String versionName;
    /**
     * 游戏id
     */
    public String gameId;
    /**
     * 平台id
     */
    public String pid;
    /**
     * 渠道标识
     */
    public String channel;

    /**
     * 游戏id
     */
    public String c_game_id;
    /**
     * 分销游戏id
     */
    public String fx_c_game_id;
    /**
     * sdk版本
     */
    public String sdkVersion;

    /**
     * 渠道来源
     */
    public String referer;

    /**
     * 渠道来源参数
     */
    public String referParams;

    /**
     * 关键词
     */
    public String adParams;

    /**
     * Not final, so deviceType copies whatever value this holds when each instance is constructed.
     */
    public static int DEVICE_TYPE_ANDROID = 1;
    public static int DEVICE_TYPE_IOS = 2;
}
