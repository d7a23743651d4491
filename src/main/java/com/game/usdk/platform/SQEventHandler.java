/*
 * Connects the SQGamesSDK to the USDK managers. listenEventCallback registers a callback on the
 * SDK instance; the callback maps each numbered SDK event to a category and item code pair and
 * posts that pair as a custom statistics event. handleLoginType runs after a verified login and
 * writes the current login type back through LoginTypeManager. The class holds no state, and both
 * entry points are static and package-private.
 */
package com.game.usdk.platform;

import android.text.TextUtils;

import com.game.usdk.manager.DataStatisticsManager;
import com.game.usdk.manager.EventManager;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.game.usdk.manager.LoginTypeManager;
import com.lanrato.h5gamessdk.manager.SQEventManager;

import java.util.HashMap;

final class SQEventHandler {

    /**
     * 获取37游戏SDK上个登录成功的登录类型，并同步到 USDK 的登录类型
     */
    static void handleLoginType() {
        // The result of getLoginType is switched on directly, so a null value throws
        // NullPointerException from the switch. Each recognised value is written back unchanged
        // through setLoginType, and any other string leaves the stored type as it was.
        String loginType = LoginTypeManager.getLoginType();
        switch (loginType){
            case "none":
                LoginTypeManager.setLoginType("none");
                break;
            case "account":
                LoginTypeManager.setLoginType("account");
                break;
            case "phone":
                LoginTypeManager.setLoginType("phone");
                break;
            case "wechat":
                LoginTypeManager.setLoginType("wechat");
                break;
            case "shanyan":
                LoginTypeManager.setLoginType("shanyan");
                break;
            case "quickLogin":
                LoginTypeManager.setLoginType("quickLogin");
                break;
            case "qq":
                LoginTypeManager.setLoginType("qq");
                break;
            case "autoLogin":
                LoginTypeManager.setLoginType("autoLogin");
                break;
            default:
                break;
        }
    }

    /**
     * Called from SQPlatformSDK.initPlatform before the SDK's onCreate and sqSDKInit calls.
     */
    static void listenEventCallback(SQGamesSDK instance) {
        // 监听事件回调
        instance.addEventCallback(new SQEventManager.EventCallback() {
            @Override
            public void onEventCall(int eventCode, HashMap<String, String> eventParams) {
                // Any exception from the mapping or from posting is caught and printed here, so it
                // never escapes onEventCall.
                try {
                    postStatisticsEvent(eventCode, eventParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void postStatisticsEvent(int eventCode, HashMap<String, String> eventParams) {
        String categories = "118";
        String items = "";

        // Maps the SDK event code to a statistics category and item. Each listed code has its own
        // pair except 1009 and 1010, which share 111/11101. For example, 1017 sets categories
        // "118" and items "11802", and 1030 gives "162" and "16203".
        switch (eventCode) {
            case 1001:
                categories = "105";
                items = "10501";
                break;
            case 1002:
                categories = "105";
                items = "10502";
                break;
            case 1003:
                categories = "125";
                items = "12501";
                break;
            case 1004:
                categories = "106";
                items = "10601";
                break;
            case 1005:
                categories = "107";
                items = "10701";
                break;
            case 1006:
                categories = "108";
                items = "10801";
                break;
            case 1007:
                categories = "109";
                items = "10901";
                break;
            case 1008:
                categories = "109";
                items = "10902";
                break;
            case 1009:
            case 1010:
                categories = "111";
                items = "11101";
                break;
            case 1011:
                categories = "112";
                items = "11201";
                break;
            case 1013:
                categories = "113";
                items = "11301";
                break;
            case 1014:
                categories = "114";
                items = "11401";
                break;
            case 1015:
                categories = "115";
                items = "11501";
                break;
            case 1016:
                categories = "117";
                items = "11701";
                break;
            case 1017:
                categories = "118";
                items = "11802";
                break;
            case 1018:
                categories = "118";
                items = "11805";
                break;
            case 1021:
                categories = "119";
                items = "11901";
                break;
            case 1022:
                categories = "120";
                items = "12001";
                break;
            case 1023:
                categories = "122";
                items = "12201";
                break;
            case 1024:
                categories = "123";
                items = "12301";
                break;
            case 1025:
                categories = "124";
                items = "12401";
                break;
            case 1026:
                categories = "127";
                items = "12701";
                break;
            case 1027:
                categories = "126";
                items = "12601";
                break;
            case 1028:
                categories = "128";
                items = "12801";
                break;
            case 1029:
                categories = "163";
                items = "16301";
                break;
            case 1030:
                categories = "162";
                items = "16203";
                break;
            case 1031:
                categories = "146";
                items = "14601";
                break;
            case 1032:
                categories = "147";
                items = "14701";
                break;
            case 1033:
                categories = "148";
                items = "14801";
                break;
            case 1034:
                categories = "149";
                items = "14901";
                break;
            case 1035:
                categories = "150";
                items = "15002";
                break;
            case 1038:
                categories = "151";
                items = "15101";
                break;
            // Codes with no case, such as 1012, 1019, 1020, 1036 and 1037, clear categories, so
            // the check below posts nothing for them.
            default:
                categories = "";
                break;
        }
        // An event is posted only when both strings are non-empty. The handler key
        // DataStatisticsManager.HANDLER_KEY is sent with the pair, and eventParams is passed along
        // as received.
        if (!TextUtils.isEmpty(categories) && !TextUtils.isEmpty(items)){
            // 将SQ 的自定义事件发送给统计模块
            EventManager.postCustomEvent(new EventManager.CustomEvent(DataStatisticsManager.HANDLER_KEY, categories, items, eventParams));
        }
    }
}
