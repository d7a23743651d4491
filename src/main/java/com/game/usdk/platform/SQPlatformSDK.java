/*
 * Adapts the SQGamesSDK to the USDK Platform base class. Each override forwards to the SQGamesSDK
 * singleton and turns its SQSDKCallback results into calls on the USDK listener. initPlatform has
 * to run first, because it sets the H5 flag, registers the statistics event bridge and initialises
 * the SDK. A successful SDK login is not handed straight to the game: it is first checked through
 * loginVerifyToken. Lifecycle and result hooks cast the inherited platformContext to Activity, so
 * that field must hold an Activity.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.model.GameUser;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SQSDKCallback;
import com.lanrato.h5gamessdk.model.UserInformation;

import java.util.Properties;

public class SQPlatformSDK extends Platform {
    public static final String TAG = SQPlatformSDK.class.getSimpleName();

    public SQPlatformSDK(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        super.onCreate(activity, bundle);
        LoggerU.i("[SQPlatformSDK] onCreate");
    }

    /**
     * Reads SDK_CONFIG_FORCE_PERMISSION from the game.cfg properties with a default of "-1".
     * Report events are ignored only when the value is -1, so a missing key also means ignore. For
     * example, "0" returns false. A non-numeric value, or any exception while reading the file, is
     * caught and falls back to the base class answer.
     */
    @Override
    protected boolean isIgnoreReportEvent() {
        try {
            Properties properties = SDKUtil.readPropertites(GameUSDK.getInstance().getContext(), "game.cfg");
            int permission = Integer.parseInt(properties.getProperty("SDK_CONFIG_FORCE_PERMISSION", "-1"));
            return permission == -1;
        } catch (Exception e) {
            e.printStackTrace();
            return super.isIgnoreReportEvent();
        }
    }

    @Override
    public void initPlatform(Context context, final GameUInitListener listener) {

        LoggerU.e("[SQPlatformSDK] init");


        SQGamesSDK.getInstance().setFromH5(GameUSDK.getInstance().isFromH5());

        SQEventHandler.listenEventCallback(SQGamesSDK.getInstance());

        // The context is cast to Activity here and in the calls below, so a non-Activity context
        // throws ClassCastException.
        SQGamesSDK.getInstance().onCreate((Activity) context);
        SQGamesSDK.getInstance().sqSDKInit((Activity) context, new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                listener.initSuccess();
                Log.i(TAG,"初始化成功");
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The SDK's own error code is not passed on; callers always receive -1.
                listener.initFail(-1, errorMsg);
                Log.e(TAG,"初始化失败：" +errorMsg);
            }
        });

        // Set up together with init. Whenever the SDK returns to its login view, the
        // switchAccountListener, if one is set, receives logoutSuccess. The failure callback is
        // ignored.
        SQGamesSDK.getInstance().sqSDKBackLoginViewListener(new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                // 返回登录界面时，通知切换账号监听
                if (switchAccountListener != null)
                    switchAccountListener.logoutSuccess();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    @Override
    public void loginPlatform(final Context context, final GameULoginListener listener) {
        SQGamesSDK.getInstance().sqSDKLogin((Activity) context, new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                // The login bundle also carries code, msg and expire_time; only app_pst, the
                // platform token, is used.
                String token = bundle.getString("app_pst");

                LoggerU.i("37SDK登录成功,uid:" + UserInformation.getInstance().getmUser().getUid()
                        + ",token:" + token);

                GameUPlatformUser puser = new GameUPlatformUser(context);
                // The platform user id is the SDK user's login account, not the uid, which is only
                // logged above. This id and the token go to the base class loginVerifyToken, which
                // decides the USDK login result.
                puser.setPuid(UserInformation.getInstance().getmUser().getLogin_account());
                puser.setPtoken(token);
                loginVerifyToken(context, puser, new GameULoginListener() {
                    @Override
                    public void loginSuccess(GameUser user) {
                        // The login type is written back only after verification succeeds, and
                        // before the game's listener receives the user.
                        SQEventHandler.handleLoginType();
                        listener.loginSuccess(user);
                    }

                    @Override
                    public void loginFail(int code, String message) {
                        listener.loginFail(code, message);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Log.e(TAG,"登录失败：" +errorMsg);
                // SDK login failures reach the listener as -1 with the SDK message, while
                // verification failures keep their own code.
                listener.loginFail(-1, errorMsg);
            }
        });
    }

    @Override
    public void payPlatform(final Context context, GameUOrder order, String payOrderId, String channelOrderData, final GameUPayListener listener) {
        LoggerU.i("sq data:" + channelOrderData);
        // Without the channel order data there is nothing to pass to the SDK, and the pay fails.
        if (TextUtils.isEmpty(channelOrderData)) {
            CommonUtils.showToast(context, "支付参数 [payData] 异常");
            LoggerU.e("支付参数 [payData] 异常");
            if (listener != null) listener.payFail(-1, "支付参数 [payData] 异常");
            return;
        }
        // The channel order data string is handed to the SDK as received. The listener may be
        // null, and SDK failures are reported as -1 with the SDK message.
        SQGamesSDK.getInstance().sqSDKGamePay((Activity) context, channelOrderData, new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                if (listener != null) listener.paySuccess();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (listener != null) listener.payFail(-1, errorMsg);
            }
        });
    }

    @Override
    public void logout(final Context context, final GameULogoutListener listener) {
        // The base logout runs before the SDK call, whatever the SDK later reports.
        super.logout(context, listener);

        SQGamesSDK.getInstance().sqSDKLogout((Activity) context, new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                // The toast appears on every successful SDK logout, but sdkLogout runs only when a
                // listener was given.
                CommonUtils.showToast(context, "登出成功，再次点击登录将弹出登录界面");

                if (listener != null) {
                    sdkLogout();
                    listener.logoutSuccess();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Unlike init, login and pay, a logout failure passes the SDK's own error code on.
                if (listener != null) listener.logoutFail(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void reportData(GameUGameData data) {
        super.reportData(data);

        // Each field is sent as a string built with + "", so a value 10 arrives as "10".
        Bundle bundle = new Bundle();
        bundle.putString("serverId", data.getZoneId());
        bundle.putString("serverName", data.getZoneName());
        bundle.putString("roleId", data.getRoleId());
        bundle.putString("roleName", data.getRoleName());
        bundle.putString("roleLevel", data.getRoleLevel() + "");
        bundle.putString("balance", data.getBalance() + "");
        bundle.putString("vipLevel", data.getVipLevel() + "");
        bundle.putString("extData", data.getExtData() + "");

        // Type 3000 is passed through as it is, and the four supported types each set dataType to
        // their own constant. Exit, ingot consume, power change and any unknown type only log a
        // warning, and the bundle is still reported without a dataType entry.
        if (data.getDataType() != 3000) {
            switch (data.getDataType()) {
                case GameUGameData.GAMEDATA_TYPE_SELECT_SERVER:
                    bundle.putInt("dataType", GameUGameData.GAMEDATA_TYPE_SELECT_SERVER);
                    break;
                case GameUGameData.GAMEDATA_TYPE_CREATE_ROLE:
                    bundle.putInt("dataType", GameUGameData.GAMEDATA_TYPE_CREATE_ROLE);
                    break;
                case GameUGameData.GAMEDATA_TYPE_ENTER_GAME:
                    bundle.putInt("dataType", GameUGameData.GAMEDATA_TYPE_ENTER_GAME);
                    break;
                case GameUGameData.GAMEDATA_TYPE_ROLE_UPDATE:
                    bundle.putInt("dataType", GameUGameData.GAMEDATA_TYPE_ROLE_UPDATE);
                    break;
                case GameUGameData.GAMEDATA_TYPE_EXIT:
                    LoggerU.w("data report type [" + "GAMEDATA_TYPE_EXIT" + "] don't support!");
                    break;
                case GameUGameData.GAMEDATA_TYPE_INGOT_CONSUME:
                    LoggerU.w("data report type [" + "GAMEDATA_TYPE_INGOT_CONSUME" + "] don't support!");
                    break;
                case GameUGameData.GAMEDATA_TYPE_POWER_CHANGE:
                    LoggerU.w("data report type [" + "GAMEDATA_TYPE_POWER_CHANGE" + "] don't support!");
                    break;
                default:
                    LoggerU.w("data report type [" + data.getDataType() + "] don't support!");
                    break;
            }
        } else {
            bundle.putInt("dataType", 3000);
        }
        // Uses the inherited platformContext, since reportData receives no context.
        SQGamesSDK.getInstance().sqSDKReportRoleInfo((Activity) platformContext, bundle);
    }

    @Override
    public void queryAntiAddiction(Context context, GameURealNameListener listener) {

    }

    @Override
    public void exit(final Context context, final GameUExitListener listener) {
        super.exit(context, listener);

        SQGamesSDK.getInstance().sqSDKExit((Activity) context, new BaseGameSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                // Only an SDK success reaches the listener; the failure callback is empty.
                listener.exitSuccess();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        SQGamesSDK.getInstance().onPause((Activity) platformContext);
    }

    @Override
    public void onResume() {
        super.onResume();

        SQGamesSDK.getInstance().onResume((Activity) platformContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SQGamesSDK.getInstance().onDestroy((Activity) platformContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SQGamesSDK.getInstance().onActivityResult((Activity) platformContext, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);

        SQGamesSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        SQGamesSDK.getInstance().onNewIntent(intent);
    }

    /**
     * onStart and onStop call the SDK before the base class, while the other lifecycle hooks call
     * the base class first.
     */
    @Override
    public void onStart() {
        SQGamesSDK.getInstance().onStart((Activity) platformContext);
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        SQGamesSDK.getInstance().onRestart((Activity) platformContext);
    }

    @Override
    public void onStop() {
        SQGamesSDK.getInstance().onStop((Activity) platformContext);
        super.onStop();
    }

    @Override
    public void openWebView(String url, GameUGoPageListener listener) {
        // Opens the URL through the SDK with a fixed page title and an empty Bundle of extras.
        SQGamesSDK.getInstance().sqLoadUrl((Activity) platformContext, url, "网页内容", new Bundle());
    }

    @Override
    public void performFeature(int featuretype, final GameUGoPageListener listener) {
        super.performFeature(featuretype, listener);

        // Feature type 4 opens the user center with argument 3, and type 3 opens it with argument
        // 1. Type 7 starts phone binding and sends the SDK's own codes to the listener. Any other
        // type gets only the base class handling.
        if (featuretype == 4) {
            SQGamesSDK.getInstance().sqOpenUserCenter((Activity) platformContext, 3);
        } else if (featuretype == 3) {
            SQGamesSDK.getInstance().sqOpenUserCenter((Activity) platformContext, 1);
        } else if (featuretype == 7) {
            SQGamesSDK.getInstance().sqBindPhone((Activity) platformContext, new BaseGameSDKCallback() {
                @Override
                public void onSuccess(int code, Bundle bundle) {
                    if (listener != null) listener.performSuccess(code);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    if (listener != null) listener.performFail(errorCode, errorMsg);
                }

            });
        }
    }

}
