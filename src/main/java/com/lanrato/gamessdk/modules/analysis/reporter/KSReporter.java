/*
 * Sends game analytics events to the TurboAgent SDK, as the REPORTER_KS implementation. init
 * checks app id, name and channel and requires an Application context before starting TurboAgent.
 * Any failure sets reporterType to REPORTER_NONE, which every report and lifecycle method checks
 * through isReportData. Registration, payment, role creation and level-up each map to one
 * TurboAgent call. Launch, resume and pause run the base class versions first, then report
 * activation or page resume and pause.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.Logger;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.util.HashMap;

public class KSReporter extends BaseDataReporter {

  /**
   * Starts active, so calls made before init are not gated. init can only lower it to
   * REPORTER_NONE.
   */
  private int reporterType = IDataReporter.REPORTER_KS;

  public KSReporter(Context ctx) {
    super(ctx);
  }

  @Override
  protected boolean isReportData() {
    return IDataReporter.REPORTER_KS == reporterType;
  }

  @Override
  public void init(Context context, HashMap dicParams) {
    String appId = (String) dicParams.get(IDataReporter.KEY_APP_ID);
    String appName = (String) dicParams.get(IDataReporter.KEY_APP_NAME);
    // The channel value is only checked for emptiness; TurboAgent is configured with id and name
    // alone.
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


    Logger.i("KSReporter init()"+" --> appid:" + appId + ","+"appName:"+appName);
    // TurboAgent starts only with an Application context, and always in debug mode. An Activity or
    // any other context disables this reporter instead.
    if(context instanceof Application) {
      TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
        .setAppId(appId)
        .setAppName(appName)
        .setEnableDebug(true)
        .build());
    } else {
      Logger.printErrorLog("ThirdDataReporter","context is NOT Applicaiton! 忽略数据上报");
      this.reporterType = REPORTER_NONE;
      return;
    }
  }

  @Override
  public void reportRegEvent(HashMap dicParams) {
    // A missing or non-Integer account type throws before the isReportData check runs.
    int accountType = (int) dicParams.get(IDataReporter.KEY_ACCOUNT_TYPE);
    Logger.printLog("ThirdDataReporter", "KSReporter reportRegEvent:" + accountType);
    if (!isReportData() || accountType == IDataReporter.REG_ACCOUNT_TYPE_UNKNOWN) {
      Logger.printErrorLog("ThirdDataReporter","reportRegEvent ks ignore!,accountType:" + accountType);
      return;
    }

    // regType is computed only for the log line. TurboAgent.onRegister takes no type, so phone and
    // account registrations are reported alike.
    String regType = "account";
    if(accountType == REG_ACCOUNT_TYPE_PHONE) {
      regType = "mobile";
    }
    Logger.d("KSReporter reportRegEvent"+" --> regTypeStr:" + regType);
    TurboAgent.onRegister();
  }

  @Override
  public void reportPayEvent( HashMap dicParams) {
    // The base class sees every payment, even when this reporter is disabled.
    super.reportPayEvent(dicParams);
    if (!isReportData()) {
      return;
    }
      // A missing money key leaves 1 here. An unparsable value throws into the outer catch, and
      // then nothing is sent.
      int money = 1;
      try {
        if(dicParams.containsKey(IDataReporter.KEY_MONEY)){
          // The amount is truncated, so "6.5" counts as 6.
          money = (int) Float.parseFloat((String) dicParams.get(IDataReporter.KEY_MONEY));
        }
      Logger.i("KSReporter reportPayEvent, ROI is config, money:" + money);
      // Only a zero result stops the report. A negative result is raised to 1 below, so -3 is sent
      // as 1.
      money =(int) getReportMoneyByType(money);
        if(money == 0){
          Logger.printErrorLog("ThirdDataReporter", "该渠道不上报充值数据！渠道：" + getClass().getSimpleName());
          return;
        }
        // 不带小数部分的充值金额
        if(money < 1) {
          money = 1;
        }
        Logger.i("KSReporter reportPayEvent, final money:" + money);
        TurboAgent.onPay(money);
      } catch (Exception e) {
        e.printStackTrace();
      }
  }

  @Override
  public void reportRoleCreateEvent( HashMap dicParams) {
    if (!isReportData()) {
      return;
    }
    // dicParams is not read; the same fixed role-name literal is sent for every created role.
    Logger.i("KSReporter reportRoleCreateEvent()" );
    // 上报创建角色事件
    TurboAgent.onGameCreateRole("法师");
  }

  @Override
  public void reportRoleUpdateEvent( HashMap dicParams) {
    if (!isReportData()) {
      return;
    }
    Bundle bundle = null;
    if (dicParams.containsKey(IDataReporter.KEY_ROLE_INFO)) {
      bundle = (Bundle) dicParams.get(IDataReporter.KEY_ROLE_INFO);
    }
    // Without a role Bundle, no level event is sent.
    if(bundle == null) {
        return;
      }
      int level = 0;
      try {
        // The getString default covers a missing level. Non-numeric text such as "12a" throws,
        // leaves level at 0, and 0 is still reported.
        level = Integer.parseInt(bundle.getString(IDataReporter.ROLELEVEL, "0"));
      } catch (Exception ex) {
      }
      Logger.i("KSReporter reportRoleUpdateEvent()，"+"level:"+level);
      // 上报角色升级事件
      TurboAgent.onGameUpgradeRole(level);
  }

  @Override
  public void reportCustomEvent(HashMap dicParams) {

  }

  @Override
  public void onLaunchApp() {
    super.onLaunchApp();
    if (!isReportData()) {
      return;
    }
    // Activation is reported after the base class has run its own launch handling.
    Logger.i("KSReporter onLaunchApp()");
    // 上报安装激活事件
    TurboAgent.onAppActive();

  }

  @Override
  public void onResume() {
    super.onResume();
    if (!isReportData()) {
      return;
    }
    // onPageResume收集Page Resume事件
    if(context instanceof Activity) {
      // Page events need an Activity. The context field comes from the constructor, not from the
      // init argument, which had to be an Application. Any other context skips the call without a
      // log line.
      Logger.i("KSReporter onResume()");
      TurboAgent.onPageResume((Activity) context);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (!isReportData()) {
      return;
    }
    if(context instanceof Activity) {
      // The same Activity requirement applies as in onResume; any other context skips the pause
      // event.
      Logger.i("KSReporter onPause()");
      TurboAgent.onPagePause((Activity) context);
    }
  }
}
