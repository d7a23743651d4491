/*
 * Common base for third-party ad reporters: it holds the context, supplies empty defaults for the
 * IDataReporter callbacks, and applies the ROI rule that decides how much of a payment a subclass
 * reports. The constructor reads the packaged ROI flag from the game config properties.
 * reportPayEvent replaces that flag with an online value when the params carry one, so subclasses
 * call super.reportPayEvent before getReportMoneyByType. Reporting is off unless a subclass
 * overrides isReportData. The first-launch time and first-day marker sit in application
 * preferences under fixed keys, so every reporter instance shares them.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 功能：数据上报基本类
 */
public abstract class BaseDataReporter implements IDataReporter {

    public static final String TAG = "ThirdDataReporter";
    public Context context;
    /**
     * Once reportPayEvent sets an online value, that value stays in effect for later pay events
     * that carry none, until another online value replaces it.
     */
    protected String roiReportInnerFlag = "0";//roi 上报控制逻辑:
    //若online配置无值则使用本地配置（game.cfg-->SDK_CONFIG_ROI-->默认值为0）
    //若online配置有值，则online配置生效

    public BaseDataReporter(Context context) {
        setContext(context);
        try {
            // If reading the config throws, the flag keeps "0" and the isFirstDay call below is
            // skipped. That call's result is discarded: it runs for its side effect of writing
            // today's first-day marker on the very first run, which fixes the day that first-day
            // mode later accepts.
            roiReportInnerFlag = SDKUtil.readPropertites(context, CONFIG_GAME_NAME).getProperty(CONFIG_KEY_SDK_CONFIG_ROI, "0");
            /*今日是否首次登录*/
            isFirstDay(context, "key_reporter");
            Logger.printLog(TAG, "当前充值数据上报状态：" + roiReportInnerFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void reportPayEvent(HashMap params) {
        String roiConfig = "";
        if (params.containsKey(KEY_ROI_STATE_OL_CONFIG)) { //获取roi字段差异
            // Any value under the key replaces the local flag, even an empty string, which
            // getReportMoneyByType then treats like the count mode; a non-String value throws
            // ClassCastException.
            roiConfig = (String) params.get(KEY_ROI_STATE_OL_CONFIG);
            Logger.printLog(TAG, "get roiConfig from online:"+roiConfig+", roiConfig from package："+roiReportInnerFlag);
            roiReportInnerFlag = roiConfig;//使用online配置
        } else {
            // ignore 使用本地配置
            Logger.printWarningLog(TAG, "NOT online roiConfig, local roiConfig used："+roiReportInnerFlag);
        }

    }

    @Override
    public void reportRoleCreateEvent(HashMap params) {
    }

    @Override
    public void reportRoleUpdateEvent(HashMap params) {
    }

    @Override
    public void reportEnterGameEvent(HashMap params) {
    }

    @Override
    public void reportCustomEvent(HashMap params) {
    }

    @Override
    public void onResume() {
    }

    /**
     * 与 onResume() 方法配套使用
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onLaunchApp() {
    }

    /**
     * 功能说明:退出游戏<br>
     */
    @Override
    public void onExitApp() {
    }

    /**
     * 功能说明:设置用户唯一标识<br>
     */
    @Override
    public void setUniqueUid(String uid) {
    }

    @Override
    public void setOAID(String oaid){}

    /**
     * @param requestCode The request code passed in {@link ActivityCompat#requestPermissions(android.app.Activity, String[], int)}
     * @param permissions The requested permissions.
     * @param grantResults The grant results for the corresponding permissions
     *     which is either {@link PackageManager#PERMISSION_GRANTED}
     *     or {@link PackageManager#PERMISSION_DENIED}.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    /**
     * 是否上报数据，默认不上报，即 false
     */
    protected boolean isReportData() {
        // Subclasses return true while their SDK is set up; the base reportPayEvent does not
        // consult this.
        return false;
    }

    /**
     * roi的控制如下：
     * 1、2、3：上报本次充值的money
     * -1：不上报roi,即上报本次充值的0
     * 0：本地默认roi配置
     * -2:首日充值才上报充值行为
     * 0.01~0.99的其他数字：按照系数上报充值的金额
     * <p>
     * 如果没有配置，使用本地配置-->默认值为：SDK_CONFIG_ROI：0
     *
     * @referer game.cfg
     */
    protected float getReportMoneyByType(float money) {
        Logger.printLog(TAG, "getReportMoneyByType："+roiReportInnerFlag);
        //有效 roiReportFlag 集合类型
        String[] validRoiReportFlagArray = {"1", "2", "3"};
        // Stored as epoch seconds. When nothing is stored yet, the current time is saved here, so
        // the 14-day window starts at this call and activeDay is 0.
        String firstLaunchTime = ApplicationPrefUtils.getString(context, "first_launch_time", "");//应用首次启动时间（时间戳 秒）
        if (TextUtils.isEmpty(firstLaunchTime)) {
            firstLaunchTime = "" + (System.currentTimeMillis() / 1000);
            ApplicationPrefUtils.setString(context, "first_launch_time", firstLaunchTime);
        }
        //距离当前用户激活应用天数
        int activeDay = daysBetween(new Date(Long.parseLong(firstLaunchTime) * 1000), new Date(System.currentTimeMillis()));
        // Day 14 still reports; from day 15 on this returns 0 whatever the flag. A stored value
        // that is not a number makes Long.parseLong throw out of this method.
        Logger.printLog(TAG, "距离当前用户激活天数：" + activeDay);
        //当前用户激活时间已超过14天 不再上报充值数据
        if (activeDay > 14) {
            Logger.printErrorLog(TAG, "当前用户激活天数已超14天，不再上报充值数据");
            return 0;
        }
        //判断roi如何控制
        //走本地配置，默认为0，不进行金额调整，仅进行充值数据的上报
        if (STATE_REPORT_COUNT.equals(roiReportInnerFlag) || TextUtils.isEmpty(roiReportInnerFlag)) {
            // Returns a factor of 1, not money. A caller that multiplies by 100 then reports 100
            // for any payment.
            return 1;
        } else if (STATE_REPORT_NONE.equals(roiReportInnerFlag)) {
            //不上报充值数据
            return 0;
        } else if (Arrays.asList(validRoiReportFlagArray).contains(roiReportInnerFlag)) {
            //roi > 0
            return money;
        } else if(STATE_REPORT_FIRST_DAY.equals(roiReportInnerFlag)){
            //首日才上报充值数据
            if (BaseDataReporter.isFirstDay(this.context, "key_reporter")){
                // isFirstDay with the key_reporter tag is true only on the calendar day the marker
                // was first written, so first-day mode reports the full money on that day and 0 on
                // any later day.
                Logger.printLog(TAG,  "符合首日上报" );
                return money;
            } else {
                Logger.printWarningLog(TAG,  "不符合首日上报,忽略" );
                return 0;
            }
        } else {
            //roi 为 0～1的小数
            float roi = 1;
            try {
                roi = Float.parseFloat(roiReportInnerFlag);
            } catch (Exception ex) {
                ex.printStackTrace();
                // A flag that is neither a named state nor a number, such as "abc", ends here and
                // returns a factor of 1, as the count mode does.
                return roi;
            }
            // Example: flag "0.3" with money 30 returns 9.0, which a caller scaling by 100 reports
            // as 900.
            if (roi > 0 && roi < 1) {
                return roi * money;
            } else {
                // A numeric flag outside (0, 1) that matches no named state, such as "5", falls
                // back to a factor of 1.
                return 1;
            }
        }
    }

    /**
     * On the first call ever, writes the tag, "_" and today's yyyy-MM-dd (default time zone) under
     * key_user_first_day and returns true. The marker is never rewritten; later calls return true
     * only when it contains today's marker for the same tag, so a different tag or any other day
     * gives false.
     */
    public static boolean isFirstDay(Context context, String tag) {
        //检查首次上报数据的标志位
        String roiReportTag = ApplicationPrefUtils.getString(context, "key_user_first_day", "");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todayMarker = tag + "_" + simpleDateFormat.format(new Date());

        if (TextUtils.isEmpty(roiReportTag)) {
            ApplicationPrefUtils.setString(context, "key_user_first_day", todayMarker);
            return true;
        } else {
            if (roiReportTag.contains(todayMarker)) {
                //首日
                return true;
            }

            return false;//非首日
        }
    }

    /**
     * Whole days, truncated: 23 h gives 0 and 47 h gives 1. The result is negative when end is
     * earlier. A count beyond int range fails parseInt, is caught, and returns 0.
     */
    public static int daysBetween(Date start, Date end) {
        int betweenDays = 0;
        try {
            // The Calendar round trip gives back each Date's own milliseconds, so this measures
            // elapsed time, not calendar dates: two instants an hour apart across midnight give 0.
            Calendar cal = Calendar.getInstance();
            cal.setTime(start);
            long time1 = cal.getTimeInMillis();
            cal.setTime(end);
            long time2 = cal.getTimeInMillis();
            long between_days = (time2 - time1) / (1000 * 3600 * 24);
            betweenDays = Integer.parseInt(String.valueOf(between_days));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return betweenDays;
    }
}
