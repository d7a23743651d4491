/*
 * Collects game-side and device data and posts it as signed form maps to a reporting endpoint,
 * through one lazily created instance shared by the SDK. reportGameData checks the data type and
 * passes it to reportGameDataTrackEvent. For three of the types that method builds a small JSON
 * and hands it to reportEvent, which only logs. reportGameData then flattens the game data into a
 * map and posts it. reportDeviceInfo sends one activation report, guarded by the isReportActive
 * flag. Both reports read the channel from setGameChannel and the id from getGUID, so the channel
 * must be set before either report runs.
 */
package com.game.usdk.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.interfaces.IData;
import com.game.usdk.model.GameUChannel;
import com.game.usdk.model.GameUDeviceInfo;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.TrackEventEnum;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.DeviceUUIDFactory;
import com.gamesdk.baselibs.network.NetworkUtils;
import com.gamesdk.baselibs.utils.MacAddressUtil;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class DataReportManager implements IData {
    private String devicePlatform = "android";    // 设备平台: android, ios
    /**
     * Set to true before the activation post goes out and set back to false when the post fails,
     * so later calls are skipped while a report is pending or has succeeded, and can retry after a
     * failure.
     */
    private boolean isReportActive = false; // 是否已经发送过激活了

    /**
     * Stays empty until the first getGUID call fills it. It is public, so assigning it from
     * outside changes the id used in later payloads and signatures.
     */
    public String GUID = "";

    private static DataReportManager instance;

    /**
     * Holds only the most recent activation payload, because reportDeviceInfo replaces it with a
     * new map on every call that gets past the flag check.
     */
    private HashMap activeDataMap;

    private DataReportManager(){
    }

    /**
     * Returns the zone id from the last reportGameData call that passed the type check, or an
     * empty string if there has been none.
     */
    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    private String OAID = "";
    private String serverId = "";
    private String serverName = "";

    public String getOAID() {
        return OAID;
    }

    public void setOAID(String OAID) {
        this.OAID = OAID;
    }

    /**
     * Makes a random UUID on first use and then returns the same value for the life of this
     * instance. Both report methods put it in their payload and in their signature input.
     */
    public String getGUID() {
        if(TextUtils.isEmpty(GUID)){
            GUID = UUID.randomUUID().toString();
        }
        return GUID;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DataReportManager getInstance(){
        if(instance == null){
            instance = new  DataReportManager();
        }

        return instance;
    }

    private GameUChannel gameChannel;

    public GameUChannel getGameChannel() {
        return gameChannel;
    }

    public void setGameChannel(GameUChannel channel){
        gameChannel = channel;
    }

    public void setDevicePlatform(String devicePlatform){
        this.devicePlatform = devicePlatform;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    /**
     * CP游戏数据上传(成功调用创建角色接口、成功调用登录角色接口、退出角色列表、角色升级、获得货币、消耗货币、付费接口调用成功)
     * @param gameData 数据
     */
    public void reportGameData(final Context context, GameUGameData gameData) {
        LoggerU.i("=> reportGameData ");
        if (gameData == null)
            return;

        // Only these seven type values are accepted. Any other value is logged and the method
        // returns before any event, field change or network request.
        if (gameData.getDataType() != 1000
                && gameData.getDataType() != GAMEDATA_TYPE_SELECT_SERVER
                && gameData.getDataType() != GAMEDATA_TYPE_CREATE_ROLE
                && gameData.getDataType() != GAMEDATA_TYPE_ENTER_GAME
                && gameData.getDataType() != GAMEDATA_TYPE_ROLE_UPDATE
                && gameData.getDataType() != GAMEDATA_TYPE_INGOT_CONSUME
                && gameData.getDataType() != GAMEDATA_TYPE_POWER_CHANGE){
            LoggerU.e("错误的类型："+gameData.getDataType());
            return;
        }

        // Runs before the map is built. For types other than select server, create role and enter
        // game it logs an error and sends nothing, but the main report below still proceeds.
        reportGameDataTrackEvent(gameData);

        HashMap map = new HashMap();
        String sid = "" + gameData.getDataType();        // 网络请求参数  上报类型
        // These assignments update the shared fields behind getServerId and getServerName on every
        // accepted report, even if the post later fails.
        serverId = "" + gameData.getZoneId();
        serverName = "" + gameData.getZoneName();
        String cpRoleId = "" + gameData.getRoleId();         // 网络请求参数  cp游戏角色Id
        String cpRoleName = "" + gameData.getRoleName();     // 网络请求参数  cp游戏角色名称
        String cpRoleCreateTime = "" + gameData.getRoleCTime(); // 角色创建时间
        String cpRolePowerUpdateTime = "" + gameData.getRoleLevelMTime(); //  网络请求参数  角色修改等级时间（时间戳）
        String cpRoleLevel = "" + gameData.getRoleLevel();         // 网络请求参数  cp游戏角色等级
        String roleBornLevel = "" + gameData.getRoleBronLevel();
        String roleType = "" + gameData.getRoleType();
        String roleVipLevel = "" + gameData.getVipLevel();
        String partyName = "" + gameData.getPartyName();
        String totleCoin = "" + gameData.getTotleCoin();
        String remainCoin = "" + gameData.getRemainCoin();
        String consumeCoin = "" + gameData.getConsumeCoin();
        String consumeTime = "" + gameData.getConsumeTime();
        String cpProductId = "" + gameData.getProductId();
        String cpProductName = "" + gameData.getProductName();
        String cpProductPrice = "" + gameData.getProductPrice();
        String cpRolePower = "" + gameData.getPower();
        String powerRanking = "" + gameData.getRanking();
        String powerChangeTime = "" + gameData.getPowerChangeTime();
        // Gives a timestamp in whole seconds, for example 12345678 ms becomes "12345". The same
        // string goes into the "time" field and into the signature.
        String currentTime = "" + System.currentTimeMillis()/1000;
        String gameId = GameUSDK.getInstance().getAppId() + "";
        String platformId = GameUSDK.getInstance().getPlatformId() +  "";
        String gameUserId = "" + GameUSDK.getInstance().getGameUser().getUid();
        String gameAccout = "" + GameUSDK.getInstance().getGameUser().getUname();
        String deviceInfo = new GameUDeviceInfo(context).getDeviceInfo();
        String extData = JSON.toJSONString(gameData);

        map.put("game_id", GameUSDK.getInstance().getAppId()); // int 游戏ID 否 XX游戏ID
        map.put("sq_game_id", GameUSDK.getInstance().getSQGameId()); // int 平台游戏ID 否 XX游戏ID
        // Both sub_game_id and c_game_id carry the channel's c_game_id. If setGameChannel was
        // never called, getGameChannel() returns null and this field access throws
        // NullPointerException.
        map.put("sub_game_id", getGameChannel().c_game_id); // int 平台子游戏ID 否 XX游戏ID
        map.put("c_game_id", getGameChannel().c_game_id); // int 平台子游戏ID 否 XX游戏ID
        map.put("pt_code", getGameChannel().pt_code); // String 包码 否 当前用户所玩的游戏的包码
        map.put("guid", getGUID());
        map.put("gid", gameId);                // 网络请求参数  gameu中的游戏ID
        map.put("pid", platformId);            // 网络请求参数  平台ID
        map.put("sid", sid);
        map.put("uid", gameUserId);        // 网络请求参数  游戏玩家的人Id
        map.put("login_account", gameAccout); // 网络请求参数  游戏玩家账号
        map.put("device_info", deviceInfo);//网络参数,设备信息
        map.put("referer_info", getInstance().getGameChannel().referer_type);
        map.put("time", currentTime);
        map.put("zone_id", serverId); // 上传服务器id
        map.put("zone_name", serverName); // 上传服务器名称
        map.put("role_id", cpRoleId);
        map.put("role_name", cpRoleName);
        map.put("role_level", cpRoleLevel);
        map.put("role_level_born", roleBornLevel);
        map.put("role_level_vip", roleVipLevel);
        map.put("role_type", roleType);
        map.put("role_create_time", cpRoleCreateTime);
        map.put("role_upgrade_time", cpRolePowerUpdateTime);
        map.put("party_name", partyName);
        map.put("power", cpRolePower); // 当前战力
        map.put("power_ranking", powerRanking); // 当前战力排名
        map.put("power_change_time", powerChangeTime); // 战力改变时间（时间戳）
        map.put("totle_coin", totleCoin); // 玩家当前拥有的总元宝数
        map.put("consume_coin", consumeCoin); // 本次消耗元宝数 （仅获取元宝与消耗元宝事件上报）
        map.put("remain_coin", remainCoin); // 消耗元宝后剩余元宝数 （仅获取元宝与消耗元宝事件上报）
        map.put("consume_time", consumeTime); // 消耗时间 (消耗元宝时上报)
        map.put("cp_product_id", cpProductId); // 商品id
        map.put("cp_product_name", cpProductName); // 商品名称
        map.put("cp_product_price", cpProductPrice); // 商品价格
        // The whole gameData object is serialized to JSON and Base64-encoded with NO_WRAP, so the
        // value contains no line breaks. The key is left out when serialization gives an empty
        // string.
        if (!TextUtils.isEmpty(extData)){
            extData = Base64.encodeToString(extData.getBytes(), Base64.NO_WRAP);
            map.put("extData", extData);
        }

        // The signature is the MD5 of guid, gameId, sid, platformId, time and a fixed suffix
        // joined with no separators. For example, guid "abc", gameId "12", sid "1000", platformId
        // "3" and time "100" hash "abc1210003100" followed by the suffix.
        String md5Str = CommonUtils.getMd5EncryptionStr(getGUID() + gameId + sid + platformId + currentTime + "REQUEST_SIGN_KEY");
        map.put("sign", md5Str);
        // Runs after "sign" has been put, so this call sees the complete map just before it is
        // posted.
        GameUChannel.wrapperChannelData(map);

        // The callbacks only log the outcome together with the type. Nothing is retried, and
        // nothing is stored when the request fails.
        SDKNetworkApi api = new SDKNetworkApi(context,false);
        api.postRequest("https://report.example/index.php?c=android_sdk", map, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int callbackCode, String callbackDesc, String callbackParam) {
                LoggerU.i(" GAMEU reportGameData type:" + sid + " ,callbackSuccess:" + callbackDesc);
            }

            @Override
            public void onError(int callbackCode, String callbackErrorDesc, String callbackErrorParam) {
                LoggerU.e(" GAMEU reportGameData type:" + sid + " ,callbackError: " + callbackErrorDesc);
            }

            @Override
            public void onNetError(String data) {
                LoggerU.e(" GAMEU reportGameData type:" + sid + " ,callbackError: " + data);
            }
        });
    }

    /**
     * 上报游戏数据相关事件： 选择服务器、创建角色、进入游戏
     * @param gameData 角色数据
     */
    private void reportGameDataTrackEvent(GameUGameData gameData){
        if (gameData == null) {
            LoggerU.e("reportGameDataTrackEvent() error!  gameData is NULL!");
            return;
        }

        final int gameDataType = gameData.getDataType();
        // Only these three types are turned into track events.
        if (gameDataType != GAMEDATA_TYPE_SELECT_SERVER && gameDataType != GAMEDATA_TYPE_CREATE_ROLE && gameDataType != GAMEDATA_TYPE_ENTER_GAME) {
            LoggerU.e("reportGameDataTrackEvent error! invalid data type!" + gameDataType);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // 服务器ID
            jsonObject.put("sever_id", gameData.getZoneId());
            // 服务器名称
            jsonObject.put("sever_name", gameData.getZoneName());
            // 角色ID
            jsonObject.put("role_id", gameData.getRoleId());
            // 角色名称
            jsonObject.put("role_name", gameData.getRoleName());
            // All four values go into one JSON string, so each event carries the same four keys
            // whatever its type.
            String extInfo = "" + jsonObject.toString();

            // 选择服务器
            if (gameDataType == GAMEDATA_TYPE_SELECT_SERVER) {
                reportEvent(TrackEventEnum.GAME_SELECT_SERVER, extInfo);
            }

            // 创建角色
            if (gameDataType == GAMEDATA_TYPE_CREATE_ROLE) {
                reportEvent(TrackEventEnum.GAME_CREATE_ROLE, extInfo);
            }

            // 进入游戏
            if (gameDataType == GAMEDATA_TYPE_ENTER_GAME) {
                reportEvent(TrackEventEnum.GAME_ENTER_GAME, extInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设备信息上报(应用初始化、设备初始化激活报送)
     * @param context
     */
    public synchronized void reportDeviceInfo(Context context) {
        // The method is synchronized and checks isReportActive, so concurrent or repeated calls on
        // the singleton send at most one activation report at a time.
        LoggerU.i("=> reportDeviceInfo，IMEI="+ CommonUtils.getDeviceId(context) + ", OAID="+ DataReportManager.getInstance().getOAID());

        if (isReportActive) {
            LoggerU.w ("激活数据已发送过，不再发送！");
            return;
        }

        // 每次发送前都重新构建一个Map
        activeDataMap = new HashMap();

        activeDataMap.put("deviceform" , getInstance().getDevicePlatform());
        activeDataMap.put ("imei" , CommonUtils.getDeviceId(context));
        activeDataMap.put ("oaid" , DataReportManager.getInstance().getOAID());
        activeDataMap.put ("androidid" , CommonUtils.getMd5EncryptionStr(CommonUtils.getAndroidID(context)));
        activeDataMap.put ("ueandroidid" , CommonUtils.getAndroidID(context));
        activeDataMap.put ("language" , CommonUtils.getSystemLanguage());
        // The context is cast to Activity, so passing an Application or Service context throws
        // ClassCastException here.
        activeDataMap.put ("mac" , MacAddressUtil.getMacAddress((Activity)context));
        activeDataMap.put ("net_type" , NetworkUtils.getNetWorkTypeName(context));
        activeDataMap.put ("package_name" , context.getPackageName());
        activeDataMap.put ("os_version" , CommonUtils.getOSVersion());
        activeDataMap.put ("package_version" , CommonUtils.getVersionName(context));
        activeDataMap.put ("phone_brand" , TextUtils.isEmpty(android.os.Build.BRAND)?"":android.os.Build.BRAND);
        activeDataMap.put ("phone_mf" , TextUtils.isEmpty(android.os.Build.MANUFACTURER)?"":android.os.Build.MANUFACTURER);
        // All spaces are removed from the model name, for example "A B C" becomes "ABC". A missing
        // model gives an empty string.
        activeDataMap.put ("phone_model" ,TextUtils.isEmpty(android.os.Build.MODEL) ? "": android.os.Build.MODEL.replaceAll(" ", ""));
        activeDataMap.put ("sdk_version" , GameUSDKCheckList.SDK_VERSION);
        activeDataMap.put ("gid" , GameUSDK.getInstance().getAppId());
        activeDataMap.put ("game_id" , GameUSDK.getInstance().getAppId());
        activeDataMap.put ("sq_game_id" , GameUSDK.getInstance().getSQGameId());
        activeDataMap.put ("sub_game_id" , getGameChannel().c_game_id);

        // The stored flag defaults to true when it has never been written, so a fresh install
        // reports is_firstlaunch as "1".
        boolean isFirstLaunch = DBUtil.getBoolean(context, DBUtil.FILE_DEFAULT, DBUtil.KEY_IS_FIRST, true);// 判断是否为第一次启动
        String strFirstLaunchTime = DBUtil.getString(context, DBUtil.FILE_DEFAULT, DBUtil.KEY_FIRST_LAUNCH_TIME);
        String activationStr = DeviceUUIDFactory.getInstance(context).getDeviceUUID();
        activeDataMap.put ("is_firstlaunch" , isFirstLaunch?"1":"0");// 第一次启动了
        activeDataMap.put ("activation_code" ,activationStr);// 激活码
        activeDataMap.put ("device_code" , CommonUtils.getUnionDeviceId(context));// 设备码
        activeDataMap.put ("activation_time" , strFirstLaunchTime);// 激活时间
        activeDataMap.put ("resolution" , CommonUtils.getScreenResolution(context));// 分辨率
        activeDataMap.put ("launch_time" , "" + System.currentTimeMillis()/1000); // 启动时间戳
        // 启动游戏参数
        activeDataMap.put("launch_game", GameUSDK.getInstance().getSQGameId());// 游戏的平台ID
        activeDataMap.put("pt_code", getGameChannel().pt_code);
        activeDataMap.put("third_platform", getGameChannel().third_platform);
        activeDataMap.put("plat_form", getGameChannel().plat_form);

        activeDataMap.put("browser", getGameChannel().browser);
        activeDataMap.put("referer_type", getGameChannel().referer_type);
        activeDataMap.put("referer", getGameChannel().referer);
        activeDataMap.put("referer_param", getGameChannel().referer_param);

        activeDataMap.put("ad_param", getGameChannel().ad_param);
        activeDataMap.put("ad_type", getGameChannel().ad_type);
        activeDataMap.put("bid", getGameChannel().bid);
        activeDataMap.put("lid", getGameChannel().lid);
        activeDataMap.put("idfa", ""); // ios only
        activeDataMap.put("pt_type", getGameChannel().pt_type);

        String currentTime = "" + System.currentTimeMillis()/1000;
        String gameAppId = GameUSDK.getInstance().getAppId() + "";
        String platformId = GameUSDK.getInstance().getPlatformId() +  "";
        String gameUserId = "" + GameUSDK.getInstance().getGameUser().getUid();
        String gameAccout = "" + GameUSDK.getInstance().getGameUser().getUname();
        String deviceInfo = new GameUDeviceInfo(context).getDeviceInfo();

        activeDataMap.put ("guid", getGUID());
        activeDataMap.put ("pid", platformId);
        // The literal "2000" is also joined into the signature below in the sid position, so the
        // two must stay equal.
        activeDataMap.put ("sid", "2000"); // 此为激活数据上报
        activeDataMap.put ("time", currentTime); // 时间
        activeDataMap.put ("uid", gameUserId); // 玩家id
        activeDataMap.put ("login_account", gameAccout);// 玩家游戏账号
        activeDataMap.put ("device_info", deviceInfo);// 设备信息JSON
        activeDataMap.put ("extData", "");

        // sign
        String sign = getGUID() + gameAppId + "2000" + platformId + currentTime + "REQUEST_SIGN_KEY";
        // Uses the same recipe as reportGameData, with "2000" in the sid position.
        String md5Str = CommonUtils.getMd5EncryptionStr(sign);
        activeDataMap.put("sign", md5Str);

        // Setting the flag before posting makes a second call during the request return early
        // instead of sending a duplicate.
        isReportActive = true;

        SDKNetworkApi api = new SDKNetworkApi(context, false);
        api.postRequest("https://report.example/index.php?c=android_sdk", activeDataMap, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int callbackCode, String callbackDesc, String callbackParam) {
                LoggerU.i("active data report success!"+callbackDesc);
                isReportActive = true;
            }

            @Override
            public void onError(int callbackCode, String callbackErrorDesc, String callbackErrorParam) {
                LoggerU.e("active data report onError! code:" + callbackCode + ",msg:" + callbackErrorDesc);
                // Clearing the flag on a server error or a network error lets the next
                // reportDeviceInfo call send the report again.
                isReportActive = false;
            }

            @Override
            public void onNetError(String data) {
                LoggerU.e("active data report onNetError! msg:" + data);
                isReportActive = false;
            }
        });

    }

    /**
     * 埋点事件上报，当前只记录日志
     */
    public void reportEvent(
            TrackEventEnum trackEventEnum,  // 事件类型
            String extInfo
    ){

        // Returns without logging when the event is null or when the SDK has no context yet.
        // Otherwise the event and its extra info are only written to the log.
        if (trackEventEnum == null)
            return;

        Context context = GameUSDK.getInstance().getContext();
        if (context == null)
            return;
        LoggerU.i("=> Event :" + trackEventEnum.toString() + " , extInfo="+ extInfo );

    }

}
