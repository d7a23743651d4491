/*
 * Singleton entry point that a game calls for SDK setup, account, payment, role reporting and
 * activity lifecycle. Most calls post an EventManager event and hand the work to the
 * GameUProxyUser or GameUProxyPay singleton. Account, payment and init calls wrap the game's
 * listener, so a success or failure also posts its own event. init reads manifest meta-data and
 * asset configs right away, builds the channel info kept in DataReportManager, then waits on the
 * agreement dialog; only its confirm callback sends the package-info request, records first
 * launch, fetches the OAID, loads plugins, enables events and starts the user proxy. The ids, pid
 * and channel fields that init fills are shared through getters, which return their initial values
 * until init has run.
 */
package com.game.usdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.game.usdk.interfaces.IData;
import com.game.usdk.interfaces.IGamePayPluginApi;
import com.game.usdk.interfaces.IGameUserPluginApi;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.manager.AntiAddictionManager;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.manager.DataStatisticsManager;
import com.game.usdk.manager.EventManager;
import com.game.usdk.manager.EventManager.Event;
import com.game.usdk.manager.PushManager;
import com.game.usdk.model.GameUChannel;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUInitParams;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.model.GameURespOfInit;
import com.game.usdk.model.GameUser;
import com.game.usdk.plugin.GameUProxyPay;
import com.game.usdk.plugin.GameUProxyUser;
import com.game.usdk.weidget.GameUSDKAgreementDialog;
import com.game.usdk.weidget.GameUSDKNoticeDialog;
import com.game.usdk.weidget.GameUSDKSplashView;
import com.game.usdk.weidget.GameUSDKUpdateDialog;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.PermissionManager;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.DeviceUUIDFactory;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.lanrato.gamessdk.modules.third.OAIDManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Implements the pay, user and data plugin interfaces itself, so the game holds one object while
 * the real work stays in the proxy singletons.
 */
public class GameUSDK implements IGamePayPluginApi, IGameUserPluginApi, IData {

    /**
     * Starting value of pid and interceptorPid, and the fallback when UNION_PID is missing from
     * config_sdk.properties.
     */
    public static final String PID_DEFAULT = "37h5";
    /**
     * Compared with the "install_channel" meta-data value to decide whether c_game_id gets the
     * "_ad" suffix.
     */
    public static final String HUAWEI_AD_CHANNEL = "AppGallery_AD";
    private static GameUSDK instance;
    /**
     * Set by init or setContext and read through getContext() by the config, dialog and
     * device-info code; null until one of them runs.
     */
    private Context mContext;
    private GameUser gameUser = new GameUser();
    private GameUParams gameUParams;
    private GameURespOfInit initResp;
    /**
     * appId, appKey and sqGameId are filled by initParamsFromMetaData; the int meta-data ids end
     * up here as decimal strings.
     */
    private String appId = "";
    private String sqGameId = "";
    /**
     * Outer child game id returned by getChildGameId; starts as channel.c_game_id and is replaced
     * by VERSION_ALIAS_ID when that value is all digits.
     */
    private String outChildGameID = "";
    private String appKey = "";
    /**
     * Device UUID from DeviceUUIDFactory, set during initConfigFromAssets.
     */
    private String clientId = "";
    private boolean isFromH5 = false;
    private boolean isShowAgreement = false;
    /**
     * Resolved from UNION_PID in initConfigFromAssets; also the default REFERER written into the
     * channel.
     */
    private String pid = PID_DEFAULT;
    /**
     * Resolved from UNION_PID_INTERCEPTOR, falling back to pid when that key is empty.
     */
    private String interceptorPid = PID_DEFAULT;
    /**
     * Guards initPlugs so the plugins load once, whether onCreate or the agreement confirm
     * callback runs first.
     */
    private boolean isPluginLoaded = false;
    /**
     * Created on first getAdPlugin call and reused afterwards.
     */
    private GameUSDKAdPlugin mGameUSDKAdPlugin;

    private GameUSwitchAccountListener switchAccountListener;

    /**
     * Runs once, on the first getInstance call, and sets the logger's debug flag from
     * GameUSDKCheckList.isDebug.
     */
    private GameUSDK() {
        LoggerU.setDebug(GameUSDKCheckList.isDebug);
    }


    /**
     * Creates the instance on first use; every later call returns the same object, so state set
     * during init is visible from any caller.
     */
    public static GameUSDK getInstance() {
        if (instance == null) {
            instance = new GameUSDK();
        }
        return instance;
    }

    /**
     * Passes a null activity to the two-argument overload, so the plugin proxy and the splash step
     * receive null.
     */
    @Deprecated
    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreate(null, savedInstanceState);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Loads plugins here, possibly before the agreement is accepted, so the user proxy has a
        // plugin to forward onCreate to.
        EventManager.postEvent(Event.EVENT_ACTIVITY_CREATE, null);
        initPlugs();
        GameUProxyUser.getInstance().onCreate(activity, savedInstanceState);

        // The splash is added last, after the create event and the proxy's onCreate.
        addSplashView(activity);
    }

    /**
     * Reads "splash.cfg" as text; an empty or missing config logs a warning and shows nothing,
     * otherwise the view is shown and then given its message content.
     */
    private void addSplashView(Activity activity) {
        String content = SDKTools.readConfig2Str(activity, "splash.cfg");
        if (TextUtils.isEmpty(content)) {
            LoggerU.w("闪屏未配置");
            return;
        }
        LoggerU.i("闪屏内容：\n" + content);
        GameUSDKSplashView splashView = new GameUSDKSplashView(activity);
        splashView.show();
        splashView.setMsgs(content);
    }

    public GameUSwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void setSwitchAccountListener(GameUSwitchAccountListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }

    /**
     * The game's listener hears about success or failure only from GameUProxyUser.init, which runs
     * after the agreement is confirmed; the package-info request has no effect on it.
     */
    @Override
    public void init(final Context context, final GameUInitListener listener) {
        // Stored first because initConfigFromAssets calls getContext() in the ad-channel branch,
        // and the init response dialogs use it later.
        this.mContext = context;
        EventManager.postEvent(Event.EVENT_POLYMERIZATION_INIT, null);

        // Wrapper that calls the game's listener first and then posts the matching success or
        // failure event; a failure event carries "code" and "msg".
        GameUInitListener initListener = new GameUInitListener() {
            @Override
            public void initSuccess() {
                listener.initSuccess();
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_INIT_SUCCESS, null);
            }

            @Override
            public void initFail(int code, String msg) {
                listener.initFail(code, msg);
                HashMap<String, String> initFailMap = new HashMap<>();
                initFailMap.put("code", "" + code);
                initFailMap.put("msg", msg);
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_INIT_FAILED, initFailMap);
            }
        };
        // Meta-data must be read before the asset config, because the c_game_id fallback in
        // initConfigFromAssets uses getSQGameId().
        initParamsFromMetaData(context, initListener);
        initConfigFromAssets(context, initListener);


        //init at last, waiting user agree agreement
        AntiAddictionManager.getInstance().showAgreementDialog(context,
                new GameUSDKAgreementDialog.AgreementDialogCallback() {
                    @Override
                    public void onConfirm() {
                        // Everything below waits for the confirm callback, so no network request,
                        // OAID lookup or event sending starts until the user accepts.
                        EventManager.postEvent(Event.EVENT_POLYMERIZATION_ACCEPT_AGREEMENT, null);
                        initRequest(context);
                        initDeviceInfo();
                        initPlugs();
                        // Events are enabled only after the request, device info and plugin steps
                        // have been started.
                        EventManager.enableEvent();
                        GameUProxyUser.getInstance().init(context, initListener);

                        // Push starts with the application object from GameUSDKApplicationProxy
                        // and a class name given as a string.
                        PushManager.getInstance().init(GameUSDKApplicationProxy.getInstance().getApplication(), "com.game.usdk.plugin.getui.GTPush");
                    }
                });

    }

    /**
     * Turns GameUInitParams into a flat String-to-String map by serializing it with fastjson and
     * parsing the JSON back, then posts the map. Success may show an update dialog and a notice
     * dialog; errors and network failures are only logged.
     */
    private void initRequest(Context context) {
        GameUInitParams initParams = new GameUInitParams(context);
        HashMap<String, String> params = JSONObject.parseObject(JSON.toJSONString(initParams), new TypeReference<HashMap<String, String>>() {
        });

        SDKNetworkApi api = new SDKNetworkApi(context, false);
        api.postRequest("https://gameapi.example/index.php?c=app-pakageinfo", params, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                LoggerU.i("[init] resp Success, data:" + data + ",msg:" + msg);
                try {
                    // The parsed response stays in initResp; the null check below stops the dialog
                    // steps when the data is empty or cannot be mapped.
                    initResp = JSONObject.parseObject(data, GameURespOfInit.class);
                    LoggerU.d("initResp:" + JSONObject.toJSON(initResp).toString());
                    if (initResp == null) {
                        LoggerU.e("GameUSDK [init] failed, initResp is NULL");
                        return;
                    }
                    LoggerU.i("initResp:" + initResp.toString());

                    //check update info
                    try {
                        if (initResp.getUpdateConfig() != null
                                && !TextUtils.isEmpty(initResp.getUpdateConfig().updateUrl)) {
                            String updateMsg = initResp.getUpdateConfig().updateMsg;
                            String updateUrl = initResp.getUpdateConfig().updateUrl;
                            GameUSDKUpdateDialog updateDialog = new GameUSDKUpdateDialog(getContext());
                            updateDialog.show();
                            // Prefixing with "" turns a null updateMsg into the text "null";
                            // updateUrl was already checked to be non-empty.
                            updateDialog.setUpdateUrl("" + updateUrl);
                            updateDialog.setUpdateMsg("" + updateMsg);
                        }
                    } catch (Exception e) {
                        LoggerU.e("聚合SDK解析更新配置异常！");
                        e.printStackTrace();
                    }

                    //check notice info
                    if (initResp.getNoticeConfig() != null
                            && !TextUtils.isEmpty(initResp.getNoticeConfig().msg)) {
                        // Falls back to the title "公告" when the notice has a message but no title.
                        String title = TextUtils.isEmpty(initResp.getNoticeConfig().title) ?
                                "公告" : initResp.getNoticeConfig().title;
                        GameUSDKNoticeDialog noticeDialog = new GameUSDKNoticeDialog(getContext());
                        noticeDialog.show();
                        noticeDialog.setTitle(title);
                        noticeDialog.setNoticeMsg("" + initResp.getNoticeConfig().msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg, String data) {
                LoggerU.e("GameUSDK [init] failed,code:" + code + ",msg:" + msg);
            }

            @Override
            public void onNetError(String msg) {
                LoggerU.e("GameUSDK [init] failed,msg:" + msg);
            }
        });

    }

    /**
     * The KEY_IS_FIRST flag defaults to true, so only the first run ever stores a launch time, in
     * whole seconds; for example 12345678 ms is stored as "12345".
     */
    private void initDeviceInfo() {
        //记录激活时间
        if (DBUtil.getBoolean(getContext(), DBUtil.FILE_DEFAULT, DBUtil.KEY_IS_FIRST, true)) {
            DBUtil.setBoolean(getContext(), DBUtil.FILE_DEFAULT, DBUtil.KEY_IS_FIRST, false);
            long firstLaunchTime = System.currentTimeMillis() / 1000;
            DBUtil.setString(getContext(), DBUtil.FILE_DEFAULT, DBUtil.KEY_FIRST_LAUNCH_TIME,
                    firstLaunchTime + "");
        }
        //get oaid
        OAIDManager oaidManager = OAIDManager.getInstance(getContext());
        // The OAID arrives asynchronously and is kept in DataReportManager, which getOAID reads;
        // errors are only logged.
        oaidManager.getDeviceIds(new OAIDManager.AppIdsUpdater() {
            @Override
            public void onReturnOAID(String s) {
                LoggerU.i("聚合SDK获取到OAID：" + s);
                DataReportManager.getInstance().setOAID(s);
            }

            @Override
            public void onError(String s) {
                LoggerU.e("get OAID error:" + s);
            }
        });

    }

    /**
     * Loads the user plugin and then the pay plugin, and sets the flag so later calls do nothing.
     */
    private void initPlugs() {
        if (!isPluginLoaded) {
            GameUProxyUser.getInstance().initPlugin();
            GameUProxyPay.getInstance().initPlugin();
            isPluginLoaded = true;
        }
    }

    /**
     * Resolves pid values and the channel fields from "config_sdk.properties" and "channel.cfg",
     * stores the channel in DataReportManager and returns the parsed params, which are also kept
     * for getParams.
     */
    public GameUParams initConfigFromAssets(Context context, GameUInitListener initListener) {
        Map<String, String> config = SDKTools.getAssetPropConfig(context, "config_sdk.properties");
        gameUParams = new GameUParams(config);

        pid = gameUParams.getString("UNION_PID");
        interceptorPid = gameUParams.getString("UNION_PID_INTERCEPTOR");
        // Example: UNION_PID "abc" with no UNION_PID_INTERCEPTOR gives pid "abc" and
        // interceptorPid "abc"; with neither key set, both become PID_DEFAULT.
        if(TextUtils.isEmpty(pid)){
            pid  = PID_DEFAULT;
            LoggerU.e("pid not config, DEFAULT value be set ! => "+pid);
        }
        if (TextUtils.isEmpty(interceptorPid)) {
            interceptorPid = pid;
            LoggerU.w("interceptorPid not config, set pid  ! => " + interceptorPid);
        }
        LoggerU.i("pid  => " + pid + ",interceptorPid:" + interceptorPid);

        // Reuses a channel already held by DataReportManager, so its existing pt_type and
        // c_game_id survive; the checks below only fill those when empty.
        GameUChannel channel = DataReportManager.getInstance().getGameChannel();
        if (channel == null) {
            channel = new GameUChannel();
        }
        // Each listed field is overwritten from channel.cfg or its literal default; REFERER
        // defaults to pid, which is why pid is resolved above first.
        Properties properties = SDKUtil.readPropertites(context, "channel.cfg");
        channel.third_platform = properties.getProperty("THIRD_PLATFORM", "");
        channel.pt_code = properties.getProperty("PT_CODE", "h5yx");
        channel.browser = properties.getProperty("BROWSER", "");
        channel.plat_form = properties.getProperty("PLAT_FORM", "h5sdk");
        channel.referer_type = properties.getProperty("REFERER_TYPE", "h503");
        channel.referer = properties.getProperty("REFERER", getInstance().getPlatformId());
        channel.referer_param = properties.getProperty("REFERER_PARAM", "jhsdk");
        channel.ad_param = properties.getProperty("AD_PARAM", "jhsdk");
        channel.ad_type = properties.getProperty("AD_TYPE", "");
        channel.bid = properties.getProperty("BID", "");
        channel.lid = properties.getProperty("LID", "");

        // pt_type is chosen in this order: an existing channel value, then config PT_TYPE unless
        // it is empty or "null" in any letter case, and "2" otherwise; for example PT_TYPE "NULL"
        // on a fresh channel gives "2".
        String pt_type = gameUParams.getString("PT_TYPE");
        LoggerU.i(" get PT_TYPE from config:" + pt_type);
        if (TextUtils.isEmpty(channel.pt_type)
                && !TextUtils.isEmpty(pt_type) && !pt_type.toLowerCase().equals("null")) {
            LoggerU.i(" set PT_TYPE from config:" + pt_type);
            channel.pt_type = pt_type;
        }
        if (TextUtils.isEmpty(channel.pt_type)) {
            LoggerU.i("\n get PT_TYPE is null, set PT_TYPE default!\n");
            channel.pt_type = "2";
        }

        String childGameID = properties.getProperty("VERSION_ALIAS", "");
        String versionAliasId = properties.getProperty("VERSION_ALIAS_ID", "");
        // c_game_id is built only when the channel has none. Examples: an empty VERSION_ALIAS with
        // sqGameId "1001" gives "android.game.1001", "5" gives "android.game.5", and "a.b" already
        // contains a dot and is used as is.
        if (TextUtils.isEmpty(channel.c_game_id)) {
            if (TextUtils.isEmpty(childGameID)) {
                channel.c_game_id = "android.game." + getInstance().getSQGameId();
            } else {
                channel.c_game_id = childGameID.contains(".") ? childGameID : "android.game." + childGameID;

                //huawei ad package
                if ("huawei".equals(pid)) {
                    Bundle metaBundle = SDKTools.getMetaData(getContext());
                    String curApkChannel = metaBundle.getString("install_channel", "");
                    LoggerU.i("华为包，installChannel：" + curApkChannel);
                    if (HUAWEI_AD_CHANNEL.equals(curApkChannel)) {
                        channel.c_game_id = "android.game." + childGameID + "_ad";
                        LoggerU.i("华为广告包，c_game_id：" + channel.c_game_id);
                    }
                }
            }
            String devicePlatform = DataReportManager.getInstance().getDevicePlatform();
            // When DataReportManager reports "yyb", the package name replaces whatever c_game_id
            // was built above.
            if(devicePlatform.equals("yyb")){
                channel.c_game_id = context.getPackageName();
            }
        }
        this.outChildGameID = channel.c_game_id;
        clientId = DeviceUUIDFactory.getInstance(context).getDeviceUUID();

        // versionAliasId is the VERSION_ALIAS_ID from channel.cfg.
        // It replaces the field only when it is non-empty and all digits. For example, "10234" is
        // used as is, while "abc" or "" keeps c_game_id. Empty passes TextUtils.isDigitsOnly, so
        // the isEmpty check is what keeps "" out.
        if (!TextUtils.isEmpty(versionAliasId) && TextUtils.isDigitsOnly(versionAliasId)) {
            this.outChildGameID = versionAliasId;
        }
        // The channel carries both ids: c_game_id as built above and fx_c_game_id as the possibly
        // replaced outer id.
        channel.fx_c_game_id = this.outChildGameID;
        LoggerU.i("gameusdk gameid: " + getAppId()
                + " ,innerChildGameID: " + channel.c_game_id
                + ",outChildGameID: " + this.outChildGameID
                + ",pt_type: " + channel.pt_type);
        DataReportManager.getInstance().setGameChannel(channel);
        return gameUParams;
    }

    /**
     * A missing or zero SDK.GAMEID calls initFail(-1, ...) but the method goes on. Any exception,
     * such as absent meta-data, is rethrown as IllegalArgumentException, which leaves init before
     * the agreement dialog is shown.
     */
    public void initParamsFromMetaData(Context context, GameUInitListener initListener) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data ids are read as ints and stored as strings, so an id such as 1001 becomes
            // "1001", and a missing one "0".
            appId = "" + appInfo.metaData.getInt("SDK.GAMEID");
            appKey = appInfo.metaData.getString("SDK.APPKEY");
            sqGameId = "" + appInfo.metaData.getInt("SQH5SDK.appid");
            if (TextUtils.isEmpty(appId) || "0".equals(appId)) {
                initListener.initFail(-1, "SQH5SDK.appid must define in metaData");
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("SDK.GAMEID must define in metaData");
        }
        LoggerU.d("initParamsFromMetaData -> id:" + appId);
    }

    /**
     * Null until initConfigFromAssets has run.
     */
    public GameUParams getParams() {
        return gameUParams;
    }

    public GameUser getGameUser() {
        return gameUser;
    }

    public void setGameUser(GameUser gameUser) {
        this.gameUser = gameUser;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getSQGameId() {
        return sqGameId;
    }

    /**
     * The wrapper notifies the game first and then posts the pay event; a failure event carries
     * "code" and "msg".
     */
    @Override
    public void pay(Context context, GameUOrder orderInfo, final GameUPayListener listener) {

        EventManager.postEvent(Event.EVENT_POLYMERIZATION_PAY, null);
        GameUPayListener payListener = new GameUPayListener() {
            @Override
            public void paySuccess() {
                listener.paySuccess();
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_PAY_SUCCESS, null);
            }

            @Override
            public void payFail(int code, String msg) {
                listener.payFail(code, msg);
                HashMap<String, String> payFailMap = new HashMap<>();
                payFailMap.put("code", "" + code);
                payFailMap.put("msg", msg);
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_PAY_FAILED, payFailMap);
            }
        };

        GameUProxyPay.getInstance().pay(context, orderInfo, payListener);
    }

    @Override
    public void login(Context context, final GameULoginListener listener) {
        EventManager.postEvent(Event.EVENT_POLYMERIZATION_LOGIN, null);
        // On success the game is told first, then push is told about the login, then an event with
        // uid, uname, token and puid is posted; a failure carries "code" and "errMsg".
        GameULoginListener loginListener = new GameULoginListener() {
            @Override
            public void loginSuccess(GameUser user) {
                listener.loginSuccess(user);
                PushManager.getInstance().notifyUserLoginSuccess();
                HashMap<String, String> loginSuccessMap = new HashMap<>();
                loginSuccessMap.put("uid", user.getUid());
                loginSuccessMap.put("uname", user.getUname());
                loginSuccessMap.put("token", user.getToken());
                loginSuccessMap.put("puid", user.getPuid());
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_LOGIN_SUCCESS, loginSuccessMap);
            }

            @Override
            public void loginFail(int code, String msg) {
                listener.loginFail(code, msg);
                HashMap<String, String> loginFailMap = new HashMap<>();
                loginFailMap.put("code", "" + code);
                loginFailMap.put("errMsg", msg);
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_LOGIN_FAILED, loginFailMap);
            }
        };
        GameUProxyUser.getInstance().login(context, loginListener);
    }

    @Override
    public void logout(Context context, GameULogoutListener listener) {
        EventManager.postEvent(Event.EVENT_POLYMERIZATION_LOGOUT,null);
        // Same wrapping as login: the game's listener runs first, then the event, with "code" and
        // "errMsg" on failure.
        GameULogoutListener logoutListener = new GameULogoutListener() {
            @Override
            public void logoutSuccess() {
                listener.logoutSuccess();
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_LOGOUT_SUCCESS,null);
            }

            @Override
            public void logoutFail(int code, String msg) {
                listener.logoutFail(code, msg);
                HashMap<String, String> logoutFailMap = new HashMap<>();
                logoutFailMap.put("code", "" + code);
                logoutFailMap.put("errMsg", msg);
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_LOGOUT_FAILED, logoutFailMap);
            }
        };
        GameUProxyUser.getInstance().logout(context,logoutListener);
    }

    /**
     * report data
     */
    @Override
    public void reportData(GameUGameData gameData) {
        // The data goes to the user proxy before any event. Zone fields go into every event; role
        // fields are added for create, enter and update only, and any other data type posts no
        // event.
        GameUProxyUser.getInstance().reportData(gameData);
        HashMap<String, String> reportRoleMap = new HashMap<>();
        reportRoleMap.put("zoneId", gameData.getZoneId());
        reportRoleMap.put("zoneName", gameData.getZoneName());
        switch (gameData.getDataType()) {
            case GAMEDATA_TYPE_SELECT_SERVER:
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_CHOOSE_SERVER,reportRoleMap);
                break;
            case GAMEDATA_TYPE_CREATE_ROLE:
                reportRoleMap.put("roleId", gameData.getRoleId());
                reportRoleMap.put("roleName", gameData.getRoleName());
                reportRoleMap.put("RoleCreateTime", gameData.getRoleCTime());
                reportRoleMap.put("roleLevel", "" + gameData.getRoleLevel());
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_CREATE_ROLE, reportRoleMap);
                break;
            case GAMEDATA_TYPE_ENTER_GAME:
                reportRoleMap.put("roleId", gameData.getRoleId());
                reportRoleMap.put("roleName", gameData.getRoleName());
                reportRoleMap.put("RoleCreateTime", gameData.getRoleCTime());
                reportRoleMap.put("roleLevel", "" + gameData.getRoleLevel());
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_ENTER_GAME, reportRoleMap);
                break;
            case GAMEDATA_TYPE_ROLE_UPDATE:
                reportRoleMap.put("roleId", gameData.getRoleId());
                reportRoleMap.put("roleName", gameData.getRoleName());
                reportRoleMap.put("RoleCreateTime", gameData.getRoleCTime());
                reportRoleMap.put("roleLevel", "" + gameData.getRoleLevel());
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_ROLE_UPDATE, reportRoleMap);
                break;
            default:
                break;
        }
    }

    /**
     * 退出SDK
     *
     * @param context 上下文
     * @param listener 退出监听
     */
    @Override
    public void exit(Context context, final GameUExitListener listener) {
        EventManager.postEvent(Event.EVENT_POLYMERIZATION_EXIT,null);
        // Unlike the other wrappers, the success event is posted before the game's listener is
        // called.
        GameUExitListener exitListener = new GameUExitListener() {
            @Override
            public void exitSuccess() {
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_EXIT_SUCCESS, null);
                listener.exitSuccess();
            }
        };
        GameUProxyUser.getInstance().exit(context,exitListener);
    }

    /**
     * 上传礼包码
     */
    @Override
    public void postGiftCode(String giftcode) {
        GameUProxyUser.getInstance().postGiftCode(giftcode);
    }

    /**
     * real name register
     */
    @Override
    public void realNameRegister() {
        GameUProxyUser.getInstance().realNameRegister();
    }

    /**
     * query anti addiction info
     */
    @Override
    public void queryAntiAddiction(Context context,GameURealNameListener listener) {
        GameUProxyUser.getInstance().queryAntiAddiction(context, listener);
    }

    /**
     * Convenience overload that forwards a null listener.
     */
    public void performFeature(int features) {
        performFeature(features, null);
    }

    @Override
    public void performFeature(int features, GameUGoPageListener listener) {
        GameUProxyUser.getInstance().performFeature(features, listener);
    }

    /**
     * Convenience overload that forwards a null listener.
     */
    public void openWebView(String type){
        openWebView(type,null);
    }

    @Override
    public void openWebView(String type, GameUGoPageListener listener) {
        GameUProxyUser.getInstance().openWebView(type,listener);
    }

    /**
     * Returns false for every method name.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public String getOAID() {
        return DataReportManager.getInstance().getOAID();
    }

    @Override
    public void onStart() {
        // Each lifecycle callback posts its activity event and then forwards to the user proxy.
        EventManager.postEvent(Event.EVENT_ACTIVITY_START, null);
        GameUProxyUser.getInstance().onStart();
    }

    @Override
    public void onPause() {
        EventManager.postEvent(Event.EVENT_ACTIVITY_PUASE, null);
        GameUProxyUser.getInstance().onPause();
    }

    @Override
    public void onResume() {
        EventManager.postEvent(Event.EVENT_ACTIVITY_RESUME, null);
        GameUProxyUser.getInstance().onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        EventManager.postEvent(Event.EVENT_ACTIVITY_NEWINTENT, null);
        GameUProxyUser.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStop() {
        EventManager.postEvent(Event.EVENT_ACTIVITY_STOP, null);
        GameUProxyUser.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        EventManager.postEvent(Event.EVENT_ACTIVITY_DESTORY, null);
        GameUProxyUser.getInstance().onDestroy();
    }

    @Override
    public void onRestart() {
        EventManager.postEvent(Event.EVENT_ACTIVITY_RESTART, null);
        GameUProxyUser.getInstance().onRestart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EventManager.postEvent(Event.EVENT_ACTIVITY_RESULT, null);
        GameUProxyUser.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        EventManager.postEvent(Event.EVENT_ACTIVITY_CONFIGURATION_CHANGED, null);
        GameUProxyUser.getInstance().onConfigurationChanged(newConfig);
    }

    @Deprecated
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EventManager.postEvent(Event.EVENT_ACTIVITY_PERMISSIONS_RESULT, null);
        // Only the init request code posts the finish event, with both arrays as text such as "[a,
        // b]" and "[0, -1]"; every request code is still forwarded to the proxy.
        if (requestCode == PermissionManager.PERMISSION_REQUEST_CODE_INIT) {
            HashMap<String, String> permissionMap = new HashMap<>();
            permissionMap.put("permissions", Arrays.toString(permissions));
            permissionMap.put("grantResults", Arrays.toString(grantResults));
            EventManager.postEvent(Event.EVENT_POLYMERIZATION_PERMISSIONS_FINISH, permissionMap);
        }
        GameUProxyUser.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public String getPlatformId() {
        return pid;
    }

    public String getChildGameId() {
        // Concatenating with "" makes a null id the text "null", so only an empty id, as before
        // init, logs the error.
        String resultID = outChildGameID + "";
        if(TextUtils.isEmpty(resultID)){
            LoggerU.e("获取 c_game_id 失败，请检查是否在 init() 后调用");
        }
        return resultID;
    }

    public String getClientId() {
        return clientId;
    }

    public GameUChannel getGameChannel() {
        // A fresh empty channel is returned but not stored, so later calls keep logging until init
        // stores one.
        GameUChannel gameChannel = DataReportManager.getInstance().getGameChannel();
        if (gameChannel == null) {
            LoggerU.e("获取 Game Channel 失败，请检查是否在 init() 后调用");
            gameChannel = new GameUChannel();
        }
        return gameChannel;
    }

    public boolean isFromH5() {
        return isFromH5;
    }

    public void setFromH5(boolean fromH5) {
        isFromH5 = fromH5;
    }

    public String getInterceptorPid() {
        return interceptorPid;
    }

    /**
     * Created on first call and reused afterwards.
     */
    public GameUSDKAdPlugin getAdPlugin() {
        if (mGameUSDKAdPlugin == null) {
            mGameUSDKAdPlugin = new GameUSDKAdPlugin();
        }
        return mGameUSDKAdPlugin;
    }

    /**
     * A non-empty eventName is put under "event_name" into the caller's map, or into a new map
     * when none is given. Example: (3, 101, "open", null) posts main type "3", id "101" and
     * {event_name=open}; a null map with an empty name posts null extras.
     */
    public void reportEvent(int eventMainType, int eventID, String eventName, HashMap<String, String> extraMap) {
        HashMap<String, String> extraData = extraMap;
        if (!TextUtils.isEmpty(eventName)) {
            if (extraData == null) {
                extraData = new HashMap<>();
            }
            extraData.put("event_name", eventName);
        }
        EventManager.CustomEvent event = new EventManager.CustomEvent(DataStatisticsManager.HANDLER_KEY, "" + eventMainType, "" + eventID, extraData);
        EventManager.postCustomEvent(event);
    }
}
