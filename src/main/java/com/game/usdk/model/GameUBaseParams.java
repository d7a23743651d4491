/*
 * Collects the common request fields in one snapshot: device identity and model, network type, IP,
 * package and version, SDK and game IDs, and channel attribution. The constructor reads every
 * value once from GameUSDK, DataReportManager and utility classes, so picking up changed state
 * needs a new instance. The constructor body runs after the field initializers and overwrites most
 * of their defaults.
 */
package com.game.usdk.model;

import android.content.Context;
import android.os.Build;

import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.xutils.IpUtils;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.gamesdk.baselibs.network.NetworkUtils;

import java.util.Date;

public class GameUBaseParams {
    /**
     * 设备唯一标识
     */
    public String dev;
    /**
     * 设备类型，b:android ；ios
     */
    public int deviceType;
    /**
     * 手机型号
     */
    public String phone_model = Build.MODEL;
    /**
     * 操作系统SDK版本
     */
    public String os_sdk_code = Build.VERSION.SDK_INT + "";
    /**
     * 操作系统版本
     */
    public String os_version = Build.VERSION.RELEASE;
    /**
     * 网络类型
     */
    public String nettype;
    /**
     * 时间时间戳
     */
    public String timestamp;
    /**
     * 客户端ip地址
     */
    public String ip;
    /**
     * 游戏包名
     */
    public String pkgName;
    /**
     * 游戏版本号
     */
    public String pkgVersionCode;
    /**
     * 游戏版本名
     */
    public String pkgVersionName;
    /**
     * 游戏id
     */
    public String gid;
    /**
     * 游戏id
     */
    public String game_id;
    /**
     * sq游戏id
     */
    public String sq_game_id;
    /**
     * 平台id
     */
    public String pid;
    /**
     * sdk版本
     */
    public String sdkVersion;
    /**
     * 用户唯一标识
     */
    public String guid;

    /**
     * 设备平台
     */
    public String device_plate;
    /**
     * 渠道代码
     */
    public String pt_code = "";
    /**
     * 渠道来源
     */
    public String referer = "";
    /**
     * 渠道来源类型
     */
    public String referer_type = "";
    /**
     * 渠道来源参数
     */
    public String referer_param = "";
    /**
     * 广告平台
     */
    public String ad_type = "";
    /**
     * 广告平台返回参数
     */
    public String ad_param = "";
    /**
     * bid
     */
    public String bid = "";
    /**
     * lid
     */
    public String lid = "";
    /**
     * 透传参数
     */
    public String app_param = "";
    /**
     * 浏览器
     */
    public String browser = "";
    /**
     * 游戏id
     */
    public String c_game_id = "";
    /**
     * 子游戏id
     */
    public String sub_game_id = "";
    /**
     * ptid
     */
    public String pt_type = "2";
    /**
     * 分销游戏id
     */
    public String fx_c_game_id = "";


    /**
     * Static but not final, so deviceType takes whatever value DEVICE_TYPE_ANDROID holds when each
     * instance is built.
     */
    public static int DEVICE_TYPE_ANDROID = 1;
    public static int DEVICE_TYPE_IOS = 2;


    /**
     * Needs GameUSDK and DataReportManager to be ready, since every ID and channel field is read
     * from them here and each getGameChannel() result is used without a null check.
     */
    public GameUBaseParams(Context context) {
        this.dev = CommonUtils.getUnionDeviceId(context);
        this.deviceType = DEVICE_TYPE_ANDROID;
        this.nettype = NetworkUtils.getNetWorkTypeName(context);
        // Seconds since the epoch as a decimal string; dividing by 1000 drops the milliseconds,
        // e.g. 12,999 ms becomes "12".
        this.timestamp = (new Date().getTime() / 1000) + "";
        this.ip = IpUtils.getIpAddressString();
        this.pkgName = context.getPackageName();
        this.pkgVersionCode = CommonUtils.getVersionCode(context);
        this.pkgVersionName = CommonUtils.getVersionName(context);
        // gid and game_id both take the same app ID.
        this.gid = GameUSDK.getInstance().getAppId();
        this.game_id = GameUSDK.getInstance().getAppId();
        this.sq_game_id = GameUSDK.getInstance().getSQGameId();
        this.pid = GameUSDK.getInstance().getPlatformId();
        this.sdkVersion = GameUSDKCheckList.SDK_VERSION;
        this.guid = DataReportManager.getInstance().getGUID();
        this.device_plate = DataReportManager.getInstance().getDevicePlatform();
        // The declared defaults for the channel fields, such as "" and pt_type "2", are replaced
        // by whatever the channel object holds, including null.
        this.pt_code = DataReportManager.getInstance().getGameChannel().pt_code;
        this.referer = DataReportManager.getInstance().getGameChannel().referer;
        this.referer_type = DataReportManager.getInstance().getGameChannel().referer_type;
        this.referer_param = DataReportManager.getInstance().getGameChannel().referer_param;
        this.ad_type = DataReportManager.getInstance().getGameChannel().ad_type;
        this.ad_param = DataReportManager.getInstance().getGameChannel().ad_param;
        this.bid = DataReportManager.getInstance().getGameChannel().bid;
        this.lid = DataReportManager.getInstance().getGameChannel().lid;
        // app_param and browser are fixed here, not read from the channel.
        this.app_param = "jhsdk";
        this.browser = "";
        this.pt_type = DataReportManager.getInstance().getGameChannel().pt_type;
        this.c_game_id = DataReportManager.getInstance().getGameChannel().c_game_id;
        // sub_game_id takes the channel's c_game_id, so it always equals c_game_id.
        this.sub_game_id = DataReportManager.getInstance().getGameChannel().c_game_id;
        this.fx_c_game_id = DataReportManager.getInstance().getGameChannel().fx_c_game_id;


    }
}
