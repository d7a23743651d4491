/*
 * Fetches the SDK's init configuration from the server and applies it to dialogs, flags and other
 * managers. init sends the package, version, device, game and channel identifiers. Its success
 * callback keeps the raw JSON, then reads each optional sub-object of "data" in turn. In that pass
 * it shows the update, notice and splash views, stores the real-name flags, fills the shared
 * FloatConfig, and pushes the guest, logo and shanyan settings into other managers. Red-dot values
 * are compared with values saved in app preferences, and updateRedDotRecord saves the current
 * value once a dot is seen. showRealNameAuthDialog relies on the real-name flags, which keep their
 * field defaults until a response has been parsed.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.floatview.FloatConfig;
import com.lanrato.h5gamessdk.floatview.FloatMenuItem;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.UpdateConfig;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQNoticeDialog;
import com.game.usdk.weidget.GameUSDKSplashView;
import com.lanrato.h5gamessdk.view.SQUpdateDialog;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 初始化请求到配置的管理类
 * **/

public class InitConfigManager {

	private static final String TAG = "InitConfigManager";

	/**
	 * Key names of the init response; each group below is read from one sub-object of "data".
	 */
	private static final String NAME_JSON_DATA = "data";

	private static final String NAME_JSON_UPDATE_CONFIG = "updateConfig";
	private static final String NAME_JSON_UPDATE_MSG = "updateMsg";
	private static final String NAME_JSON_UPDATE_URL = "updateUrl";
	private static final String NAME_JSON_UPDATE_VERSION = "updateVersion";
	private static final String NAME_JSON_UPDATE_TYPE = "updateType";

	private static final String NAME_JSON_NOTICE_CONFIG = "noticeConfig";
	private static final String NAME_JSON_NOTICE_MSG = "msg";

	private static final String NAME_JSON_SPLASH_CONFIG = "splashConfig";
	private static final String NAME_JSON_SPLASH_ISSHOWSPLASH = "isShowSplash";
	private static final String NAME_JSON_SPLASH_SPLASHMSGS = "splashMsgs";
	private static final String NAME_JSON_SPLASH_SHOWTIME = "showTime";
	private static final String NAME_JSON_SPLASH_SPLASHTIPS = "splashTips";

	private static final String NAME_JSON_REALNAME_CONFIG = "realnameConfig";
	private static final String NAME_JSON_REALNAME_SHOWONLOGIN = "showOnLogin";
	private static final String NAME_JSON_REALNAME_SHOWBEFOREPAY = "showBeforePay";
	private static final String NAME_JSON_REALNAME_ISFORCEONLOGIN = "isForceOnLogin";
	private static final String NAME_JSON_REALNAME_ISFORCEONPAY = "isForceOnPay";
	private static final String NAME_JSON_REALNAME_REALNAMEURL = "realnameUrl";

	private static final String NAME_JSON_FLOAT_CONFIG = "floatConfig";
	private static final String NAME_JSON_FLOAT_SIDE = "floatSide";
	private static final String NAME_JSON_FLOAT_Y = "floatY";
	private static final String NAME_JSON_FLOAT_ISSHOWFLOAT = "isShowFloat";
	private static final String NAME_JSON_FLOAT_WELFARESTATUS = "welfareStatus";
	private static final String NAME_JSON_FLOAT_ACTIVITYSTATUS = "activityStatus";
	private static final String NAME_JSON_FLOAT_BBSSTATUS = "bbsStatus";
	private static final String NAME_JSON_FLOAT_SHARESTATUS = "shareStatus";
	private static final String NAME_JSON_FLOAT_WELFAREQRCODE = "welfareQrcode";
	private static final String NAME_JSON_FLOAT_SHAREQRCODE = "shareQrcode";
	private static final String NAME_JSON_FLOAT_ACTIVITYURL = "activityUrl";
	private static final String NAME_JSON_FLOAT_BBSURL = "bbsUrl";

    /**
     * Keys of the "sort" object inside the float config; their position in that object decides the
     * menu index each item gets.
     */
    private static final String NAME_JSON_FLOAT_SORT_CONFIG = "sort";
    private static final String NAME_JSON_FLOAT_SORT_ACTIVITY = "activity";
    private static final String NAME_JSON_FLOAT_SORT_BBS = "bbs";
    private static final String NAME_JSON_FLOAT_SORT_COUPON = "coupon";
    private static final String NAME_JSON_FLOAT_SORT_WX = "wx";
    private static final String NAME_JSON_FLOAT_SORT_DOWNLOAD= "download";


	private static final String NAME_JSON_GUEST_CONFIG = "guestConfig";
	private static final String NAME_JSON_GUEST_SHOWGUEST = "showGuest";

	private static final String NAME_JSON_LOGO_CONFIG = "logoConfig";
	private static final String NAME_JSON_LOGO_SHOWLOGO = "showLogo";

	/**
	 * Keys of the "redDot" object inside the float config; each value is compared with one stored
	 * in app preferences.
	 */
	private static final String NAME_JSON_FLOAT_REDDOT_CONFIG = "redDot";
	private static final String NAME_JSON_FLOAT_REDDOT_BBS = "bbs";
	private static final String NAME_JSON_FLOAT_REDDOT_NEWS = "news";
	private static final String NAME_JSON_FLOAT_REDDOT_ACTIVITY = "activity";
	private static final String NAME_JSON_FLOAT_REDDOT_GIFTS = "gift";
	private static final String NAME_JSON_FLOAT_REDDOT_DOWNLOAD = "download";
	private static final String NAME_JSON_FLOAT_REDDOT_WX = "wx";
	private static final String NAME_JSON_FLOAT_REDDOT_COUPON = "coupon";

	private static final String NAME_JSON_CDKEY_CONFIG = "cdkeyConfig";
	private static final String NAME_JSON_CDKEY_IS_OPEN = "is_open";

	private static final String NAME_JSON_ROI_CONFIG = "roiConfig";
	private static final String NAME_JSON_ROI_STATE = "state";

	private static final String NAME_JSON_SHANYAN_CONFIG = "syConfig";
	private static final String NAME_JSON_SHANYAN_STATE = "state";

	/**
	 * Last red-dot values from the server, kept so updateRedDotRecord can persist them; they stay
	 * null until parseRedDotData runs.
	 */
	String bbs_rd_cfg,news_rd_cfg,activity_rd_cfg,gift_rd_cfg,download_rd_cfg;//红点控制列表

	/**
	 * Raw JSON of the last successful init response; empty until one arrives.
	 */
	private String initConfig = "";// 请求到的init配置

	/**
	 * Created on the first getInstance call and shared from then on.
	 */
	private static InitConfigManager instance;
	
	/**
	 * Context given to init, reused for preferences and cast to Activity in
	 * showRealNameAuthDialog, so that path needs an Activity here.
	 */
	private Context mContext;

	//实名认证相关
	private boolean isShowOnLogin = false;//默认启动游戏时不强制弹出实名认证
	private boolean isShowBeforePay = false;//默认游戏支付时不强制弹出实名认证
	private boolean isForceOnLogin = false;//默认启动游戏时弹出的实名认证可关闭
	private boolean isForceOnPay = false;//默认游戏支付时弹出的实名认证可关闭
	private String rnUrl = "";//实名认证地址

	private int floatSide = 1;//浮标靠左还是靠右
	private int floatY=0;//上下坐标
	private boolean isShowFloat = true;//是否显示浮标

	/**
	 * Shared float state written by init, sortFloatIndex, resetFloatIndex and parseRedDotData;
	 * getFloatConfig hands out this same object.
	 */
	private FloatConfig floatConfig;//浮球控制信息记录


	private boolean isShowGuest = true;//默认显示游客登录
	private boolean isShowLogo = false;//默认不显示logo
	/**
	 * Stays true unless the server's shanyan state is present and not 1.
	 */
	private boolean isShowShanYanLogin = true;
	private boolean cdkeyFeatureEnabled = false;
	private String roiState = "";
	
	/**
	 * Creates floatConfig up front so the parsing code can call its setters without a null check.
	 */
	private InitConfigManager() {
        if (floatConfig == null){
            floatConfig = new FloatConfig();
        }
	}
	
	public static InitConfigManager getInstance() {
		if (instance == null) {
			instance = new InitConfigManager();
		}
		return instance;
	}
	
	public String getInitConfig() {
		return initConfig;
	}
	
	/**
	 * Sends the init request and parses the reply asynchronously in the callback, so every field
	 * keeps its default value until the response arrives and is parsed.
	 */
	public void init(final Context context) {
		mContext = context;
		Logger.printLog(TAG, " package manager request start init");
		DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {

			@Override
			public void callbackSuccess(JSONObject json) {

				// A null response stores nothing, and initConfig stays as it was.
				if (json == null) {
					return;
				}
				// Stored before the "data" check, so getInitConfig returns even a response that
				// has no "data" object.
				initConfig = json.toString();
				Logger.printLog(TAG, "init success:" + initConfig);
				try {
					JSONObject dataJsonObj = json.optJSONObject(NAME_JSON_DATA);
					if (dataJsonObj == null) {
						return;
					}
					Logger.printDebugLog(TAG,"dataJsonObj:" + dataJsonObj.toString());
					
					JSONObject updateJsonObj = dataJsonObj.optJSONObject(NAME_JSON_UPDATE_CONFIG);
					if (null != updateJsonObj) {
						String updateMsg = updateJsonObj.optString(NAME_JSON_UPDATE_MSG);
						String updateUrl = updateJsonObj.optString(NAME_JSON_UPDATE_URL);
						String updateVersion = updateJsonObj.optString(NAME_JSON_UPDATE_VERSION, "");
						// updateType defaults to 1 when the key is absent; the dialog is shown
						// whenever the object exists, with no version comparison here.
						int updateType = updateJsonObj.optInt(NAME_JSON_UPDATE_TYPE,1);

						UpdateConfig config = new UpdateConfig();
						config.setUpdateUrl(updateUrl);
						config.setUpdateMsg(updateMsg);
						config.setUpdateVersion(updateVersion);
						config.setUpdateType(updateType);

						Logger.printDebugLog(TAG,"updateMsg:" + updateMsg + ",updateUrl:" + updateUrl);
						SQUpdateDialog sqUpdateDialog = new SQUpdateDialog(context, config);
						sqUpdateDialog.show();
					}
					
					JSONObject noticeJsonObj = dataJsonObj.optJSONObject(NAME_JSON_NOTICE_CONFIG);
					if (noticeJsonObj != null) {
						Logger.printDebugLog(TAG,"[init] parse notice config");
						String msgStr = noticeJsonObj.optString(NAME_JSON_NOTICE_MSG);
						// The notice is shown only for a non-empty msg; the text is set after show
						// is called.
						if (!TextUtils.isEmpty(msgStr)) {
							SQNoticeDialog sqNoticeDialog = new SQNoticeDialog(context);
							sqNoticeDialog.show();
							sqNoticeDialog.setNoticeMsg(msgStr);
						}
					}
					
					JSONObject splashJsonObj = dataJsonObj.optJSONObject(NAME_JSON_SPLASH_CONFIG);
					if (splashJsonObj != null) {
						Logger.printDebugLog(TAG, "[init] parse splash config");
						// Only the exact value 1 enables the splash; a missing key reads as 0, and
						// showTime falls back to 3000 when absent.
						boolean isShowSplash = splashJsonObj.optInt(NAME_JSON_SPLASH_ISSHOWSPLASH,0) == 1 ? true : false;
						long showTime = splashJsonObj.optLong(NAME_JSON_SPLASH_SHOWTIME, 3000L);
						String tip = splashJsonObj.optString(NAME_JSON_SPLASH_SPLASHTIPS);
						if (isShowSplash) {
							ArrayList<String> msgs = new ArrayList<String>();
							JSONArray splashMsgs = splashJsonObj.optJSONArray(NAME_JSON_SPLASH_SPLASHMSGS);
							// The null check in the condition turns a missing array into an empty
							// list; empty entries are skipped, so ["a","","b"] yields [a, b].
							for (int i = 0; splashMsgs != null && i < splashMsgs.length(); i++) {
								String msgState = splashMsgs.optString(i);
								if(!TextUtils.isEmpty(msgState)){
									msgs.add(msgState);
								}
							}
							
							GameUSDKSplashView sqSplashView = new GameUSDKSplashView(context);
							sqSplashView.setSplashTime(showTime);
							sqSplashView.setMsgs(msgs);
							sqSplashView.setTips(tip);
							if (!sqSplashView.isShowing()) {
								sqSplashView.show();
							}
						}
					}
					
					JSONObject realNameJsonObj = dataJsonObj.optJSONObject(NAME_JSON_REALNAME_CONFIG);
					if (realNameJsonObj != null) {
						Logger.printDebugLog(TAG, "[init] parse realname config");
						// When the object exists but a key is missing, showOnLogin defaults to 1
						// (shown), while the other three flags default to 0.
						isShowOnLogin = realNameJsonObj.optInt(NAME_JSON_REALNAME_SHOWONLOGIN,1) == 1 ? true : false;
						isShowBeforePay = realNameJsonObj.optInt(NAME_JSON_REALNAME_SHOWBEFOREPAY,0) == 1 ? true : false;
						isForceOnLogin = realNameJsonObj.optInt(NAME_JSON_REALNAME_ISFORCEONLOGIN,0) == 1 ? true : false;
						isForceOnPay = realNameJsonObj.optInt(NAME_JSON_REALNAME_ISFORCEONPAY,0) == 1 ? true : false;
						// An empty rnUrl is replaced later in showRealNameAuthDialog by the URL
						// UrlManager returns for SDK_REALNAME_URL.
						rnUrl = realNameJsonObj.optString(NAME_JSON_REALNAME_REALNAMEURL, "");
						Logger.printDebugLog(TAG, "parse realname, isShowOnLogin:" + isShowOnLogin + ",isShowBeforePay:" + isShowBeforePay
								+ ",isForceOnLogin:" + isForceOnLogin + ",isForceOnPay:" + isForceOnPay + ",rnUrl:" + rnUrl);
					}

					JSONObject floatJsonObj = dataJsonObj.optJSONObject(NAME_JSON_FLOAT_CONFIG);
					if (floatJsonObj != null) {
						Logger.printDebugLog(TAG, "[init] parse float config");
						// Missing keys give a visible float, side 1, Y 0 and every menu status
						// off.
						floatConfig.setShowFloat(floatJsonObj.optInt(NAME_JSON_FLOAT_ISSHOWFLOAT, 1) == 1 ? true : false);//是否显示浮球
						floatConfig.setFloatSide(floatJsonObj.optInt(NAME_JSON_FLOAT_SIDE,1));//浮球布局 左还是右
						floatConfig.setFloatY(floatJsonObj.optInt(NAME_JSON_FLOAT_Y,0));//浮球上下坐标。默认0
						floatConfig.setFloatShowWelfares(floatJsonObj.optInt(NAME_JSON_FLOAT_WELFARESTATUS,0) == 1 ? true : false);//是否显示福利中心选项主导航
						floatConfig.setFloatShowActivity(floatJsonObj.optInt(NAME_JSON_FLOAT_ACTIVITYSTATUS,0) == 1 ? true : false);//是否显示活动中心选项主导航
						floatConfig.setFloatShowBBS(floatJsonObj.optInt(NAME_JSON_FLOAT_BBSSTATUS,0) == 1 ? true : false);//是否显示论坛选项主导航
						floatConfig.setFloatShowShare(floatJsonObj.optInt(NAME_JSON_FLOAT_SHARESTATUS,0) == 1 ? true : false);//是否显示分享选项主导航

						String welfaresQrcode=floatJsonObj.optString(NAME_JSON_FLOAT_WELFAREQRCODE,"");//福利中心扫码url
						String shareQrcode=floatJsonObj.optString(NAME_JSON_FLOAT_SHAREQRCODE,"");//分享扫码url
						String activityUrl=floatJsonObj.optString(NAME_JSON_FLOAT_ACTIVITYURL,"");//活动中心跳转url
						String bbsUrl=floatJsonObj.optString(NAME_JSON_FLOAT_BBSURL,"");//论坛跳转url

						floatConfig.setFloatWalfaresQRcodeUrl(welfaresQrcode);
						floatConfig.setFloatShareQrcodeUrl(shareQrcode);
						floatConfig.setFloatActivityUrl(activityUrl);
						floatConfig.setFloatBbsUrl(bbsUrl);

						// Sort is applied after the status flags above, so resetFloatIndex can
						// override the bbs, activity and welfare visibility and URLs just set.
						JSONObject floatSortObj = floatJsonObj.optJSONObject(NAME_JSON_FLOAT_SORT_CONFIG);//浮球排序相关
						sortFloatIndex(floatSortObj);
                        JSONObject redDotJsonObj = floatJsonObj.optJSONObject(NAME_JSON_FLOAT_REDDOT_CONFIG);//红点控制
						parseRedDotData(redDotJsonObj);
					}

					//本地文件获取浮球控制信息，优先于json
					String isShowFloatConfig = SDKUtil.readPropertites(context, IGameSDK.CONFIG_GAME_NAME).getProperty(IGameSDK.CONFIG_KEY_SDK_CONFIG_FLOATVIEW_IS_SHOW, "1");
					Logger.i("sdk local config isShowFloat ： "+isShowFloatConfig);
					if("0".equals(isShowFloatConfig)) {
                        floatConfig.setShowFloat(false);//本地文件控制 优先级最高，如果前端返回为true，本地为false，以本地为最终状态
                    }

					//guest
					JSONObject guestJsonObj = dataJsonObj.optJSONObject(NAME_JSON_GUEST_CONFIG);
					if (guestJsonObj != null) {
						Logger.printDebugLog(TAG, "[init] parse guest config");
						isShowGuest = guestJsonObj.optInt(NAME_JSON_GUEST_SHOWGUEST,1) == 1 ? true : false;
						// The guest flag is also pushed to AccountManager, which is where login
						// reads it from.
						AccountManager.getInstance().setGuestModel(isShowGuest);
					}
					//logo
					JSONObject logoJsonObj = dataJsonObj.optJSONObject(NAME_JSON_LOGO_CONFIG);
					if (logoJsonObj != null) {
						Logger.printDebugLog(TAG, "[init] parse logo config");
						isShowLogo = logoJsonObj.optInt(NAME_JSON_LOGO_SHOWLOGO,0) == 1 ? true : false;
						AccountManager.getInstance().setLogoModel(isShowLogo);
					}

					JSONObject cdkeyJsonObj = dataJsonObj.optJSONObject(NAME_JSON_CDKEY_CONFIG);
					if (cdkeyJsonObj != null) {
						Logger.printDebugLog(TAG, "[init] parse cdkey config");
						// Only the value 1 enables the cdkey feature; a missing key leaves it
						// disabled.
						cdkeyFeatureEnabled = cdkeyJsonObj.optInt(NAME_JSON_CDKEY_IS_OPEN, 0) == 1;
					}

					JSONObject roiJsonObj = dataJsonObj.optJSONObject(NAME_JSON_ROI_CONFIG);
					if (roiJsonObj != null) {
						Logger.printDebugLog(TAG, "[init] parse roi config");
						// Kept as the raw string the server sends; it stays empty when the key is
						// absent.
						roiState = roiJsonObj.optString(NAME_JSON_ROI_STATE, "");
					}

					JSONObject shanyanJsonObj = dataJsonObj.optJSONObject(NAME_JSON_SHANYAN_CONFIG);
					if (shanyanJsonObj != null){
						Logger.printDebugLog(TAG, "[init] parse shanyan config");
						// A missing state key counts as enabled; only disabling calls
						// ThirdLoginManager, and enabling never calls setSupport(true).
						isShowShanYanLogin = shanyanJsonObj.optInt(NAME_JSON_SHANYAN_STATE,1) == 1;
						if (!isShowShanYanLogin){
							ThirdLoginManager.getInstance().setSupport(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void callbackError(String content) {
				// Failure is only logged, so every flag keeps its default and no dialog is shown.
				Logger.e("SDK get Init Config failed! error:"+content);
			}
		};

		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("packageName",context.getPackageName());//应用包名
		params.put("versionCode",CommonUtils.getVersionCode(context));//应用版本号
		params.put("versionName",CommonUtils.getVersionName(context));//应用版本名称
		params.put("deviceNum",CommonUtils.getUnionDeviceId(context));//设备标识
		params.put("sdkVersion",IGameSDK.SDK_VERSION);//SDK版本号
		params.put("gameId",UserInformation.getInstance().getData_game_id());//游戏id
		params.put("cGameId",UserInformation.getInstance().getData_c_game_id());
		params.put("referer",UserInformation.getInstance().getData_publish_platform());//渠道标识

		HttpRequestEntity httpRequestEntity = new HttpRequestEntity();
		// Channel and ad parameters come from a fresh HttpRequestEntity and are cast to String, so
		// those entries must hold strings or be null.
		String refererParams = (String) httpRequestEntity.get("REFERER_PARAM");
		String adParams = (String) httpRequestEntity.get("AD_PARAM");
		params.put("referParams", refererParams);//渠道参数
		params.put("adParams",adParams);//广告信息
		RequestModel requestModel=new RequestModel(UrlManager.getInstance().getUrlByName("INIT_URL"),context,params,false);
		DoRequestUtils.doRequest(context, dataCallback,requestModel);
	}

	/**
	 * Turns a red dot on when the server value is non-empty and differs from the stored one. This
	 * method never turns a dot off, except the gift dot in the catch. Example: server bbs "12"
	 * with stored "11" shows the dot. After updateRedDotRecord stores "12", the next init shows no
	 * dot.
	 */
	private void parseRedDotData(JSONObject redDotJsonObj) {
		if (redDotJsonObj == null){
			return;
		}
		try {
			Logger.i("\n" + "redDotJsonObj:" + redDotJsonObj.toString());
			bbs_rd_cfg=redDotJsonObj.optString(NAME_JSON_FLOAT_REDDOT_BBS, "");
			activity_rd_cfg=redDotJsonObj.optString(NAME_JSON_FLOAT_REDDOT_ACTIVITY, "");
			news_rd_cfg=redDotJsonObj.optString(NAME_JSON_FLOAT_REDDOT_NEWS, "");
			gift_rd_cfg=redDotJsonObj.optString(NAME_JSON_FLOAT_REDDOT_GIFTS, "");
			download_rd_cfg=redDotJsonObj.optString(NAME_JSON_FLOAT_REDDOT_DOWNLOAD, "");
			Logger.d("\n" + "bbs_rd_cfg:" + bbs_rd_cfg + "\n");
			Logger.d("activity_rd_cfg:" + activity_rd_cfg + "\n");
			Logger.d("news_rd_cfg:" + news_rd_cfg + "\n");
			Logger.d("gift_rd_cfg:" + gift_rd_cfg + "\n");
			Logger.d("download_rd_cfg:" + download_rd_cfg + "\n");

			// Without an earlier preference write, the stored default is empty, so any non-empty
			// server value shows the dot.
			if (!TextUtils.isEmpty(bbs_rd_cfg) && !bbs_rd_cfg.equals(ApplicationPrefUtils.getString(mContext,"KEY_REDDOT_BBS_INFO",""))) {
				floatConfig.setFloatShowBBSRedDot(true);
			}
			if (!TextUtils.isEmpty(download_rd_cfg) && !download_rd_cfg.equals(ApplicationPrefUtils.getString(mContext,"KEY_REDDOT_DOWNLOAD_INFO",""))) {
				floatConfig.setFloatShowDownloadRedDot(true);
			}
			if (!TextUtils.isEmpty(activity_rd_cfg) && !activity_rd_cfg.equals(ApplicationPrefUtils.getString(mContext,"KEY_REDDOT_ACTIVITY_INFO",""))) {
				floatConfig.setFloatShowActivityRedDot(true);
			}
			if (!TextUtils.isEmpty(news_rd_cfg) && !news_rd_cfg.equals(ApplicationPrefUtils.getString(mContext,"KEY_REDDOT_NEWS_INFO",""))) {
				floatConfig.setFloatShowNewsRedDot(true);
			}
			// The gift value must also parse as a non-zero integer: "0" shows no dot, and "abc"
			// throws, so the catch clears the gift dot.
			if (!TextUtils.isEmpty(gift_rd_cfg) && Integer.parseInt(gift_rd_cfg) != 0 && !gift_rd_cfg.equals(ApplicationPrefUtils.getString(mContext,"KEY_REDDOT_GIFTID",""))) {
				Logger.d("有最新礼包！");
				floatConfig.setFloatShowGiftRedDot(true);
			}
		} catch (Exception e) {
			// Dots set before the exception stay on; only the gift dot is cleared.
			floatConfig.setFloatShowGiftRedDot(false);
			Logger.e("红点解析异常！请检查数据格式");
			e.printStackTrace();
		}
	}

	/**
	 *
	 * 功  能 : 本地序列化缓存各红点，用id来区分是否有新内容
	 */
	public void updateRedDotRecord(int type) {
		// Types 1 and 2 are fixed; the other branches compare against FloatMenuItem indices that
		// resetFloatIndex may reassign, so callers must pass the current index. The first matching
		// branch wins, and an unmatched type stores nothing.
		if (type == 1){
			ApplicationPrefUtils.setString(mContext, "KEY_REDDOT_GIFTID", gift_rd_cfg);
		} else if (type == 2){
			ApplicationPrefUtils.setString(mContext, "KEY_REDDOT_NEWS_INFO", news_rd_cfg);
		} else if (type == FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE){
			ApplicationPrefUtils.setString(mContext, "KEY_REDDOT_ACTIVITY_INFO", activity_rd_cfg);
		} else if (type == FloatMenuItem.FLOAT_MENU_INDEX_BBS){
			ApplicationPrefUtils.setString(mContext, "KEY_REDDOT_BBS_INFO", bbs_rd_cfg);
		} else if (type == FloatMenuItem.FLOAT_MENU_INDEX_DOWNLOAD){
			ApplicationPrefUtils.setString(mContext, "KEY_REDDOT_DOWNLOAD_INFO", download_rd_cfg);
		}
	}

    /**修改浮球order，序号从4开始
     * */
	private void sortFloatIndex(JSONObject floatSortObj) {
		// A missing sort object leaves the FloatMenuItem indices and the visibility flags set
		// earlier unchanged.
		if (floatSortObj == null){
			return;
		}
        try {
			// Each key's position in names() maps to menu index position plus 4; e.g. names
			// ["wx","bbs"] give wx index 4 and bbs index 5.
			JSONArray names = floatSortObj.names();
			for (int i = 0; i < names.length(); i++) {
				resetFloatIndex(floatSortObj,floatSortObj.names().get(i).toString(), i);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Writes static FloatMenuItem index fields, so the new order is seen process-wide; keys not
	 * listed below are ignored. Bbs, download and activity are shown only with a non-empty URL,
	 * while coupon and wx are always shown, even with an empty URL. The download URL is read only
	 * to decide visibility and is not stored.
	 */
	private void resetFloatIndex(JSONObject floatSortObj,String order, int index) {
		if (order.equals(NAME_JSON_FLOAT_SORT_BBS)){
			String bbsUrl = floatSortObj.optString(NAME_JSON_FLOAT_SORT_BBS,"");
			FloatMenuItem.FLOAT_MENU_INDEX_BBS=index+4;
			floatConfig.setFloatShowBBS(!TextUtils.isEmpty(bbsUrl));
			floatConfig.setFloatBbsUrl(bbsUrl);
		}
		if (order.equals(NAME_JSON_FLOAT_SORT_DOWNLOAD)){
			String downloadUrl = floatSortObj.optString(NAME_JSON_FLOAT_SORT_DOWNLOAD,"");
			FloatMenuItem.FLOAT_MENU_INDEX_DOWNLOAD=index+4;
			floatConfig.setFloatShowDownload(!TextUtils.isEmpty(downloadUrl));
		}
		if (order.equals(NAME_JSON_FLOAT_SORT_ACTIVITY)){
			String activityUrl=floatSortObj.optString(NAME_JSON_FLOAT_SORT_ACTIVITY,"");
			FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE=index+4;
			floatConfig.setFloatShowActivity(!TextUtils.isEmpty(activityUrl));
			floatConfig.setFloatActivityUrl(activityUrl);
		}
		if (order.equals(NAME_JSON_FLOAT_SORT_COUPON)){
			String couponUrl=floatSortObj.optString(NAME_JSON_FLOAT_SORT_COUPON,"");
			FloatMenuItem.FLOAT_MENU_INDEX_FULI=index+4;
			floatConfig.setFloatShowWelfares(true);
			floatConfig.setFloatWalfaresQRcodeUrl(couponUrl);
		}
		if (order.equals(NAME_JSON_FLOAT_SORT_WX)){
			String wxUrl=floatSortObj.optString(NAME_JSON_FLOAT_SORT_WX,"");
			FloatMenuItem.FLOAT_MENU_INDEX_WX=index+4;
			floatConfig.setFloatShowWX(true);
			floatConfig.setFloatWXUrl(wxUrl);
		}
	}

	/**
	 * 按配置弹出实名认证页面
	 * @param isShowOnLoginEntry 是否是登录入口
	 * @return boolean true 弹出了实名认证页面 false 未弹出
	 * **/
	public boolean showRealNameAuthDialog(boolean isShowOnLoginEntry, SQWebviewDialog.DialogDismissCallback callback) {
		// The fallback URL is written back into rnUrl, so later calls reuse it.
		if (TextUtils.isEmpty(rnUrl)) {
			rnUrl = UrlManager.getInstance().getUrlByName("SDK_REALNAME_URL");
		}
		// Requires a current user from UserInformation; an adult user never gets the page on
		// either path.
		boolean isAdult = UserInformation.getInstance().getmUser().isAdult();//已成年，不再弹出实名认证
		// Set before the decision, so isGoPay reflects the entry point even when nothing is shown.
		PayManager.getInstance().isGoPay = !isShowOnLoginEntry;

		// The login path opens the page at once, and isForce comes from the login flag.
		if (isShowOnLoginEntry && isShowOnLogin && !isAdult) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("isForce", isForceOnLogin);
			UrlManager.getInstance().startWebView((Activity) mContext,UrlManager.getInstance().appendParams2WebUrl(mContext, rnUrl),"",bundle);
			return true;
		} else if (!isShowOnLoginEntry && isShowBeforePay && !isAdult) {
			// The pay path opens the page 1000 ms later on the main thread. It returns true before
			// the page opens and uses whatever mContext holds when the runnable runs.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					Bundle bundle = new Bundle();
					bundle.putBoolean("isForce", isForceOnPay);
					UrlManager.getInstance().startWebView((Activity) mContext,UrlManager.getInstance().appendParams2WebUrl(mContext, rnUrl),"",bundle);
				}
			},1000);
			return true;
		}
		// Also reached when the relevant show flag is off, so callers continue their normal flow.
		return false;
	}

	/**
	 * Returns this manager's own field, not the FloatConfig value that init fills from the server.
	 */
	public boolean isShowFloat() {
		return isShowFloat;
	}

	public int getFloatSide() {
		return floatSide;
	}

	public int getFloatY() {
		return floatY;
	}

	public void setFloatSide(int floatSide) {
		this.floatSide = floatSide;
	}

    /**
     * Returns the live object init mutates, so reads made before the response arrives see
     * constructor defaults.
     */
    public FloatConfig getFloatConfig(){
	    return this.floatConfig;
    }

	public boolean isCdkeyFeatureEnabled() {
		return cdkeyFeatureEnabled;
	}

	/**
	 * Returns the raw roi state string, which stays empty until a response carrying it is parsed.
	 */
	public String getRoiState() {
		return roiState;
	}

	public boolean isShowShanYanLogin() {
		return isShowShanYanLogin;
	}
}
