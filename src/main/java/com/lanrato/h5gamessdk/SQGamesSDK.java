/*
 * Serves as the game layer's single entry point to the H5 SDK: a lazily created singleton that
 * forwards login, pay, logout, exit, role reporting, user center, URL loading and float-ball calls
 * to one SQGamesSDKImpl built in the private constructor. It keeps a current Context, which
 * setContext also pushes to SDKAppManager; init, login and pay refresh it, while the other
 * forwarding calls do not. Init first reads a properties file to set AccountManager's guest, logo
 * and no-logo-no-float modes, then delegates. Lifecycle callbacks toggle FloatViewManager's
 * permission to show the float ball and feed ThirdDataReportManager, and permission results are
 * checked against the stored context, which must be an Activity by then.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.ActivityResultManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.manager.ThirdDataReportManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.PermissionManager;
import com.gamesdk.baselibs.utils.SDKUtil;

import java.util.Properties;

import wendu.dsbridge.DWebView;

public class SQGamesSDK implements IGameSDK{

    public final static String TAG = SQGamesSDK.class.getSimpleName();

    private static SQGamesSDK INSTANCE = null;
    private static SQGamesSDKImpl h5gamessdkImpl;
    private Context context;

    private boolean isFromH5 = false;


    public static SQGamesSDK getInstance()
    {
        // The outer null check avoids taking the lock once the instance exists; the inner one
        // skips creation when another thread created it while this one waited for the lock.
        if(INSTANCE == null)
        {
            synchronized(SQGamesSDK.class){
                if(INSTANCE == null) {
                    INSTANCE = new SQGamesSDK();
                }
            }
        }
        return INSTANCE;
    }

    private SQGamesSDK(){
        // The field is static but only assigned here, and the private constructor runs only from
        // getInstance, so one impl serves every call below.
        h5gamessdkImpl = new SQGamesSDKImpl();
    }


    public void sqSDKInit(Activity activity, BaseGameSDKCallback listener)
    {

        // Must run before initSDKModel, which reads the context field rather than the activity
        // parameter.
        setContext(activity);

        //初始化uc，获取手机和卡信息
        UserInformation.getInstance().initCellPhoneInfo(activity.getApplicationContext());

        //从配置文件读取配置信息,确定游客模型
        try
        {
            // Any exception from reading or parsing the config is logged and swallowed, so the
            // impl's init below still runs, with AccountManager's modes left at whatever they held
            // before.
            initSDKModel(context);

        }catch(Exception e)
        {
            Logger.e("initSDKModel failed, please check!");
            e.printStackTrace();
        }

        h5gamessdkImpl.sdkInit(activity,listener);
    }


    //初始化游客模型和logo模型
    private void initSDKModel(Context context)
    {
        Properties properties = SDKUtil.readPropertites(context, CONFIG_GAME_NAME);


        //游客配置
        String hasGuestConfig = properties.getProperty(CONFIG_KEY_SDK_CONFIG_LOGIN_GUEST, "0");
        Logger.d("parse hasGuestConfig:"+hasGuestConfig);
        // An absent key falls back to "0"; only an empty value or exactly "0" disables guest mode,
        // so "1", "2" or even "false" enable it.
        AccountManager.getInstance().setGuestModel(TextUtils.isEmpty(hasGuestConfig) || "0".equals(hasGuestConfig) ? false : true);

        //Logo配置
        String hasLogoConfig = properties.getProperty(CONFIG_KEY_SDK_CONFIG_SDK_HASLOGO, "0");
        Logger.d("parse hasLogoConfig:"+hasLogoConfig);

        int logo = 0;
        try
        {
            // A value that is not an integer, such as "abc", throws here and leaves logo at 0,
            // which turns the logo model off.
            logo = Integer.parseInt(hasLogoConfig);
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        // Logo model is on only for a positive number such as "1" or "3"; 0 or a negative number
        // turns it off, and the next line sets the no-logo style on its own, only when logo equals
        // SDK_UI_STYLE_NOLOGO_NOFLOAT.
        AccountManager.getInstance().setLogoModel(!TextUtils.isEmpty(hasLogoConfig) && logo > 0 ? true : false);
        //配置为-1时，使用无logo和悬浮球的样式
        AccountManager.getInstance().setNoLogoAndFloatStyle(logo == SDK_UI_STYLE_NOLOGO_NOFLOAT ? true : false);

    }

    /**
     * h5的游戏登录
     *
     * @param activity
     * @param listener
     */
    public void sqSDKLogin(Activity activity,BaseGameSDKCallback listener)
    {
        // The context is updated before the fast-click check, so a repeated tap that is dropped
        // below still changes the stored context; a dropped call never reaches the impl, so its
        // listener gets no callback from here.
        setContext(activity);

        if(SDKUtil.isFastClick())
        {
            return;
        }

        h5gamessdkImpl.sdkLogin(activity,listener);

    }

    /**
     * h5的游戏角色信息上报，比如登录，等级改变，数据上报交给h5
     *
     * @param activity
     * @param bundle
     */
    public void sqSDKReportRoleInfo(Activity activity,Bundle bundle)
    {
        // Unlike login and pay, this call leaves the stored context unchanged.
        h5gamessdkImpl.sdkReportRoleInfo(activity,bundle);
    }

    /**
     * 游戏的支付，交给h5出单
     *
     * @param activity
     * @param orderId
     * @param listener
     */
    public void sqSDKGamePay(Activity activity,String orderId,BaseGameSDKCallback listener)
    {
        setContext(activity);

        // Same debounce as login: a pay call that SDKUtil.isFastClick rejects returns silently,
        // without reaching the impl or calling the listener.
        if(SDKUtil.isFastClick())
        {
            return;
        }

        h5gamessdkImpl.sdkGamePay(activity,orderId,listener);
    }

    /**
     * 返回登录界面的监听
     *
     * @param listener
     */
    public void sqSDKBackLoginViewListener(BaseGameSDKCallback listener)
    {
        h5gamessdkImpl.sdkBackLoginViewListener(listener);
    }

    /**
     * 非SDK浮标的登出
     *
     * @param activity
     * @param listener
     */
    public void sqSDKLogout(Activity activity,BaseGameSDKCallback listener)
    {
        h5gamessdkImpl.sdkLogout(activity,listener);

    }

    /**
     * 非SDK中加入的退出游戏的触发来源
     * @param activity
     * @param listener
     */
    public void sqSDKExit(Activity activity,BaseGameSDKCallback listener)
    {
        h5gamessdkImpl.exit(activity,listener);
    }

    /**
     * 打开用户中心
     *
     * @param activity
     * @param source
     */
    public void sqOpenUserCenter(Activity activity, int source)
    {
        h5gamessdkImpl.sdkOpenUserCenter(activity,source);
    }

    /**
     * 非SDK加载连接
     *
     * @param activity
     * @param title
     * @param url
     * @param bundle
     */
    public void sqLoadUrl(Activity activity,String title,String url,Bundle bundle)
    {
        h5gamessdkImpl.sdkLoadUrl(activity,title,url,bundle);
    }

    /**
     * 非SDK绑定手机
     *
     * @param activity
     * @param listener
     */
    public void sqBindPhone(Activity activity,BaseGameSDKCallback listener)
    {
        h5gamessdkImpl.sqBindPhone(activity,listener);
    }

    /**
     * Activity生命周期，游戏层要调用
     *
     * @param activity
     */

    @Override
    public void onCreate(Activity activity) {

        h5gamessdkImpl.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {

        Logger.i("sdk onStart ~");
        h5gamessdkImpl.onStart(activity);

    }

    @Override
    public void onRestart(Activity activity) {

        Logger.i("sdk onRestart ~");

        h5gamessdkImpl.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity)
    {
        Logger.i("sdk onResume ~");

        //允许显示悬浮球
        FloatViewManager.getInstance().setCanShowFloat(true);

        // The float ball is allowed before the impl resumes, and the flag is cleared again in
        // onPause, onStop and onDestroy, so it is true only between onResume and the next pause,
        // stop or destroy.
        h5gamessdkImpl.onResume(activity);

        //SDK第三方数据聚合平台的生命周期
        ThirdDataReportManager.getInstance(activity).onResume();
    }

    @Override
    public void onPause(Activity activity) {

        Logger.i("sdk onPause ~");

        //不允许显示悬浮球
        FloatViewManager.getInstance().setCanShowFloat(false);

        h5gamessdkImpl.onPause(activity);

        //SDK第三方数据聚合平台的生命周期
        ThirdDataReportManager.getInstance(activity).onPause();

    }

    @Override
    public void onStop(Activity activity) {

        Logger.i("sdk onStop ~");

        //不允许显示悬浮球
        FloatViewManager.getInstance().setCanShowFloat(false);

        h5gamessdkImpl.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {

        //不允许显示悬浮球
        FloatViewManager.getInstance().setCanShowFloat(false);

        Logger.i("sdk onDestroy ~");
        h5gamessdkImpl.onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        Logger.i("sdk onActivityResult ~");
        // Results go to ActivityResultManager, not to the impl, and the activity argument is
        // unused.
        ActivityResultManager.getInstance().process(requestCode,resultCode,data);

    }

    @Override
    public void onNewIntent(Intent intent) {

        // Only logs; the intent is not passed on.
        Logger.i("sdk onNewIntent ~");
    }


    /**
     * 权限申请的结果
     *
     * @param reqCode
     * @param perms
     * @param grantRlts
     */
    @Override
    public void onRequestPermissionsResult(int reqCode, String[] perms, int[] grantRlts)
    {

        // Both permission branches cast getContext() to Activity, so the stored context must be an
        // Activity, as set by init, login or pay, or the cast throws ClassCastException; every
        // result, including codes other than 10303 and 10304, is also passed to
        // ThirdDataReportManager at the end.
        Logger.i("sdk onRequestPermissionsResult,requestCode:" + reqCode);

        //存储权限申请
        if(reqCode == 10304)
        {
            if(!PermissionManager.getInstance((Activity)getContext()).lacksPermission("android.permission.WRITE_EXTERNAL_STORAGE"))
            {
                //有权限，就通知权限变化
                PermissionManager.getInstance((Activity)getContext()).noticePermissionChanged(reqCode);
            } else {

                CommonUtils.showToast(getContext(),"\u8bf7\u5f00\u542f\u624b\u673a\u5b58\u50a8\u6743\u9650\u540e\u91cd\u8bd5");

                DWebView.onReceiveNullValue();
            }
        }else if(reqCode == 10303)
        {
            //相机和存储权限申请
            if(!PermissionManager.getInstance((Activity)getContext()).lacksPermission("android.permission.CAMERA") &&
                    !PermissionManager.getInstance((Activity)getContext()).lacksPermission("android.permission.WRITE_EXTERNAL_STORAGE"))
            {
                //都有权限，就通知权限变化
                PermissionManager.getInstance((Activity)getContext()).noticePermissionChanged(reqCode);
            } else {

                // Camera is tested first, so when both camera and storage are missing only the
                // camera toast appears; in every missing case DWebView.onReceiveNullValue() is
                // then called once.
                if(PermissionManager.getInstance((Activity)getContext()).lacksPermission("android.permission.CAMERA")) {

                    CommonUtils.showToast(getContext(),"\u8bf7\u5f00\u542f\u76f8\u673a\u6743\u9650\u540e\u91cd\u8bd5");

                } else if(PermissionManager.getInstance((Activity)getContext()).lacksPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {

                    CommonUtils.showToast(getContext(),"\u8bf7\u5f00\u542f\u624b\u673a\u5b58\u50a8\u6743\u9650\u540e\u91cd\u8bd5");
                }

                DWebView.onReceiveNullValue();
            }
        }

        //外部平台的权限申请结果
        ThirdDataReportManager.getInstance(getContext()).onRequestPermissionsResult(reqCode,perms,grantRlts);
    }

    /**
     * 展示悬浮球
     *
     * @param activity
     */
    public void displayFloatView(Activity activity)
    {
        // Forwards directly and does not touch FloatViewManager's canShowFloat flag, which only
        // the lifecycle methods change here.
        h5gamessdkImpl.displayFloatView(activity);
    }

    /**
     * 隐藏悬浮球
     *
     * @param activity
     */
    public void hideFloatView(Activity activity)
    {
        h5gamessdkImpl.hideFloatView(activity);
    }


    /**
     * 给游戏层调用的api,需要传入上下文
     *
     * @param context
     */
    public void setContext(Context context)
    {
        this.context = context;
        // Pushes the same context into SDKAppManager so both hold the same reference; passing a
        // Context that is not an Activity breaks the casts in onRequestPermissionsResult.
        SDKAppManager.getInstance().setContext(context);
    }

    /**
     * 获取当前进行的上下文
     *
     * @return
     */
    public Context getContext()
    {
        return this.context;
    }

    /**
     * 判断是否是来自H5的支付
     *
     * @return
     */
    public boolean isFromH5()
    {
        // Returns this object's own copy; setFromH5 is the one method here that writes both this
        // flag and PayManager's, so a change made on PayManager directly is not reflected in this
        // value.
        return this.isFromH5;
    }

    /**
     * 设置是否是来自H5的支付
     *
     * @param fromH5
     */
    public void setFromH5(boolean fromH5)
    {
        this.isFromH5 = fromH5;
        PayManager.getInstance().setFromH5(fromH5);
    }

    /**
     * 添加SDK的事件回调
     *
     * @param eventCallback
     */
    public void addEventCallback(SQEventManager.EventCallback eventCallback)
    {
        // Delegates to a static method of SQEventManager; this class keeps no list of callbacks of
        // its own.
        SQEventManager.addEventCallback(eventCallback);
    }


}
