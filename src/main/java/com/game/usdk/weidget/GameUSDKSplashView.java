/*
 * Shows a full-screen, non-cancelable splash that displays a health advisory text and optional
 * messages, then dismisses itself after a set time. Unlike the other dialogs, the layout is
 * inflated in the constructor, so setTips and setMsgs work before show. show posts a delayed
 * dismiss on the root view, using the splash time that is current at that moment.
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.ResUtil;

import java.util.ArrayList;

/**
 * 闪屏窗口
 */
public class GameUSDKSplashView extends Dialog {
    /**
     * In milliseconds, as passed to postDelayed; 5000 gives a five-second splash.
     */
    public static final long SPLASH_SHOW_TIME_DEFAULT = 5000;
    private View view;
    private TextView tv_notices, tv_msgs;
    private long splashTime = SPLASH_SHOW_TIME_DEFAULT;
    private String msgs = null;
    /**
     * Default advisory shown in the notices view unless setTips replaces it.
     */
    private String tips = "健康游戏忠告\n\n" +
            "抵制不良游戏，拒绝盗版游戏。\n" + "注意自我保护，谨防受骗上当。\n" + "适度游戏益脑，沉迷游戏伤身。\n" + "合理安排时间，享受健康生活。";
    private Context mContext;

    public GameUSDKSplashView(Context context, long showTime) {
        super(context, ResUtil.style(context, "GameSDKFullScreenDialog"));
        mContext = context;
        splashTime = showTime;
        initView();
    }

    public GameUSDKSplashView(Context context) {
        this(context, SPLASH_SHOW_TIME_DEFAULT);
    }


    private void initView() {
        view = LayoutInflater.from(this.getContext()).inflate(ResUtil.layout(this.getContext(), "gus_view_splash_layout"), null, false);
        tv_notices = (TextView) view.findViewById(ResUtil.view(mContext, "text_splash_notices"));
        tv_msgs = (TextView) view.findViewById(ResUtil.view(mContext, "text_splash_msgs"));
        tv_notices.setText(tips);
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    /**
     * Only affects later show calls; a delay that is already posted keeps its old time.
     */
    public void setSplashTime(long time) {
        splashTime = time;
    }

    public void setTips(String newTip) {
        // Null or empty text keeps the current advisory instead of blanking it.
        if (TextUtils.isEmpty(newTip)) return;
        tv_notices.setText(newTip);
    }

    public void setMsgs(ArrayList msgs) {
        if (msgs == null) return;
        StringBuffer sb = new StringBuffer();
        // Each element is followed by a newline, e.g. ["a", "b"] becomes "a\nb\n", so the text
        // ends with a line break; an empty list shows an empty string.
        for (int i = 0; i < msgs.size(); i++) {
            sb.append(msgs.get(i));
            sb.append("\n");
        }
        this.msgs = sb.toString();
        tv_msgs.setText(this.msgs);
    }

    public void setMsgs(String msgs) {
        this.msgs = msgs;
        if (tv_msgs != null)
            tv_msgs.setText(msgs);
    }

    /**
     * 显示指定时长后自动取消显示
     */
    @Override
    public void show() {
        if (view == null) return;
        super.show();
        // The dismiss is posted to the view's message queue, so it runs on the UI thread after
        // splashTime milliseconds.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, splashTime);
    }

}
