/*
 * Hosts the SDK login screens in one activity and picks the first screen from the launch intent
 * and the device's login state. If the intent says an account is already logged in, a welcome
 * fragment is shown. Otherwise, when ThirdLoginManager reports support, a result callback is
 * registered and the third-party login is started. If none of that applies, the account fragment
 * opens. Login results pass through nested callbacks and set shared static state in
 * NormalLoginFragment and MainFragment before the ACCOUNT fragment opens. The close icon is the
 * only way the user can dismiss the screen.
 */
package com.lanrato.h5gamessdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.fragment.BaseFragment;
import com.lanrato.h5gamessdk.fragment.MainFragment;
import com.lanrato.h5gamessdk.fragment.NormalLoginFragment;
import com.lanrato.h5gamessdk.fragment.SDKFragmentManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.model.MonitorItem;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.DBUtil;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

import java.util.HashMap;

public class SDKLoginActivity extends FragmentActivity implements View.OnClickListener{
    public static final String TAG = "SDKLoginActivity";


    private ImageView iv_close_icon;

    private BaseFragment mMainFragment;
    private BaseFragment mWelcomeFragment;
    /**
     * Lazily filled by getEventParams and then reused, so its values are the ones read on the
     * first call.
     */
    HashMap eventParams;

    private SDKFragmentManager sdkFragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG,"init");
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the login UI is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout name comes from SDKAppManager and is resolved to an id at runtime through
        // ResourceMan.
        setContentView(ResourceMan.getLayoutId(this, SDKAppManager.getInstance().getResName("SDK_MAIN_ACTIVITY_LAYOUT")));
        initView();
        // If showFragment throws, the trace is printed and it runs once more; an exception from
        // that second call leaves onCreate.
        try {
            showFragment();
        }catch (Exception exception){
            exception.printStackTrace();
            showFragment();
        }
    }

    private void initView(){
        // The view is looked up by resource name at runtime, and the cast expects an ImageView.
        iv_close_icon = (ImageView) findViewById(ResourceMan.getResourceId(this,"iv_close_icon"));
        iv_close_icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is handled; tapping it ends the activity without a login result.
        if (v.equals(iv_close_icon)) {
            finish();
        }
    }

    private void showFragment(){
        // The order of checks matters: the welcome path wins when the intent carries
        // hasLogin=true, even if third-party login is supported.
        if (getIntent().getBooleanExtra("hasLogin", false)){
            // The welcome screen greets the saved account and logs it in with its token.
            mWelcomeFragment = SDKFragmentManager.getInstance().createFragment(this, SDKFragmentManager.WELCOME);
            // Assumes createFragment returns a fragment that already has an arguments bundle; the
            // user name must be in it before the fragment is shown.
            mWelcomeFragment.getArguments().putString("userName", getIntent().getStringExtra("userName"));
            SDKFragmentManager.getInstance().showFragment(this, mWelcomeFragment);
        }else if (ThirdLoginManager.getInstance().isSupport()){
            // The callback is registered before goThirdLogin can start a login, so no result is
            // lost.
            initThirdLoginCallback();

            // A stored flag that is true skips the third-party screen and opens the account UI
            // with back navigation enabled.
            boolean isShanyanLoginSuccessed = DBUtil.getBoolean(this,"sdk_sq_sp_login_state","key_is_shanyan_login_successed");
            Logger.i(TAG+" isShanyanLoginSuccessed:"+isShanyanLoginSuccessed);
            if (!isShanyanLoginSuccessed){
                goThirdLogin();
            }else{
                MainFragment.setCanBack(true);
                toMainFragment();
            }

        }else {
            goAccountUI();
        }
    }

    private void goAccountUI(){
        // No saved accounts (size 0) forces the phone login type; otherwise the saved type
        // applies.
        boolean isShowPhoneLoginUI = AccountManager.getInstance().getAccountsList(this).size() <= 0;
        if (isShowPhoneLoginUI){
            NormalLoginFragment.currentLoginType = NormalLoginFragment.LOGIN_TYPE_PHONE;
        }else{
            // restore the last used login type
            NormalLoginFragment.currentLoginType = ApplicationPrefUtils.getInt(this,"KEY_LOGIN_TYPE",NormalLoginFragment.LOGIN_TYPE_ACCOUNT);
        }
        // Both paths set the static login type before the ACCOUNT fragment opens, so it must be
        // assigned first.
        SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.ACCOUNT);
    }

    /**
     * On success the activity closes; on failure the account UI opens.
     */
    private void autoLogin(){
        LoginManager.getInstance().autoLogin(this, new SDKCallback() {
            @Override
            public void onFinished(String successData) {
                SDKLoginActivity.this.finish();
            }

            @Override
            public void onFailure() {
                goAccountUI();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i("SDKLoginActivity onResume()");
        // Cleared whenever this activity is in front; onStop sets it again, and the failure branch
        // of loginResult reads it.
        ThirdLoginManager.isShanYanLoginViewShowing = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.i("SDKLoginActivity onStop()");
        ThirdLoginManager.isShanYanLoginViewShowing = true;
    }

    /**
     * Registers the callback that handles the one-click (Shanyan) login flow.
     */
    private void initThirdLoginCallback() {
        ThirdLoginManager.getInstance().setThirdLoginCallBacK(new ThirdLoginManager.ThirdLoginCallBackAdapter() {
            // One MonitorItem serves the whole attempt: start() in loginStart and end() in
            // loginResult bracket the duration that gets reported.
            MonitorItem loginMonitorItem = new MonitorItem();
            @Override
            public void loginStart() {
                loginMonitorItem.setBizId("SHANYAN_LOGIN");
                loginMonitorItem.setStep("SHANYAN_LOGIN_START");
                loginMonitorItem.start();
                DataReportManager.getInstance().monitorDataReport(SDKLoginActivity.this,loginMonitorItem);
            }

            @Override
            public void loginAuthShowed() {
                SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHOW_SHANYAN_DIALOG);
            }

            @Override
            public void loginResult(int code, String data) {
                Logger.i("ThirdLoginManager goThirdLogin(), code:"+code+",result:"+data);
                loginMonitorItem.end();
                loginMonitorItem.setBizId("SHANYAN_LOGIN");
                loginMonitorItem.setStep("SHANYAN_LOGIN_RESULT");
                // The reported result is "success" only for CODE_LOGIN_SUCCESS; every other code
                // counts as "fail".
                if (code == ThirdLoginManager.CODE_LOGIN_SUCCESS) {
                    loginMonitorItem.setResult("success");
                }else{
                    loginMonitorItem.setResult("fail");
                }
                // The log info joins the code and the raw data with a pipe so both reach the
                // monitor report.
                loginMonitorItem.setLogInfo(code+"|"+data);
                DataReportManager.getInstance().monitorDataReport(SDKLoginActivity.this,loginMonitorItem);

                if (code == ThirdLoginManager.CODE_LOGIN_SUCCESS){
                    SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SHANYAN_CLICK_LOGIN);

                    //埋点：一键登录点击
                    ThirdLoginManager.getInstance().clickEvent(SDKLoginActivity.this,"phone_number_login",getEventParams());
                    // The data from the third-party result is passed on for the SDK's own login,
                    // whose outcome arrives as a string.
                    LoginManager.getInstance().shanyanLogin(SDKLoginActivity.this,data,new SDKCallback(){
                        @Override
                        public void onFinished(String successData) {
                            Logger.i("shanyanLogin onFinished(),code:"+successData);

                            // An empty result string ends the activity; a non-empty one is read as
                            // a status code.
                            if (!TextUtils.isEmpty(successData)){
                                if (successData.startsWith("20002")){
                                    try {
                                        // For "20002&abc" the split gives "abc", which becomes the
                                        // prefilled phone number; without an '&' the index throws,
                                        // the catch swallows it, and the phone login type is still
                                        // chosen.
                                        String phoneNum = successData.split("&")[1];
                                        if (!TextUtils.isEmpty(phoneNum)){
                                            NormalLoginFragment.phoneNum = phoneNum;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    NormalLoginFragment.currentLoginType = NormalLoginFragment.LOGIN_TYPE_PHONE;
                                    SDKFragmentManager.getInstance().goFragmentView(SDKLoginActivity.this, SDKFragmentManager.ACCOUNT);
                                }else {
                                    // Any other non-empty code shows a toast, disables back
                                    // navigation and falls back to the account UI.
                                    CommonUtils.showToast(SDKLoginActivity.this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                                    Logger.e("shanyanLogin fail, errorCode:"+successData);
                                    MainFragment.setCanBack(false);
                                    toMainFragment();}
                            }else{
                                SDKLoginActivity.this.finish();
                            }
                        }

                        @Override
                        public void onFailure() {
                            // A failed SDK login also falls back to the account UI.
                            toMainFragment();
                        }
                    });
                }else if (code == ThirdLoginManager.CODE_LOGIN_OTHER_WAY){
                    //埋点：其他方式登录点击
                    ThirdLoginManager.getInstance().clickEvent(SDKLoginActivity.this,"other_login",getEventParams());
                    // Choosing another login method allows back navigation and opens the account
                    // UI at once, with no delay.
                    MainFragment.setCanBack(true);
                    toMainFragment();
                }else {
                    if (code == ThirdLoginManager.CODE_LOGIN_CANCEL){
                        // Cancelling allows back navigation, while a too-frequent failure only
                        // shows a toast and leaves the back setting unchanged.
                        MainFragment.setCanBack(true);
                        //埋点：关闭登录窗口
                        ThirdLoginManager.getInstance().clickEvent(SDKLoginActivity.this,"select_login_return",getEventParams());
                    }else if (code == ThirdLoginManager.CODE_LOGIN_FAIL_OFTEN){
                        CommonUtils.showToast(SDKLoginActivity.this,"\u8bf7\u6c42\u592a\u8fc7\u9891\u7e41\uff01");
                    }else
                    {
                        // Other failure codes disable back navigation, and the toast appears only
                        // while the flag is true, which onStop sets and onResume clears.
                        MainFragment.setCanBack(false);
                        if (ThirdLoginManager.isShanYanLoginViewShowing)
                            CommonUtils.showToast(SDKLoginActivity.this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                    }

                    // Each of these three branches reaches the account UI after a 500 ms delay
                    // posted on the main thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toMainFragment();
                        }
                    },500);
                }
            }
        });
    }

    private void goThirdLogin(){
        // The user agreement URL (index 0) is set before login starts so the third-party screen
        // can show it.
        ThirdLoginManager.getInstance().setUserAgreementUrl(AgreementManager.getInstance().getUserAgreementUrl(0));
        ThirdLoginManager.getInstance().login(this);
    }

    private HashMap getEventParams(){
        // Built only on the first call; later calls return the same map, so account or device
        // values that change afterwards are not picked up.
        if (eventParams == null) {
            eventParams = new HashMap();
            eventParams.put("gameID", UserInformation.getInstance().getAppid());
            eventParams.put("subGameID", UserInformation.getInstance().getData_c_game_id());
            // gameServerID and idfa are always sent as empty strings.
            eventParams.put("gameServerID", "");
            eventParams.put("deviceCode", UserInformation.getInstance().getData_device_code());
            eventParams.put("idfa", "");
            eventParams.put("imei", CommonUtils.getDeviceId(this));
            eventParams.put("deviceForm", CommonUtils.getDevicePlate());
            eventParams.put("phoneModel", UserInformation.getInstance().getData_phone_model());
            eventParams.put("phoneBrand", UserInformation.getInstance().getData_phone_brand());
            eventParams.put("loginAccount", UserInformation.getInstance().getmUser().getLogin_account());
            eventParams.put("ext1", UserInformation.getInstance().getData_referer());
            eventParams.put("ext2", UserInformation.getInstance().getData_referer_param());
        }
        return eventParams;
    }

    /**
     * Every route that leads back to the main login screen ends in goAccountUI, so the ACCOUNT
     * fragment opens with the login type it picks.
     */
    private void toMainFragment(){
        goAccountUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any agreement dialog so it does not outlive the activity.
        AgreementManager.getInstance().destroyDialog();
    }

    public void hideCloseIcon(){
        // The null check covers calls made before initView has bound the icon; the visibility
        // check skips redundant updates.
        if (iv_close_icon != null &&  iv_close_icon.getVisibility() == View.VISIBLE){
            iv_close_icon.setVisibility(View.GONE);
        }
    }

    public void showCloseIcon(){
        // Same guards as hideCloseIcon: nothing happens when the icon is unbound or already
        // visible.
        if (iv_close_icon != null && iv_close_icon.getVisibility() != View.VISIBLE){
            iv_close_icon.setVisibility(View.VISIBLE);
        }
    }

    // the back key is ignored on the login screen
    @Override
    public void onBackPressed() {
    }

}
