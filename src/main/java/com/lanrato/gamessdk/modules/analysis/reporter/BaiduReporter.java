/*
 * Forwards SDK game events (registration, payment, role creation, level-up) to the BaiduAction
 * conversion library, but only while reporterType stays REPORTER_BAIDU. init has to run first,
 * with an Application context and a non-empty app id and name; any failed check turns the reporter
 * off for good. setUniqueUid stores the uid that reportRegEvent later sends as reg_uid, so it must
 * come before registration for a real id to go out. Payment amounts pass through the base class's
 * ROI rules and are then scaled by 100.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.gamesdk.baselibs.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 功能：百度数据上报类
 */
public class BaiduReporter extends BaseDataReporter {

    /**
     * REPORTER_BAIDU means active. init sets REPORTER_NONE to turn reporting off, and nothing sets it
     * back.
     */
    private int reporterType = REPORTER_BAIDU;
    /**
     * Starts empty, so reportRegEvent sends an empty reg_uid until setUniqueUid stores the
     * caller's uid.
     */
    private String userId = "";

    public BaiduReporter(Context context) {
        super(context);
    }

    /**
     * Every report method checks this before calling BaiduAction; only the REPORTER_BAIDU state
     * passes, and since the field starts there it also passes before init has run.
     */
    @Override
    protected boolean isReportData() {
        if (REPORTER_BAIDU == reporterType) {
            return true;
        }
        return false;
    }

    @Override
    public void init(Context context, HashMap params) {
        // Each value is cast to String, so a non-String entry throws ClassCastException out of
        // init; appKey is read but, unlike the id and name, is not checked for emptiness.
        String appId = (String) params.get(KEY_APP_ID);
        String appName = (String) params.get(KEY_APP_NAME);
        String appKey = (String) params.get(KEY_APP_KEY);

        if (TextUtils.isEmpty(appId)) {
            Logger.printErrorLog(TAG, "appId 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
            return;
        }

        if (TextUtils.isEmpty(appName)) {
            Logger.printErrorLog(TAG, "appName 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
            return;
        }

        Logger.i("BaiDuReporter init() --> appid:" + appId
                + ",appName:" + appName);

        if (context instanceof Application) {

            // appId must be a decimal number: Long.parseLong throws NumberFormatException on
            // anything else, which propagates out of init and leaves reporterType at
            // REPORTER_BAIDU.
            BaiduAction.setPrintLog(true);
            //初始化转化跟踪设置
            BaiduAction.init(context, Long.parseLong(appId), appKey);
            BaiduAction.setPrivacyStatus(1);
        } else {
            Logger.printErrorLog(TAG, "context is NOT Applicaiton! 忽略数据上报");
            reporterType = REPORTER_NONE;
        }
    }

    @Override
    public void reportRegEvent(HashMap params) {
        // Unboxing happens before the isReportData check, so a missing key gives a
        // NullPointerException and a non-Integer value a ClassCastException, even when reporting
        // is off.
        int accountType = (int) params.get(KEY_ACCOUNT_TYPE);
        Logger.printLog(TAG, "BaiDuReporter reportRegEvent:" + accountType);
        if (isReportData() && accountType != REG_ACCOUNT_TYPE_UNKNOWN) {
            //账号类型
            String regTypeStr = "account";
            // Only the phone type maps to mobile; every other known account type is sent as
            // account.
            if (accountType == REG_ACCOUNT_TYPE_PHONE) {//手机号
                regTypeStr = "mobile";
            }
            Logger.d("BaiDuReporter reportRegEvent --> regTypeStr:" + regTypeStr);

            JSONObject arg = new JSONObject();
            try {
                arg.put("reg_type", regTypeStr);
                arg.put("reg_uid", userId);//渠道侧用户ID

                //注册事件
                BaiduAction.logAction("REGISTER", arg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Logger.printErrorLog(TAG, "reportRegEvent ks ignore!,accountType:" + accountType);
        }
    }

    @Override
    public void reportPayEvent(HashMap params) {
        // The base call must come first: it replaces the ROI flag with an online value from
        // params, which getReportMoneyByType below then reads.
        super.reportPayEvent(params);
        if (!isReportData()) {
            return;
        }
        try {
            // Defaults to 1 without a money key. The amount is truncated, so "6.5" counts as 6.
            int reportMoney = 1;
            if (params.containsKey(KEY_MONEY)) {
                String money = (String) params.get(KEY_MONEY);
                reportMoney = (int) Float.parseFloat(money);
            }
            // Example: money "30" with ROI flag "1" gives 30 and then 3000 after the ×100 step;
            // with the STATE_REPORT_COUNT or empty flag the factor 1 gives 100; with "0.5" it
            // gives 15 and then 1500.
            Logger.i("BaiDuReporter reportPayEvent, ROI is config, money:" + reportMoney);
            //根据当前配置确定ROI如何上报
            reportMoney = (int) (getReportMoneyByType(reportMoney) * 100);
            // Zero comes from the ROI rules (STATE_REPORT_NONE, a later day in first-day mode, or
            // more than 14 days since first launch) or, in money-based modes, from money below 1
            // truncating to 0; nothing is sent then.
            if (reportMoney == 0) {
                Logger.printErrorLog(TAG, "该渠道不上报充值数据！渠道：" + this.getClass().getSimpleName());
                return;
            }

            Logger.i("BaiDuReporter reportPayEvent, final money:" + reportMoney);
            JSONObject arg = new JSONObject();
            arg.put("purchase_money", reportMoney);
            //充值事件
            BaiduAction.logAction("PURCHASE", arg);
        } catch (Exception e) {
            // A non-numeric money string or a JSON error lands here and drops the event.
            e.printStackTrace();
        }
    }

    @Override
    public void reportRoleCreateEvent(HashMap params) {
        if (!isReportData()) {
            return;
        }
        Logger.i("BaiDuReporter reportRoleCreateEvent()");
        //创建角色事件
        BaiduAction.logAction("CREATE_ROLE");
    }

    @Override
    public void reportRoleUpdateEvent(HashMap params) {
        if (!isReportData()) {
            return;
        }
        // Without a role Bundle under KEY_ROLE_INFO nothing is reported.
        Bundle roleInfo = null;
        if (params.containsKey(KEY_ROLE_INFO)) {
            roleInfo = (Bundle) params.get(KEY_ROLE_INFO);
        }
        if (roleInfo == null) {
            return;
        }
        int levelInt = 0;
        try {
            // The level is parsed only for the log line; a non-numeric level is swallowed and logs
            // as 0, and UPGRADE is sent without it.
            String levelStr = roleInfo.getString(ROLELEVEL, "0");
            levelInt = Integer.parseInt(levelStr);
        } catch (Exception e) {
        }
        Logger.i("BaiDuReporter reportRoleUpdateEvent()，level:" + levelInt);
        //更新角色事件
        BaiduAction.logAction("UPGRADE");
    }

    @Override
    public void onLaunchApp() {
        super.onLaunchApp();
        Logger.i("BaiDuReporter onLaunchApp()");
    }

    @Override
    public void setOAID(String oaid) {
        super.setOAID(oaid);
        // Forwarded to BaiduAction even when reporting is off, since isReportData is not checked
        // here.
        BaiduAction.setOaid(oaid);
    }

    @Override
    public void setUniqueUid(String uid) {
        super.setUniqueUid(uid);
        this.userId = uid;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Like setOAID, passed to BaiduAction regardless of reporterType.
        BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
