/*
 * Reports registration and payment events to the PAPAction SDK, as the REPORTER_PDD
 * implementation. Role and custom events are accepted but do nothing. init needs an app id and app
 * key, rather than a name and channel, plus an Application context. A missing value or another
 * context type sets reporterType to REPORTER_NONE, so isReportData blocks later reports. Payments
 * go through the base class, then getReportMoneyByType, and are scaled by 100 before sending.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.Logger;
import com.xunmeng.pap.action.PAPAction;
import com.xunmeng.pap.action.PAPActionHelper;

import java.util.HashMap;

public class PDDReporter extends BaseDataReporter {

	/**
	 * Starts active, so calls before init are not blocked. init only ever switches it to
	 * REPORTER_NONE.
	 */
	private int reporterType = IDataReporter.REPORTER_PDD;

	public PDDReporter(Context ctx) {
		super(ctx);
	}

	@Override
	protected boolean isReportData() {
		return IDataReporter.REPORTER_PDD == reporterType;
	}

	@Override
	public void init(Context context, HashMap dicParams) {
		String appId = (String) dicParams.get(IDataReporter.KEY_APP_ID);
		String appKey = (String) dicParams.get(IDataReporter.KEY_APP_KEY);
		if(TextUtils.isEmpty(appId)){
			Logger.printErrorLog("ThirdDataReporter","appId 为空，忽略数据上报");
			reporterType = REPORTER_NONE;
			return;
		}

		if(TextUtils.isEmpty(appKey)){
			Logger.printErrorLog("ThirdDataReporter","appKey 为空，忽略数据上报");
			reporterType = REPORTER_NONE;
			return;
		}


		Logger.i("PDDReporter init()"+" --> appid:" + appId + ","+"appKey:"+appKey);
		if(context instanceof Application) {
			PAPAction.init(context, appId, appKey, true);
		} else {
			Logger.printErrorLog("ThirdDataReporter","context is NOT Applicaiton! 忽略数据上报");
			reporterType = REPORTER_NONE;
		}
	}

	@Override
	public void reportRegEvent(HashMap dicParams) {
		// Unboxing runs before the isReportData check, so a missing account type throws even when
		// this reporter is disabled.
		int accountType = (int) dicParams.get(IDataReporter.KEY_ACCOUNT_TYPE);
		Logger.printLog("ThirdDataReporter", "PDDReporter reportRegEvent:" + accountType);
		if (!isReportData() || accountType == IDataReporter.REG_ACCOUNT_TYPE_UNKNOWN) {
			Logger.printErrorLog("ThirdDataReporter","reportRegEvent pdd ignore!,accountType:" + accountType);
			return;
		}

		// 注册类型：手机号为 4，其余为 3
		int regType = 3;
		if(accountType == REG_ACCOUNT_TYPE_PHONE) {
			regType = 4;
		}
		Logger.d("PDDReporter reportRegEvent"+" --> regType:" + regType);
		// Any exception from PAPActionHelper is logged and swallowed, so a registration report
		// never fails the caller.
		try {
			PAPActionHelper.onEventRegister(regType, true);
		} catch (Exception e) {
			Logger.e("pdd report reg event exception!");
		}
	}

	@Override
	public void reportPayEvent( HashMap dicParams) {
		super.reportPayEvent(dicParams);
		if (!isReportData()) {
			return;
		}
		try {
			// A missing money key keeps 1. A parse failure jumps to the catch, and nothing is
			// sent.
			int money = 1;
			if(dicParams.containsKey(IDataReporter.KEY_MONEY)){
				// The amount is truncated, so "6.5" counts as 6.
				money = (int) Float.parseFloat((String) dicParams.get(IDataReporter.KEY_MONEY));
			}
      Logger.i("PDDReporter reportPayEvent, ROI is config, money:" + money);

      // The float is multiplied before truncation. A result of 6.5 becomes 650, while 0.005
      // becomes 0 and is then skipped.
      money =(int) (getReportMoneyByType(money) * 100);
      Logger.i("PDDReporter reportPayEvent, money:" + money);
			if(money == 0){
				Logger.printErrorLog("ThirdDataReporter", "该渠道不上报充值数据！渠道：" + getClass().getSimpleName());
				return;
			}

			// No lower clamp is applied here, so any non-zero value, a negative one included, is
			// sent as computed.
			PAPActionHelper.onEventOrderWay(2, money, true);
		} catch (Exception e) {
			Logger.e("pdd report pay event exception!");
		}
	}

	/**
	 * Role and custom events are not reported by this reporter.
	 */
	@Override
	public void reportRoleCreateEvent( HashMap dicParams) {
	}

	@Override
	public void reportRoleUpdateEvent( HashMap dicParams) {

	}

	@Override
	public void reportCustomEvent(HashMap dicParams) {

	}

}
