/*
 * These Robolectric tests check that the game's init and load listeners receive the ad plugin's
 * failures, recorded as strings in answers in call order. The first test uses the GameUSDK
 * singleton's plugin and walks four refusals: the ad SDK failing to start, an empty appId, an init
 * off the main thread, and a load before any init has succeeded. The second test builds its own
 * plugin and sets a loader in a private field that answers every reward-video request with an
 * error.
 */
package com.game.usdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoadAdListener;
import com.game.usdk.model.GameUADConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameUSDKAdPluginTest {
    /**
     * Every listener call appends one line here, and the tests compare its toString.
     */
    private final List<String> answers = new ArrayList<String>();

    private final GameUInitListener initListener = new GameUInitListener() {
        public void initSuccess() {
            answers.add("initSuccess");
        }

        public void initFail(int code, String msg) {
            answers.add("initFail " + code + " " + msg);
        }
    };

    private final GameULoadAdListener adListener = new GameULoadAdListener() {
        public void onAdShow() {
            answers.add("onAdShow");
        }

        public void onAdError(int code, String msg) {
            answers.add("onAdError " + code + " " + msg);
        }

        public void onAdComplete(String mediaExtra) {
            answers.add("onAdComplete " + mediaExtra);
        }
    };

    @Test
    public void theGamesListenersHearTheAdSdksRefusals() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final GameUSDKAdPlugin ads = GameUSDK.getInstance().getAdPlugin();

        ads.initAd(game, "5001234", initListener);
        // The appId reaches the ad SDK's config even though this init then reports failure.
        assertEquals("5001234", TTAdSdk.getConfig().appId);
        // An empty appId is refused with code -1 before the ad SDK is touched.
        ads.initAd(game, "", initListener);
        // initAd from a thread other than the main one is refused; join waits so its answer is
        // recorded before the load.
        Thread worker = new Thread() {
            public void run() {
                ads.initAd(game, "5001234", initListener);
            }
        };
        worker.start();
        worker.join();

        // No init has succeeded, so the load answers onAdError -300 at once.
        ads.loadAd(game, new GameUADConfig.Builder().setAdCde("901").setMediaExtra("gold").build(), adListener);
        assertEquals("[initFail 4000 ad SDK unavailable, initFail -1 请配置广告插件必须的appId参数,"
                + " initFail -1 请在主线程初始化广告插件, onAdError -300 请先初始化广告Plugin]", answers.toString());
    }

    @Test
    public void aFailedAdLoadReachesTheGame() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GameUSDKAdPlugin ads = new GameUSDKAdPlugin();
        // The ad SDK's loader (the stand-in makes none) answers that it has no ad to fill.
        ReflectionHelpers.setField(ads, "mTTAdNative", new TTAdNative() {
            public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
                listener.onError(20001, "no fill");
            }
        });
        ads.loadAd(game, new GameUADConfig.Builder().setAdCde("901").build(), adListener);
        assertEquals("[onAdError 20001 no fill]", answers.toString());
    }
}
