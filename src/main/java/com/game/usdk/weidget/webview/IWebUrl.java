/*
 * Constants that GameUSDKWebViewActivity implements. processUrlLoading finds the query markers by
 * substring match and strips them by plain replacement, and it checks scheme prefixes with
 * startsWith. Each marker includes its "=1" or "=0" value, so a match means exactly that value.
 */
package com.game.usdk.weidget.webview;

public interface IWebUrl {
    // -----------url 内置参数--------------------------------------------------
    String FLAG_PARAMS_INNER_OPEN = "sq_new=1";     //1 sdk内打开新页面
    String FLAG_PARAMS_OUT_OPEN = "sq_out=1";       //2 外部打开
    /**
     * Stripped from urls in both open branches; the activity does not check for it otherwise.
     */
    String FLAG_PARAMS_BACK_CLOSE = "backclose=1";  //3 支持返回关闭

    String FLAG_PARAMS_SUPPORT_BACK = "support_back=1";  //4 支持返回
    String FLAG_PARAMS_SUPPORT_EXIT_CONFORM = "support_exit_conform=1";  //5 退出界面二次确认
    String FLAG_PARAMS_WEBVIEW_DIALOG = "w_dialog=1";  //6 以dialog弹出
    String FLAG_PARAMS_WEBVIEW_DIALOG_NONAV = "w_dialog_nonav=1";  //7 以dialog弹出,无导航
    //横屏
    String FLAG_PARAMS_PAGESTYLE_LAND = "pagestyle=0";
    //竖屏
    String FLAG_PARAMS_PAGESTYLE_PORT = "pagestyle=1";
    //屏幕方向
    String NAME_PAGESTYLE = "pagestyle";


    // --------------------------------------------------
    String SCHEME_MAILTO = "mailto:";
    String SCHEME_TEL = "tel:";
    /**
     * The activity uses only the http and https prefixes, to choose in-app loading; the match is
     * case-sensitive, so "HTTP:" goes to the outside-app branch.
     */
    String SCHEME_HTTP = "http:";
    String SCHEME_HTTPS = "https:";
    String SCHEME_WEIXIN = "weixin:";
    String SCHEME_ALIPAY = "alipay:";
    String SCHEME_ALIPAYS = "alipays:";
    String SCHEME_QQ = "mqqwpa:";
    String SCHEME_QQ_GROUP = "mqqopensdkapi:";

    String NAME_DEFAULT_REFERER_DEMAIN = "http://game.usdk.example";
}
