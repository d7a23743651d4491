/*
 * Forwards game analytics events to GismSDK, as the REPORTER_UC implementation. init checks app
 * id, name and channel, then builds a GismConfig from an Application context with SDK debug output
 * on. A missing value or a non-Application context sets reporterType to REPORTER_NONE, and
 * isReportData then makes every event method return early. Registration, payment, role creation
 * and level-up are each sent as one GismEventBuilder event. Launch and exit run the base class
 * handling before notifying GismSDK.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.Logger;
import com.elsavia.sdk.GismConfig;
import com.elsavia.sdk.GismEventBuilder;
import com.elsavia.sdk.GismSDK;
import com.elsavia.sdk.callback.onOaidGetCallback;

import java.util.HashMap;

public class UCGISMReporter extends BaseDataReporter {

	/**
	 * Starts active, so calls made before init are not blocked. init can only switch it to
	 * REPORTER_NONE.
	 */
	private int reporterType = IDataReporter.REPORTER_UC;



	public UCGISMReporter(Context ctx) {
		super(ctx);
	}

	@Override
	protected boolean isReportData() {
		return IDataReporter.REPORTER_UC == reporterType;
	}

	@Override
	public void init(Context context, HashMap dicParams) {
		String appId = (String) dicParams.get(IDataReporter.KEY_APP_ID);
		String appName = (String) dicParams.get(IDataReporter.KEY_APP_NAME);
		String referer = (String) dicParams.get(IDataReporter.KEY_APP_CHANNEL);
		if(TextUtils.isEmpty(appId)){
			Logger.printErrorLog("ThirdDataReporter","appId 为空，忽略数据上报");
			reporterType = REPORTER_NONE;
			return;
		}

		if(TextUtils.isEmpty(appName)){
			Logger.printErrorLog("ThirdDataReporter","appName 为空，忽略数据上报");
			reporterType = REPORTER_NONE;
			return;
		}

		if(TextUtils.isEmpty(referer)){
			Logger.printErrorLog("ThirdDataReporter","referer 为空，忽略数据上报");
			reporterType = REPORTER_NONE;
			return;
		}


		Logger.i("UCGISMReporter init()"+" --> appid:" + appId + ","+"appName:"+appName);


		// This check is what makes the Application cast inside newBuilder hold.
		if(context instanceof Application) {
			GismSDK.debug();
			GismConfig config = GismConfig.newBuilder((Application)context)
					.appID(appId)
					.appName(appName)
					.appChannel(referer)
					.build();
			GismSDK.init(config);
		} else {
			Logger.printErrorLog("ThirdDataReporter","context is NOT Applicaiton! 忽略数据上报");
			reporterType = REPORTER_NONE;
		}
	}

	@Override
	public void reportRegEvent(HashMap dicParams) {
		// The value must be an Integer, because unboxing runs before the isReportData check.
		int accountType = (int) dicParams.get(IDataReporter.KEY_ACCOUNT_TYPE);
		Logger.printLog("ThirdDataReporter", "UCGISMReporter reportRegEvent:" + accountType);
		if (!isReportData() || accountType == IDataReporter.REG_ACCOUNT_TYPE_UNKNOWN) {
			Logger.printErrorLog("ThirdDataReporter","reportRegister() ucgism ignore!,accountType:" + accountType);
			return;
		}

		// Phone accounts are tagged "mobile"; every other type that is not unknown is tagged
		// "account".
		String regType = "account";
		if(accountType == REG_ACCOUNT_TYPE_PHONE) {
			regType = "mobile";
		}
		Logger.d("UCGISMReporter reportRegEvent"+" --> regTypeStr:" + regType );
		GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
				.isRegisterSuccess(true)
				.registerType(regType)
				.build());

	}

	@Override
	public void reportPayEvent( HashMap dicParams) {
		super.reportPayEvent(dicParams);
		if (!isReportData()) {
			return;
		}
			// A parse failure sets intMoney to 1, so a payment is still sent. A missing money key
			// gives 0, which getReportMoneyByType may still turn into a factor of 1.
			int intMoney;
			// loginAccount is read only for the log line below; it is not sent to GismSDK.
			String loginAccount = "";
			try {
				float money = 0;
				if(dicParams.containsKey(IDataReporter.KEY_MONEY)){
					money = Float.parseFloat((String) dicParams.get(IDataReporter.KEY_MONEY));
				}
				if(dicParams.containsKey(IDataReporter.KEY_LOGIN_ACCOUNT)){
					loginAccount = (String) dicParams.get(IDataReporter.KEY_LOGIN_ACCOUNT);
				}
				// Truncation happens here, so "6.5" becomes 6. A non-String money or login value
				// throws ClassCastException and also lands in the catch.
				intMoney = (int) money;
			} catch (Exception e) {
				e.printStackTrace();
				// 解析失败时按 1 上报
				intMoney = 1;
			}

			try {
        // The float result is sent without truncation or clamping. Only an exact 0 skips the
        // event.
        float money = getReportMoneyByType(intMoney);

				Logger.i("UCGISMReporter reportPayEvent, report money:" + money + ", account:" + loginAccount);
				if(money == 0){
					Logger.printErrorLog("ThirdDataReporter", "该渠道不上报充值数据！渠道：" + getClass().getSimpleName());
					return;
				}
				GismSDK.onEvent(GismEventBuilder.onPayEvent()
					.contentNum(1)
					.isPaySuccess(true)
					.payAmount(money)
					.build());
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@Override
	public void reportRoleCreateEvent( HashMap dicParams) {
		if (!isReportData()) {
			return;
		}
		// No role details from dicParams are attached to the creation event.
		Logger.i("UCGISMReporter reportRoleCreateEvent()" );
    GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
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

		// A missing role Bundle means no level event is sent.
		if(bundle == null) {
			return;
		}
		int level = 0;
		try {
			// A missing level reads as "0". Non-numeric text throws and leaves level at 0, and 0
			// is still sent.
			level = Integer.valueOf(bundle.getString(IDataReporter.ROLELEVEL, "0"));
		} catch (Exception ex) {
		}
		Logger.i("UCGISMReporter reportRoleUpdateEvent()，"+"level:"+level);
		GismSDK.onEvent(GismEventBuilder.onUpgradeEvent()
				.level(level)
				.build());
	}

	@Override
	public void reportCustomEvent(HashMap dicParams) {

	}

	@Override
	public void onExitApp() {
		// The base class exit handling runs even when this reporter is disabled.
		super.onExitApp();
		if (!isReportData()) {
			return;
		}
		Logger.i("UCGISMReporter onExitApp()");
		GismSDK.onExitApp();
	}

	@Override
	public void onLaunchApp() {
		super.onLaunchApp();
		if (!isReportData()) {
			return;
		}
		Logger.i("UCGISMReporter onLaunchApp()");
		GismSDK.onLaunchApp();
		// The OAID is fetched after the launch event and is only logged; the callback neither
		// stores it nor passes it to setOAID.
		GismSDK.getOaid(new onOaidGetCallback() {
			@Override
			public void onOaidGet(String oaid) {
				Logger.i("UCGISMReporter onOaidGet:" + oaid);
			}
		});
	}
}
