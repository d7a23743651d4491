/*
 * PopupWindow that shows a one-line voucher reminder beside the floating ball of a FloatView2. The
 * constructor builds a TextView holding the count with its digits highlighted, posts a read of its
 * measured size, and sets the popup up as focusable and dismissed by outside touches. show reads
 * the ball's position, size and side from the FloatView2 at call time, refreshes the side-specific
 * background, and places the popup right of a left-side ball or left of a right-side one.
 * setVouchersCount rebuilds the text in place.
 */
package com.lanrato.h5gamessdk.floatview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.transition.Fade;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;

public class TextTipsView extends PopupWindow {
    /**
     * Converted from dp to pixels on every show; FLOAT_DIALOG_HEIGHT is only a fallback for when
     * no height has been measured.
     */
    private static final float FLOAT_DIALOG_WIDTH = 170; // 单位是dp
    private static final float FLOAT_DIALOG_HEIGHT = 30; // 单位是dp
    private FloatView2 floatView;
    private Context context;
    private SpannableString mTipsSpan;
    private int vouchersCount;
    private int tipsViewWidth;
    private int tipsViewHeight;
    private TextView tipsTextView;

    public TextTipsView(Context context, int vouchersCount , FloatView2 floatView) {
        super(context);
        this.context = context;
        this.floatView = floatView;
        this.vouchersCount = vouchersCount;
        initTextTips(vouchersCount);
        setContentView(tipsTextView);

        // Posted so the read happens after the view has been laid out; until it runs,
        // tipsViewHeight holds the value set in initTextTips.
        tipsTextView.post(new Runnable() {
            @Override
            public void run() {
                 tipsViewWidth =  tipsTextView.getMeasuredWidth();
                 tipsViewHeight =  tipsTextView.getMeasuredHeight();
                Logger.i("获取到 TipsViewWidth:" + tipsViewWidth + ",TipsViewHeight：" + tipsViewHeight);
            }
        });
        initDialog(context);
    }

    private void initTextTips(int vouchersCount) {
        mTipsSpan = new SpannableString("您还有" + vouchersCount + "张优惠券没有使用");
        // The span starts after the three leading characters and ends one past the digits. For 12
        // the text is 您还有12张优惠券没有使用 and the span is [3, 6), which colours 12张.
        mTipsSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFDAF2D")), 3, String.valueOf(vouchersCount).length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipsTextView = new TextView(context);
        tipsTextView.setTextColor(Color.WHITE);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsTextView.setLayoutParams(lp);
        // 填充文字并染色
        tipsTextView.setText(mTipsSpan);

        // 更新优惠券数量文本
        updateVouchers(vouchersCount);

        // 设置背景
        updateBg();

        //使TextView无法点击，点击事件交给父视图处理
        tipsTextView.setClickable(false);
        //设置焦点为不获取
        tipsTextView.setFocusable(false);

        tipsTextView.setGravity(Gravity.CENTER);

        // A view not yet laid out reports height 0, so show falls back to the 30dp default until
        // the posted measurement replaces it.
        tipsViewHeight = tipsTextView.getHeight();

    }

    /**
     * 更新悬浮视图背景
     */
    private void updateBg() {
        // Called from initTextTips and again on every show, so the background follows the ball if
        // it has changed sides.
        if (floatView.isFloatLeftShow()) {// 显示在屏幕左侧
            tipsTextView.setBackgroundResource(ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_tips_bg_left"));
        } else {// 显示在屏幕右侧
            tipsTextView.setBackgroundResource(ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_tips_bg_right"));
        }
    }

    private void initDialog(Context context) {
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //设置可获取焦点
        setFocusable(true);
        //实现点击其他地方退出当前窗口
        setOutsideTouchable(true);
        //加载背景图
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 需要去除边框

        updateTransitionState(floatView.isFloatLeftShow());
    }

    public void updateTransitionState(boolean isLeft) {
        // 更新动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Fade fade = new Fade();

            setEnterTransition(fade); // 展示动画
            setExitTransition(fade); // 退出动画
        } else {
            // 设置弹窗显示 & 退出动画
            setAnimationStyle(android.R.style.Animation_Toast);
        }
    }

    public void show(View parentView) {
        updateBg();
        boolean isLeftShow = floatView.isFloatLeftShow();
        int floatX = floatView.getFloatPosition()[0]; // 获取悬浮球坐标
        int floatY = floatView.getFloatPosition()[1]; // 获取悬浮球坐标
        int floatSize = floatView.getFloatSize();
        int offset = ScreenUtils.dip2px(context,5); // 往右偏移
        // Reset to the fixed 170dp on every show, replacing any width read by the constructor's
        // posted runnable.
        tipsViewWidth = ScreenUtils.dip2px(context, FLOAT_DIALOG_WIDTH);
        if (tipsViewHeight <=0) { // 高度尚未测得时使用默认高度
            tipsViewHeight = ScreenUtils.dip2px(context,FLOAT_DIALOG_HEIGHT);
        }
        Logger.d("tipsViewHeight1:" + tipsViewHeight + ",floatHeight:" + floatSize);
        // Left-side ball: the tips start 5dp past the ball's right edge, or at 0 when the ball is
        // partly off screen. Vertically they are centred on the ball: with floatY 300, floatSize
        // 120 and height 90, centerY = 300 + 60 - 45 = 315.
        int leftPx = floatX + floatSize + offset; // 展示在右侧
        int centerY = floatY + floatSize/2 - tipsViewHeight/2;
        if (floatX < 0) {
            leftPx = 0;
        }

        int rightX = FloatViewManager.screenWidth - floatSize/2;
        int leftX = 5;
        int baseX = isLeftShow ? leftX : rightX;
        if (!isLeftShow) { // 右侧显示时，文本从右向左进行出现
            // Right-side ball: with screenWidth 1080, floatSize 120, a 510px tips width and a 15px
            // offset, x = 1080 - 60 - 510 - 120 - 15 = 375.
            rightX = FloatViewManager.screenWidth - floatSize/2 - tipsViewWidth - floatSize - offset;
        }
        // For a ball at or above the top edge, y is pinned to half the ball plus 5px; for
        // floatSize 120 that is 65.
        if (floatY <= 0) { // 保证完整显示
            centerY = floatSize/2 + 5;
        }

        Logger.d("TextTipsView show() x:" + baseX + ",y:" + floatY + ",tipsViewHeight:" + tipsViewHeight + ",floatHeight:" + floatSize);
        showAtLocation(parentView, Gravity.TOP | Gravity.LEFT, isLeftShow ? leftPx : rightX, centerY);
    }

    public void setVouchersCount(int vouchersCount) {
        this.vouchersCount = vouchersCount;
        updateVouchers(vouchersCount);
    }

    public int getVouchersCount() {
        return vouchersCount;
    }

    private void updateVouchers(int vouchersCount) {
        // 填充文字并染色
        mTipsSpan = new SpannableString("您还有" + vouchersCount + "张优惠券没有使用");
        // Rebuilt rather than edited, because the number of digits, and with it the span end,
        // changes with the count.
        mTipsSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFDAF2D")), 3, String.valueOf(vouchersCount).length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (tipsTextView != null) {
            tipsTextView.setText(mTipsSpan);
        }
    }
}
