/*
 * Holds the endpoint addresses as string constants that other classes read directly; nothing here
 * builds or changes them at run time.
 */
package com.game.usdk;

/**
 * Endpoints used by the SDK. The event report URL carries its key in the query string.
 */
public class UrlConfig {

    public static final String URL_REPORT_EVENT    = "https://events.gamedata.example/api/v1/gn/sqw/platform/event?apikey=YOUR_API_KEY";

    public static final String URL_FIRST_REPORT = "https://click.gamedata.example/controller/pt.php";

    /**
     * Holds the same address as URL_DATA_REPORT, so first reports and data reports reach one
     * endpoint unless one of the two constants is changed.
     */
    public static final String URL_FIRST_REPORT_V2 = "https://report.gamesdk.example/index.php?c=android_sdk";

    public static final String URL_DATA_REPORT     = "https://report.gamesdk.example/index.php?c=android_sdk";
    public static final String URL_DATA_STATISTICS = "https://stats.gamedata.example/api/v1/gn/sqw/app_event_analytics";

    public static final String URL_U_INIT          = "https://init.gamesdk.example/index.php?c=app-pakageinfo";

    public static final String URL_U_VERIFY_TOKEN = "https://account.gamesdk.example/index.php?c=sdk-login&a=act_login";

    public static final String URL_U_ORDER_V2      = "https://pay.gamesdk.example/index.php?c=order_android_sdk&a=create_order_v2";

    public static final String URL_AUTH_REALNAME = "https://account.gamesdk.example/index.php?c=api-realname&a=set_realname";
    public static final String URL_AUTH_ANTI_ADDICATION = "https://account.gamesdk.example/index.php?c=api-push&a=send";

    public static final String URL_AGREEMENT = "https://web.gamesdk.example/sdk_agreement.html?from=sdk";

}
