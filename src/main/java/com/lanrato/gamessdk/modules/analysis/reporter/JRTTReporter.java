/*
 * Forwards game analytics events to the AppLog SDK and its GameReportHelper, as the REPORTER_JRTT
 * implementation of IDataReporter. init checks app id, name and channel, then starts AppLog; a
 * missing value switches reporterType to REPORTER_NONE, after which isReportData makes every
 * report method return early. Registration and payment map to GameReportHelper calls. Role
 * creation and level updates are built into one JSON payload sent through AppLog.onEventV3, and
 * resume, pause and unique-uid calls go straight to AppLog.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.gamesdk.baselibs.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class JRTTReporter extends BaseDataReporter {


  /**
   * Acts as the on/off switch. It starts at REPORTER_JRTT, so reporting is already active before
   * init, and init can only lower it to REPORTER_NONE; nothing here sets it back.
   */
  private int reporterType =  REPORTER_JRTT;
  private static final String KEY_JRTT_CREATE_GAMEROLE = "create_gamerole";
  private static final String KEY_JRTT_UPDATE_LEVEL = "update_level";


  public JRTTReporter(Context ctx) {
    super(ctx);
  }

  @Override
  protected boolean isReportData() {
    return REPORTER_JRTT == reporterType;
  }

  @Override
  public void init(Context context, HashMap dicParams) {
    // A non-String value under these keys throws ClassCastException. A missing key gives null,
    // which TextUtils.isEmpty treats as empty.
    String appId = (String) dicParams.get(IDataReporter.KEY_APP_ID);
    String appName = (String) dicParams.get(IDataReporter.KEY_APP_NAME);
    String referer = (String) dicParams.get(IDataReporter.KEY_APP_CHANNEL);
    if(TextUtils.isEmpty(appId)){
      Logger.printErrorLog("ThirdDataReporter","appId 为空，忽略数据上报");
      this.reporterType = REPORTER_NONE;
      return;
    }

    if(TextUtils.isEmpty(appName)){
      Logger.printErrorLog("ThirdDataReporter","appName 为空，忽略数据上报");
      this.reporterType = REPORTER_NONE;
      return;
    }

    if(TextUtils.isEmpty(referer)){
      Logger.printErrorLog("ThirdDataReporter","referer 为空，忽略数据上报");
      this.reporterType = REPORTER_NONE;
      return;
    }

    Logger.i("jrtt init()"+" --> appid:" + appId+","+"appName:"+appName );
    // The channel value becomes the second InitConfig argument. appName is only checked and
    // logged, never handed to AppLog.
    InitConfig config = new InitConfig(appId, referer);
    config.setUriConfig(0);
    config.setEnablePlay(true);
    config.setAbEnable(true);
    config.setAutoStart(true);
    // Routes AppLog's own log lines to the debug log and raises a throwable's non-empty message to
    // the error log. A throwable with no message is dropped.
    config.setLogger(new ILogger() {
      @Override
      public void log(String msg, Throwable throwable) {
        Logger.d("[jrtt] "+msg);
            if(throwable != null) {
              String errorMsg = throwable.getLocalizedMessage();
              if(!TextUtils.isEmpty(errorMsg)) {
                Logger.printErrorLog(Logger.TAG, errorMsg);
              }
            }
      }
    });
    // Any Context is accepted here; no Application check is made before starting AppLog.
    AppLog.init(context, config);
  }



  @Override
  public void reportRegEvent( HashMap dicParams) {
    // KEY_ACCOUNT_TYPE must hold an Integer. The unboxing cast runs before the isReportData check,
    // so a missing value throws NullPointerException even when reporting is off.
    int accountType = (int) dicParams.get(IDataReporter.KEY_ACCOUNT_TYPE);
    Logger.printLog("ThirdDataReporter", "jrtt Register:" + accountType);
      // REG_ACCOUNT_TYPE_UNKNOWN (0) is never reported. Phone accounts (3) become "mobile", and
      // every other type, such as guest (1) or normal (2), becomes "account".
      if (!isReportData() || accountType == IDataReporter.REG_ACCOUNT_TYPE_UNKNOWN) {
        Logger.printErrorLog("ThirdDataReporter","reportRegister() jrtt ignore!,accountType:" + accountType);
        return;
      }

      Logger.d("jrtt reportRegister()"+" --> accountType:" + accountType );
      String regType = "account";
      if(accountType == REG_ACCOUNT_TYPE_PHONE) {
        regType = "mobile";
      }
      GameReportHelper.onEventRegister(regType,true);
  }

  @Override
  public void reportPayEvent( HashMap dicParams) {
    // The base class handles the payment first, whether or not this reporter is active.
    super.reportPayEvent(dicParams);
    if (!isReportData()) {
        Logger.w("reportPurchase() jrtt ignore!" + " gameDataType:" );
        return;
      }

      // There are three starting cases. A parsable money string is truncated, so "6.5" gives 6. A
      // missing key gives 0. An unparsable or non-String value throws and leaves the initial 1.
      int money = 1;
      try {
        money = dicParams.containsKey(IDataReporter.KEY_MONEY)
            ? (int) Float.parseFloat((String) dicParams.get(IDataReporter.KEY_MONEY)) : 0;
      } catch (Exception e) {
        // 解析失败时按 1 上报
      }

      try {
        // getReportMoneyByType decides the amount actually sent, and its float result is truncated
        // to int here. A result of 0 means the payment is skipped.
        int finalMoney =(int) getReportMoneyByType(money);
        if(finalMoney == 0){
          Logger.printErrorLog("ThirdDataReporter", "该渠道不上报充值数据！渠道：" + getClass().getSimpleName());
          return;
        }
        // 不带小数部分的充值金额
        if(finalMoney < 1) {
          finalMoney = 1;
        }
        Logger.i("reportPayEvent, report money:" + finalMoney);
        // Only the count of 1, the currency symbol, the success flag and the amount are filled;
        // the other purchase fields are null.
        GameReportHelper.onEventPurchase(null, null, null, 1, null, "¥", true, finalMoney);
      } catch (Exception e) {
        e.printStackTrace();
      }

  }

  @Override
  public void reportRoleCreateEvent( HashMap dicParams) {
    if (!isReportData()) {
      Logger.w("reportRoleCreateEvent() jrtt ignore!" + " gameDataType:" + dicParams);
      return;
    }

    // A missing KEY_ROLE_INFO leaves the bundle null, and reportGameData then skips the event. A
    // non-Bundle value throws ClassCastException here.
    Bundle bundle = null;
    if (dicParams.containsKey(IDataReporter.KEY_ROLE_INFO)) {
        bundle = (Bundle) dicParams.get(IDataReporter.KEY_ROLE_INFO);
    }
    reportGameData(KEY_JRTT_CREATE_GAMEROLE, bundle);
  }

  @Override
  public void reportRoleUpdateEvent( HashMap dicParams) {
    if (!isReportData()) {
      Logger.w("reportRoleUpdateEvent() jrtt ignore!" + " gameDataType:" + dicParams);
      return;
    }
    Bundle bundle = null;
    if (dicParams.containsKey(IDataReporter.KEY_ROLE_INFO)) {
      bundle = (Bundle) dicParams.get(IDataReporter.KEY_ROLE_INFO);
    }
    reportGameData(KEY_JRTT_UPDATE_LEVEL, bundle);
  }

  @Override
  public void reportCustomEvent(HashMap dicParams) {

  }

  /**
   * Builds the payload shared by role creation and level updates; key becomes the AppLog event
   * name. Any JSON error is printed and the event is dropped.
   */
  private void reportGameData(String key, Bundle roleInfo) {
    if(roleInfo == null) {
      Logger.w("reportGameData() jrtt ignore! roleInfo is NULL!");
      return;
    }
    try {
        // Bundle.getString returns null for an absent key, and JSONObject.put with a null value
        // stores nothing, so missing role fields drop out. Level is joined to "" and so becomes
        // the text "null" instead.
        JSONObject uploadParam = new JSONObject();
        // 角色ID
        uploadParam.put("gamerole_id", roleInfo.getString(IDataReporter.ROLEID));
        // 角色名
        uploadParam.put("gamerole_name", roleInfo.getString(IDataReporter.ROLENAME));
        // 角色所属区服id
        uploadParam.put("server_id", roleInfo.getString(SERVERID));
        // 角色所属区服名
        uploadParam.put("server_name", roleInfo.getString(SERVERNAME));
        // 角色等级
        uploadParam.put("level", ""+roleInfo.getString(ROLELEVEL));
        Logger.printLog("ThirdDataReporter","jrtt reportGameData() --> uploadParam:" + uploadParam.toString());
        AppLog.onEventV3(key, uploadParam);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  @Override
  public void onResume() {
    if(!isReportData()) {
      Logger.w("onResume() jrtt ignore!");
      return;
    }
    Logger.i("jrtt onResume()! context:" + context );
    // context is the field set through the constructor. When it is null, the AppLog session call
    // is skipped silently.
    if(context != null) {
      AppLog.onResume(context);
    }

  }

  @Override
  public void onPause() {
    if(!isReportData()) {
      Logger.w("onPause() jrtt ignore!");
      return;
    }
    Logger.i("jrtt onPause()! context:" + context );
    if(context != null) {
      AppLog.onPause(context);
    }

  }

  @Override
  public void setUniqueUid(String uId) {
    if(!isReportData()) {
      Logger.w("setUniqueUid() jrtt ignore!");
      return;
    }
    Logger.i("jrtt setUniqueUid() --> "+uId);
    // The id is passed on unchanged, including a null or empty value.
    AppLog.setUserUniqueID (uId);
  }


}
