/*
 * Forwards SDK events to the GDT action library (GDTAction and ActionUtils): an app start on each
 * onResume, registration, payment and the user id. Reporting stays active only while reporterType
 * is REPORTER_GDT. init needs a non-empty app_id and app_key and an Application context, and any
 * failed check disables reporting permanently. A payment first sends an ADD_TO_CART action keyed
 * by the device id. It then applies the base ROI rules, the ×100 scale and a 1.5 multiplier for
 * one referer uid, and reports the result as a purchase. Role, enter-game and custom events send
 * nothing.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 功能：广点通数据上报类
 */
public class GDTReporter extends BaseDataReporter {

    /**
     * 广点通 appId key
     */
    private static final String KEY_GDT_APP_ID = "app_id";
    private static final String KEY_GDT_APP_KEY = "app_key";
    /**
     * Optional init key; when present, its value becomes refererUid.
     */
    private static final String KEY_GDT_REFERER_UID = "app_channel_uid";
    /**
     * REPORTER_GDT means active. init sets REPORTER_NONE to turn reporting off, and nothing sets it
     * back.
     */
    private int reporterType = REPORTER_GDT;
    /**
     * Stays empty unless the init params carry app_channel_uid; reportPayEvent compares it with
     * REFERER_UID_TEST.
     */
    private String refererUid = "";
    private final String REFERER_UID_TEST = "30638146";

    public GDTReporter(Context context) {
        super(context);
    }

    /**
     * reporterType starts at REPORTER_GDT, so this gate also passes before init has run.
     */
    @Override
    protected boolean isReportData() {
        if (REPORTER_GDT == reporterType) {
            return true;
        }
        return false;
    }

    @Override
    public void init(Context context, HashMap params) {
        String appId = (String) params.get(KEY_GDT_APP_ID);
        String appKey = (String) params.get(KEY_GDT_APP_KEY);
        // Read before validation, so refererUid is set even when init then disables reporting.
        if (params.containsKey(KEY_GDT_REFERER_UID)) {
            refererUid = (String) params.get(KEY_GDT_REFERER_UID);
            Logger.printErrorLog(TAG, "refererUid :" + refererUid);
        }

        if (TextUtils.isEmpty(appId)) {
            Logger.printErrorLog(TAG, "appId 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
            return;
        }

        if (TextUtils.isEmpty(appKey)) {
            Logger.printErrorLog(TAG, "appKey 为空，忽略数据上报");
            reporterType = REPORTER_NONE;
            return;
        }

        Logger.i("GDTReporter init() --> appid:" + appId
                + ",appKey:" + appKey);

        // GDTAction.init runs only with an Application context; an Activity or other context turns
        // reporting off instead.
        if (context instanceof Application) {
            GDTAction.init(context, appId, appKey);
        } else {
            Logger.printErrorLog(TAG, "context is NOT Applicaiton! 忽略数据上报");
            reporterType = REPORTER_NONE;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes false, so each resume, not just the first, sends START_APP while reporting is on.
        reportAppStart(false);
    }

    /**
     * 上报开启游戏事件
     */
    private void reportAppStart(boolean isActiveTest) {
        Logger.printLog(TAG, "reportAppStart CALL，init:" + isReportData());
        if (!isReportData()) {
            return;
        }
        if (!isActiveTest) {
            try {
                GDTAction.logAction("START_APP");
                Logger.printLog(TAG, "GDT reportAppStart SEND");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.printErrorLog(TAG, "reportAppStart ignore! isActiveTest model!");
        }
    }

    @Override
    public void reportRegEvent(HashMap params) {
        // Unboxed before the isReportData check: a missing key throws NullPointerException and a
        // non-Integer value ClassCastException.
        int accountType = (int) params.get(KEY_ACCOUNT_TYPE);
        Logger.printLog(TAG, "GDTReporter reportRegEvent:" + accountType);
        if (isReportData() && accountType != REG_ACCOUNT_TYPE_UNKNOWN) {
            Logger.i("GDTReporter reportRegEvent --> regType:" + accountType);

            try {
                // Only the fact of a registration is reported; the account type serves just to
                // skip REG_ACCOUNT_TYPE_UNKNOWN.
                ActionUtils.onRegister("REGISTER", true);
            } catch (Exception e) {
                Logger.e("gdt report reg event exception!");
            }
        } else {
            Logger.printErrorLog(TAG, "reportRegEvent gdt ignore!,accountType:" + accountType);
        }
    }

    @Override
    public void setUniqueUid(String uid) {
        super.setUniqueUid(uid);
        // The base setUniqueUid is empty; the uid reaches GDT only while reporting is on.
        if (!isReportData()) {
            return;
        }
        /**
         * 广点通：设置用户的唯一 ID
         */
        GDTAction.setUserUniqueId(uid);
    }

    @Override
    public void reportPayEvent(HashMap params) {
        // Must run first so an online ROI flag in params is in place before getReportMoneyByType
        // reads it.
        super.reportPayEvent(params);
        if (!isReportData()) {
            return;
        }
        // Sent before the amount is computed, so ADD_TO_CART goes out even when the purchase below
        // is skipped for a zero amount.
        reportGDTPayNumData();

        int reportMoney = 1;
        try {
            if (params.containsKey(KEY_MONEY)) {
                String money = (String) params.get(KEY_MONEY);
                reportMoney = (int) Float.parseFloat(money);
            }

            // Example: money "300" with flag "1" gives 300, then 30000, and a refererUid equal to
            // REFERER_UID_TEST makes it 45000; "199" gives 19900, below the threshold, so no
            // multiplier applies, because the threshold is compared after scaling.
            reportMoney = (int) (getReportMoneyByType(reportMoney) * 100);
            //特殊渠道且金额不低于 20000 时按 1.5 倍上报
            if (REFERER_UID_TEST.equals(refererUid) && reportMoney >= 20000) {
                reportMoney = (int) (reportMoney * 1.5);
                Logger.w("GDTReporter reportPayEvent, * 1.5 refererUid is :" + refererUid);
            }

            Logger.i("GDTReporter reportPayEvent, report money:" + reportMoney);
            if (reportMoney == 0) {
                Logger.printErrorLog(TAG, "该渠道不上报充值数据！渠道：" + this.getClass().getSimpleName());
                return;
            }
            // reportMoney is the scaled value, on the same ×100 scale the Baidu reporter uses for
            // purchase_money; the other arguments are fixed.
            ActionUtils.onPurchase("充值", "充值金额", "", 1, "", "CNY", reportMoney, true);
        } catch (Exception e) {
            // A non-numeric money string or a failing SDK call drops the purchase, though
            // ADD_TO_CART has already been sent.
            Logger.e("gdt report pay event exception!");
        }
    }

    /**
     * 以设备标识作为 outer_action_id 上报 ADD_TO_CART 事件
     */
    public void reportGDTPayNumData() {
        // Does not check isReportData itself; only the gate in reportPayEvent stops it when
        // reporting is off. A null context skips the call.
        Logger.printLog(TAG, "reportGDTPayNumData:" + isReportData());
        try {
            if (context == null) {
                Logger.printErrorLog(TAG, "reportGDTPayData:" + isReportData());
                return;
            }

            //outer_action_id
            JSONObject actionParam = new JSONObject();
            actionParam.put("outer_action_id", CommonUtils.getUnionDeviceId(context));
            GDTAction.logAction("ADD_TO_CART", actionParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is sent, because the base handler is empty; the custom and role handlers below also
     * drop their events.
     */
    @Override
    public void reportEnterGameEvent(HashMap params) {
        super.reportEnterGameEvent(params);
    }

    @Override
    public void reportCustomEvent(HashMap params) {
    }

    @Override
    public void reportRoleCreateEvent(HashMap params) {
    }

    @Override
    public void reportRoleUpdateEvent(HashMap params) {
    }
}
