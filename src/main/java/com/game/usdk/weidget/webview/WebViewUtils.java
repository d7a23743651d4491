/*
 * Opens a URL for the SDK, first in GameUSDKWebViewActivity with url and title passed as extras.
 * If the system cannot resolve that activity, it opens the URL in any app that handles
 * ACTION_VIEW. Only this fallback path calls wrapUrlParams, which appends game, channel, user and
 * version query parameters to the URL.
 */
package com.game.usdk.weidget.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;

public class WebViewUtils {


    /**
     * Returns without doing anything for a null context or an empty URL.
     */
    public static void startWebView(Context context, String baseUrl, String title, Bundle extras) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        LoggerU.i("sdk open baseurl=" + baseUrl);
        Intent intent = new Intent(context, GameUSDKWebViewActivity.class);
        intent.putExtra("url", baseUrl);
        intent.putExtra("title", title);
        // Extras are added after url and title, so a Bundle carrying either key replaces the
        // values set above.
        if (extras != null) {
            intent.putExtras(extras);
        }
        // resolveActivity returns null when no activity matches the explicit intent, which sends
        // control to the ACTION_VIEW fallback.
        if (context.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY) != null) {
            context.startActivity(intent);
        } else {
            LoggerU
                    .e("Unable to find explicit activity class "
                            + "{com.game.usdk.weidget.webview.GameUSDKWebViewActivity}; have you declared this activity in your AndroidManifest.xml?");

            try {
                baseUrl = wrapUrlParams(context, baseUrl);
                Uri uri = Uri.parse(baseUrl);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                // The fallback is started from the SDK's stored context, not from the context
                // passed in.
                GameUSDK.getInstance().getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Appends eleven query parameters to url and keeps any it already has; for example "/page?a=1"
     * becomes "/page?a=1&platform=...&clientid=..." through to login_account. A null context
     * returns url unchanged.
     */
    public static String wrapUrlParams(Context context, String url) {
        if (context == null) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        String username = GameUSDK.getInstance().getGameUser().getUname();
        String usertoken = GameUSDK.getInstance().getGameUser().getToken();
        String sqgameId = GameUSDK.getInstance().getSQGameId();

        builder.appendQueryParameter("platform",
                GameUSDK.getInstance().getPlatformId());
        builder.appendQueryParameter("clientid",
                GameUSDK.getInstance().getClientId());
        builder.appendQueryParameter("user_token", usertoken);
        builder.appendQueryParameter("game_id", sqgameId);
        builder.appendQueryParameter("c_game_id", GameUSDK.getInstance()
                .getGameChannel().c_game_id);
        builder.appendQueryParameter("fx_game_id",
                GameUSDK.getInstance().getAppId());
        builder.appendQueryParameter("fx_c_game_id", GameUSDK.getInstance()
                .getGameChannel().fx_c_game_id);
        builder.appendQueryParameter("appstyle", "4");
        builder.appendQueryParameter("version_name", GameUSDKCheckList.SDK_VERSION);
        builder.appendQueryParameter("package_version_name",
                CommonUtils.getVersionName(context.getApplicationContext()));
        builder.appendQueryParameter("login_account", username);


        return builder.toString();
    }
}
