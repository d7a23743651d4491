/*
 * Wraps the TTAdSdk rewarded-video API behind IGameAdPluginApi. initAd validates the call and
 * starts the SDK, loadAd requests one rewarded video and decides when to show it, and
 * setAdListener turns playback events into calls on the game's GameULoadAdListener. The loaded ad
 * is kept in mttRewardVideoAd between the load callback and showLoadedAd, which plays it and then
 * clears the field, so each load plays at most once. initAd has to succeed before loadAd, because
 * loadAd builds its TTAdNative from TTAdSdk.getAdManager().
 */
package com.game.usdk;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.game.usdk.interfaces.IGameAdPluginApi;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoadAdListener;
import com.game.usdk.model.GameUADConfig;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;

public class GameUSDKAdPlugin implements IGameAdPluginApi {

    /**
     * Set by setAdListener when a video loads, and cleared after it is shown or by releaseAd;
     * while it is null, showLoadedAd shows a toast instead of playing.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private TTAdNative mTTAdNative;

    /**
     * Set to false when a video object arrives and back to true once its media is cached.
     */
    private boolean mIsLoaded = true;
    private static final boolean DEBUG = true;

    @Override
    public boolean isSupportMethod(String id) {
        // Reports every method id as supported.
        return true;
    }

    @Override
    public void initAd(Context context, String adAppId, final GameUInitListener listener) {

        debug("invoke initAd(),appId:" + adAppId);
        // The checks run in this order: main thread, then a non-empty appId, then the SDK class
        // being present; each failure reports code -1 and returns before TTAdSdk.init is called.
        if(Looper.myLooper() != Looper.getMainLooper()) {
            listener.initFail(-1, "请在主线程初始化广告插件");
            return;
        }

        if(TextUtils.isEmpty(adAppId)) {
            listener.initFail(-1, "请配置广告插件必须的appId参数");
            return;
        }

        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
        }catch (Exception e) {
            e.printStackTrace();
            listener.initFail(-1,"找不到广告实体class，请检查是否导入了广告必须的jar包");
            return;
        }

        // The SDK's init result is passed on unchanged: success goes to initSuccess, and a failure
        // goes to initFail with the SDK's own code and message.
        TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId(adAppId)
                        .useTextureView(true)
                        .appName(adAppId)
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .debug(DEBUG)
                        .directDownloadNetworkType(new int[]{4})
                        .supportMultiProcess(false)
                        .build(),new TTAdSdk.InitCallback() {
                            @Override
                            public void success() {

                                listener.initSuccess();

                            }

                            @Override
                            public void fail(int code, String msg) {

                                listener.initFail(code,msg);

                            }
                        }
        );
    }

    @Override
    public void loadAd(final Activity activity, final GameUADConfig config, final GameULoadAdListener listener) {

        debug("invoke loadAd()");

        // Without a listener there is nowhere to report errors, so the call only logs and returns.
        if(listener == null) {
            LoggerU.e("请设置广告回调");
            return;
        }

        final AdSlot adSlot;

        // The TTAdNative is created once, from the first Activity passed in, and reused by later
        // loads; if the manager returns null, -300 is reported and the next call tries again.
        if(mTTAdNative == null) mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        if (mTTAdNative == null) {

            listener.onAdError(-300,"请先初始化广告Plugin");

            return;

        }

        // A missing config reports -301 before any AdSlot is built.
        if(config == null) {

            listener.onAdError(-301,"请先设置广告必要配置");

            return;

        }

        // orientation: 2 = horizontal, 1 = vertical
        adSlot = new AdSlot.Builder()
                .setCodeId(config.getAdCde())
                .setUserID(GameUSDK.getInstance().getGameUser().getUid())
                .setMediaExtra(config.getMediaExtra())
                .setOrientation(config.isHorizontal()? 2 : 1)
                .build();

        // There are two show paths, chosen by isAutoPlayCachedAd: false plays as soon as the ad
        // object arrives, true waits for onRewardVideoCached; either way, showLoadedAd needs the
        // ad that setAdListener stored.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {

                debug("loadAd onError,code:" + code + ",msg:" + msg);

                listener.onAdError(code, msg);

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                debug("loadAd() onRewardVideoAdLoad");

                mIsLoaded = false;

                // Must run before showLoadedAd, because this is where the ad is stored in
                // mttRewardVideoAd.
                setAdListener(ttRewardVideoAd,listener,adSlot);

                if(!config.isAutoPlayCachedAd()) showLoadedAd(activity);

            }

            @Override
            public void onRewardVideoCached() {
                debug("loadAd() onRewardVideoCached");
                mIsLoaded = true;

                // With auto-play on, playback waits until the media is cached; if this callback
                // fired before the load callback stored the ad, showLoadedAd would only show a
                // toast.
                if(config.isAutoPlayCachedAd()) showLoadedAd(activity);

            }
        });


    }

    @Override
    public void releaseAd() {

        // Drops the reference only; nothing here stops a video that is already playing.
        if(mttRewardVideoAd != null) mttRewardVideoAd = null;

    }

    /**
     * Both null checks return before assigning, so a null ad leaves any previously stored ad in
     * place.
     */
    private void setAdListener(TTRewardVideoAd ad,final GameULoadAdListener listener,final AdSlot adSlot) {
        if(ad == null) return;

        if(listener == null) return;

        mttRewardVideoAd = ad;

        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            @Override
            public void onAdVideoBarClick() {

            }

            // Closing is reported as error -303 whether or not a reward was verified, so a
            // listener can receive onAdComplete followed by -303 for the same video.
            @Override
            public void onAdClose() {
                listener.onAdError(-303,"广告关闭");
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {
                listener.onAdError(-302,"广告播放异常");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                // A verified reward returns the media extra from the config; a failed check
                // becomes -304, with the SDK's code and message joined by "|".
                if(rewardVerify)
                    listener.onAdComplete(adSlot.getMediaExtra());
                else
                    listener.onAdError(-304,"奖励验证无效（" + errorCode + "|" + errorMsg + ")");

            }

            @Override
            public void onSkippedVideo() {
                listener.onAdError(-305,"跳过广告");
            }
        });
    }


    private void showLoadedAd(Context context) {

        debug("showLoadedAd()");

        if(mttRewardVideoAd != null) {
            // The cast holds for calls from loadAd, which passes its Activity; clearing the field
            // afterwards means a second call shows a toast instead of replaying the same ad.
            mttRewardVideoAd.showRewardVideoAd((Activity) context,TTAdConstant.RitScenes.CUSTOMIZE_SCENES,"scenes_test");
            mttRewardVideoAd = null;
        }else{
            CommonUtils.showToast(context,"请先加载广告");
        }
    }

    private void debug(String msg) {

        // DEBUG is a compile-time true, so every message reaches LoggerU with the [PLUGINS_AD]
        // prefix.
        if(!DEBUG) return;

        LoggerU.i("[PLUGINS_AD] " + msg);

    }

}
