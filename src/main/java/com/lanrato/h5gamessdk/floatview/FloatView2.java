/*
 * A draggable floating icon, shown in a PopupWindow over the host activity's content, that snaps
 * to the left or right screen edge and after a pause shrinks into a half-hidden arrow.
 * TouchListener reads the icon's touches: a drag moves the window through updateViewPosition and
 * FloatViewManager.updateWindow, while a tap posts a click message that opens FloatDialog. A
 * per-instance main-looper Handler runs the timed states: the half-hide 3.5 s after release, and a
 * voucher tip that appears after 0.5 s and hides 2.5 s later. mParams holds the window position,
 * isLeftShow the docked side and isFloatViewStatic whether the icon may be half-hidden. The y
 * position and side are saved to preferences on release and read back in initParams; the
 * constructor's context must be an Activity.
 */
package com.lanrato.h5gamessdk.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.ScreenUtils;
import com.gamesdk.baselibs.utils.VersionUtils;

public class FloatView2 extends PopupWindow implements IFloat {
    /**
     * Message codes for mHander; each one matches a case in handleMessage below.
     */
    private static final int MSG_STATIC_ALPHA_HIDE = 1000;
    private static final int MSG_STATIC_FLOAT_CLICK = 1001;
    private static final int MSG_STATIC_FLOAT_SHOW_TIPS = 1002;
    private static final int MSG_STATIC_FLOAT_HIDE_TIPS = 1003;

    /**
     * Shared by every instance; set by setTextTipVouchersCount and read again when each tip or
     * click message is handled, not when it was posted.
     */
    public static int vouchersCount = 0;
    private Handler mHander;
    private Activity activity;
    private Context context;
    private ViewGroup mParentView;
    private ImageView mRightRedPoint;
    private ImageView mLeftRedPoint;

    /**
     * Current touch point in screen pixels, with the status bar height taken off y.
     */
    private float xInScreen;
    public float yInScreen;
    /**
     * Touch point at ACTION_DOWN, compared with the current point on ACTION_UP to tell a tap from
     * a drag.
     */
    private float xDownInScreen;
    private float yDownInScreen;
    /**
     * Offset of the finger inside the icon, subtracted so the window does not jump under the
     * finger when a drag starts.
     */
    private float xInView;
    public float yInView;

    /**
     * Set on init and after every position update.
     */
    private long mFloatViewLastMoveTime = System.currentTimeMillis();

    /**
     * Window position with the origin at the top-left; x is 0 when docked left and screen width
     * minus 50 dp when docked right.
     */
    private WindowManager.LayoutParams mParams;

    private View mFloatLayout;

    private View smallFloatLayout;
    private ImageView smallFloatImg;

    private boolean isLeftShow = true;
    /**
     * True while the icon rests and may be half-hidden; a drag, a tap, or the end of the half-hide
     * animation clears it.
     */
    private boolean isFloatViewStatic = true;
    private boolean isTipsShowed = false;
    /**
     * Set only when a red-dot show or hide animation ends, not when it starts.
     */
    private boolean isFloatRedPointShow = false;
    private FloatDialog floatDialog;
    private SpannableString mTipsSpan;
    private TextTipsView textTipsView;

    public FloatView2(Context context) {
        super(context);
        init(context);

    }

    public FloatView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Order matters: initView must run first, because the red-dot and logo steps use the views it
     * finds.
     */
    private void init(Context context) {
        this.context = context;
        // Throws ClassCastException when the context is not an Activity.
        this.activity = (Activity) context;

        initView(context);
        initParams();
        initFloatHander();
        initShowFloatView();
        initFloatRedPoint();
        initTextTips(vouchersCount);
    }

    public void initView(Context context) {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //透明背景，无背景颜色
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFloatLayout = inflater.inflate(ResourceMan.getLayoutId(context, "sq_h5_sdk_float_menu2"), null);

        // The first child of the decor view is the anchor for showAtLocation, for the dialog and
        // for the tip.
        mParentView = (ViewGroup) ((ViewGroup) ((Activity) context).getWindow().getDecorView()).getChildAt(0);

        Logger.i("init float view");

        smallFloatLayout = findView("sdk_float_layout_small");
        smallFloatImg = (ImageView) findView("sdk_float_img_small_logo");
        smallFloatImg.setVisibility(View.VISIBLE);
        // The listener sits on the image, so only touches on the logo drag or tap the float.
        smallFloatImg.setOnTouchListener(new TouchListener());

        mLeftRedPoint = (ImageView) findView("sdk_float_img_redpoint_left");
        mRightRedPoint = (ImageView) findView("sdk_float_img_redpoint_right");

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mFloatLayout);

        // mParams is still null here, so updateFloatLogo changes the image but skips resizing the
        // popup.
        updateFloatLogo(false);
    }

    //初始化红点
    private void initFloatRedPoint() {
        Logger.i("initFloatRedPoint()");
        mLeftRedPoint.setVisibility(View.GONE);
        mRightRedPoint.setVisibility(View.GONE);
        // Only marks the share dot until the preference flag is set; floatDialog is still null at
        // this point, so only the outer dot is animated.
        if (InitConfigManager.getInstance()
                .getFloatConfig()
                .isFloatShowShare()
            && !ApplicationPrefUtils.getBoolean(context, FloatDialog.KEY_FLOAT_SHARE_ITEM_SHOW, false)) {
            // 只有第一次显示，分享红点提醒 ,点击后不再显示
            updateFloatRedPointState(true, FloatMenuItem.FLOAT_MENU_INDEX_SHARE);
        }
        // Called afterwards, so its show or hide is the last animation started on the outer dot,
        // and the config alone decides it.
        checkFloatRedPoint();
    }

    /** 检测红点显示设置，完全以配置为准 */
    public void checkFloatRedPoint() {
        FloatConfig floatConfig = InitConfigManager.getInstance().getFloatConfig();

        //有个别功能打开了红点设置，就显示主红点，由于功能都有开关设置，下级只是配置了红点设置，而功能没开启，则不会显示红点
        boolean isShowOuterRedPoint = floatConfig.isFloatShowUserRedDot()
                || floatConfig.isFloatShowGiftRedDot()
                || floatConfig.isFloatShowNewsRedDot()
                || (floatConfig.isFloatShowActivity() && floatConfig.isFloatShowActivityRedDot())
                || (floatConfig.isFloatShowBBS() && floatConfig.isFloatShowBBSRedDot())
                || (floatConfig.isFloatShowWelfares()&&floatConfig.isFloatShowWelfaresRedDot());

        if (isShowOuterRedPoint) {
            // Index -1 animates only the outer dot and leaves the menu items alone.
            updateFloatRedPointState(true, -1);
        } else {
            updateFloatRedPointState(false, -1);
        }
    }

    @Override
    public FloatDialog getFloatDialog() {
        return floatDialog;
    }

    private void initParams() {
        // 设置LayoutParams(全局变量）相关参数
        if (mParams == null) {
            mParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        //以屏幕左上角为原点，设置x、y初始值
        //优先级：缓存设置值（上次记录的用户使用最后的位置值） > 配置
        int floatSide = InitConfigManager.getInstance().getFloatConfig().getFloatSide();
        // A stored value of 1 means left and any other value means right; updateViewPosition
        // stores 1 or 2. The config side is the fallback when nothing is stored.
        setFloatShowSide(ApplicationPrefUtils.getInt(context,
                "KEY_FLOAT_SIDE",
                floatSide) == 1);
        if (!isFloatLeftShow()) {
            // Right dock: screen width minus the 50 dp icon; at 1080 px wide and density 3 this is
            // 1080 - 150 = 930.
            mParams.x = FloatViewManager.screenWidth - getFloatSize();
        } else {
            mParams.x = 0;
        }

        Logger.i("initParams，isFloatLeftShow():" + isFloatLeftShow() + ",mParams.x:" + mParams.x);

        // The property is a whole-number percent of screen height, default 17; parseInt throws
        // NumberFormatException on text that is not a number. Example: height 2000 gives 2000 * 17
        // / 100 = 340, multiplying before dividing so the integer result keeps precision.
        String floatViewPercent =
                SDKUtil.readPropertites(context, "game.cfg")
                        .getProperty("SDK_CONFIG_FLOATVIEW_VERTICAL_PERSENT",
                                "17");
        //默认高度为屏幕高度的17%
        int initHeight = ScreenUtils.getScreenHeight(context) * Integer.parseInt(floatViewPercent) / 100;

        // A y saved after an earlier drag wins over the computed default.
        mParams.y = ApplicationPrefUtils.getInt(context,
                "KEY_FLOAT_Y",
                initHeight);
        //设置悬浮窗口长宽数据
        mParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

    }

    /**
     * 初始化FloatHandler
     */
    private void initFloatHander() {
        // Each float has its own handler, so a float that is gone keeps no reference from a
        // static field, and its messages reach only itself.
        mHander = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every case runs on the main looper, so the views can be changed here directly.
                switch (msg.what) {
                    case MSG_STATIC_ALPHA_HIDE:
                        Logger.i("MSG_STATIC_ALPHA_HIDE");
                        // The flag is checked again on delivery: a drag or tap between posting and
                        // now cleared it, and the half-hide is then dropped.
                        if (smallFloatLayout != null && isFloatViewStatic) {
                            if (smallFloatLayout.getVisibility() != View.VISIBLE) {
                                switchFloatShow(true);
                            }
                            // Half the measured width, doubled again in the translation, so the
                            // icon slides its full width toward the edge; a 150 px icon moves 150
                            // px while it shrinks.
                            int leftWidth = smallFloatImg.getMeasuredWidth() / 2;
                            if (isLeftShow) {
                                smallFloatLayout.animate()
                                                .alpha(0.6f)
                                                .translationX(-leftWidth * 2)
                                                .scaleX(0.1f)
                                                .scaleY(0.1f)
                                                .setInterpolator(new AccelerateInterpolator())
                                                .setListener(new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        super.onAnimationEnd(animation);
                                                        // The end listener clears the static flag, then
                                                        // updateFloatLogo(true) swaps in the arrow and
                                                        // narrows the popup to 25 dp.
                                                        isFloatViewStatic = false;
                                                        updateFloatLogo(true);
                                                    }
                                                });
                            } else {
                                // The right side starts from translation 0 before sliding right by
                                // the full width.
                                smallFloatLayout.setTranslationX(0);
                                smallFloatLayout.animate()
                                                .alpha(0.6f)
                                                .scaleX(0.2f)
                                                .scaleY(0.2f)
                                                .translationX(leftWidth * 2)
                                                .setInterpolator(new AccelerateInterpolator())
                                                .setListener(new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        super.onAnimationEnd(animation);
                                                        isFloatViewStatic = false;
                                                        updateFloatLogo(true);
                                                    }
                                                });
                            }
                        }
                        break;

                    case MSG_STATIC_FLOAT_CLICK:
                        Logger.i("MSG_STATIC_FLOAT_CLICK");
                        //更新悬浮窗控件数据
                        updateViewPosition(true);
                        // updateViewPosition(true) above has just posted a 3.5 s half-hide through
                        // handleFloatStaticStatus; removing it keeps the icon whole while the
                        // dialog opens.
                        mHander.removeMessages(MSG_STATIC_ALPHA_HIDE);
                        // The dialog is made on the first tap and reused after that, so
                        // getFloatDialog returns null until then.
                        if (floatDialog == null) {
                            floatDialog = new FloatDialog(context, FloatView2.this);
                        }
                        floatDialog.setVouchersCount(vouchersCount);
                        // A tap while the dialog is already open changes only the position;
                        // otherwise the full logo comes back and the static flag is cleared, so no
                        // half-hide runs behind the dialog.
                        if (!floatDialog.isShowing()) {
                            updateFloatLogo(false);
                            isFloatViewStatic = false;
                            floatDialog.updateTransitionState(isFloatLeftShow());
                            floatDialog.show(mParentView);
                        }
                        break;

                    case MSG_STATIC_FLOAT_SHOW_TIPS:
                        Logger.i("MSG_STATIC_FLOAT_SHOW_TIPS");
                        // Made lazily here or in setTextTipVouchersCount, whichever runs first.
                        if (textTipsView == null) {
                            textTipsView = new TextTipsView(context, vouchersCount, FloatView2.this);
                        }
                        if (vouchersCount > 0) {
                            if (isShowing()) {
                                //调整位置
                                mParams.x = !isFloatLeftShow()
                                        ? FloatViewManager.screenWidth - getFloatSize()
                                        : 0;
                                // Before the tip, the icon is docked again, its animation state
                                // reset and the window moved, so the tip lines up with a full-size
                                // icon.
                                isFloatViewStatic = true;
                                resetFloatViewState();
                                FloatViewManager.getInstance().updateWindow(mParams);
                                isTipsShowed = true;
                                // Cancels a pending half-hide so the icon stays whole while the
                                // tip shows.
                                mHander.removeMessages(MSG_STATIC_ALPHA_HIDE);
                                textTipsView.show(mParentView);
                                Logger.i(" show float text tips OK! ");
                                //2.5s后隐藏
                                mHander.sendEmptyMessageDelayed(MSG_STATIC_FLOAT_HIDE_TIPS, 2500);
                            } else {
                                Logger.w(" show float text tips ignore! float is not showing!");
                            }
                        } else {
                            Logger.w(" show float text tips ignore! vouchers count is 0 !");
                        }
                        break;

                    case MSG_STATIC_FLOAT_HIDE_TIPS:
                        Logger.i("MSG_STATIC_FLOAT_HIDE_TIPS");
                        // Returns when the tip is already gone, so no new half-hide is posted from
                        // here.
                        if (!textTipsView.isShowing()) {
                            return;
                        }
                        if (textTipsView != null) {
                            textTipsView.dismiss();
                        }
                        // After the tip closes, the half-hide restarts with the short 0.5 s delay,
                        // but only if the icon is still at rest.
                        if (isFloatViewStatic) {
                            alphaHideSmallFloat();
                        }
                        break;
                }
            }
        };
    }


    /**
     * 更新悬浮窗图标
     * @param isHide 是否为悬浮窗半隐藏状态
     */
    private void updateFloatLogo(boolean isHide) {
        // Needs both views; without them neither the image nor the popup size changes.
        if (smallFloatImg == null) {
            return;
        }

        if (smallFloatLayout == null) {
            return;
        }

        int leftWidth = smallFloatImg.getMeasuredWidth() / 2;

        if (isHide) {
            // 隐藏时，logo换成箭头
            smallFloatImg.setImageResource(ResourceMan.getDrawableId(
                    context, isLeftShow ? "sq_h5_sdk_floatview_logo_hide_right" : "sq_h5_sdk_floatview_logo_hide_left"));
            // The listener is cleared first; otherwise the half-hide end listener would run again
            // after this animation and call this method in a loop. The layout returns to
            // translation 0 and scale 1 behind the arrow image.
            smallFloatLayout.animate().setListener(null)
                            .translationX(0)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setInterpolator(new AccelerateDecelerateInterpolator());
        } else {
            // 显示时，logo换成原有logo
            smallFloatImg.setImageResource(ResourceMan.getDrawableId(
                    context, AccountManager.getInstance().isShowLogo() ? "sq_h5_sdk_floatview_logo" : "sq_h5_sdk_floatview_logo2"));
            // Scale is set directly, with no animation, when the full logo returns.
            smallFloatLayout.setScaleX(1f);
            smallFloatLayout.setScaleY(1f);
        }

        // Skipped while mParams is null, which is the case during initView. Example at density 3
        // docked right: width 75 px half-hidden and x = 1080 - 75 = 1005.
        if (mParams != null && mRightRedPoint != null) {
            // Width is 25 dp when half-hidden and 50 dp otherwise; the right-edge x takes off the
            // same width, so the icon's right edge touches the screen edge.
            update(isLeftShow ? 0 : FloatViewManager.screenWidth - ScreenUtils.dip2px(context, isHide ? 25 : 50),
                    mParams.y,
                    ScreenUtils.dip2px(context, isHide ? 25 : 50),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams lparam = (RelativeLayout.LayoutParams) mRightRedPoint.getLayoutParams();
            // The dot's margin follows the icon width, 10 dp when narrow and 30 dp when full.
            lparam.leftMargin = ScreenUtils.dip2px(context, isHide ? 10 : 30);
            mRightRedPoint.setLayoutParams(lparam);
        }
    }

    /**
     * 更新悬浮窗里面的个人中心label
     * @param account
     */
    public void updateFloatDialogAccountLabel(String account) {
        if (floatDialog != null) {
            floatDialog.updateAccountLabel(account);
        }
    }

    /**
     * 更新悬浮窗右上角的红点
     * @param isShow 是否显示小红点
     * @param menuItemIndex -1为主悬浮窗的主红点，其它情况下为设置子item的红点，其顺序与menuItems对应，从0开始
     */
    public void updateFloatRedPointState(boolean isShow, int menuItemIndex) {
        // The dot on the side away from the docked edge is used: docked left means the right dot.
        final View smallFloatPoint = isLeftShow ? mRightRedPoint : mLeftRedPoint;
        if (isShow) {
            smallFloatPoint.setVisibility(View.VISIBLE);
            // The show fades in from 0 after 600 ms, and scale is set back to 1 because a previous
            // hide leaves it at 0.
            smallFloatPoint.setAlpha(0f);
            smallFloatPoint.animate()
                           .alpha(1f)
                           .setStartDelay(600)
                           .scaleX(1f)
                           .scaleY(1f)
                           .setInterpolator(new AccelerateInterpolator())
                           .setListener(new AnimatorListenerAdapter() {
                               @Override
                               public void onAnimationEnd(Animator animation) {
                                   super.onAnimationEnd(animation);
                                   isFloatRedPointShow = true;
                               }
                           });
        } else {
            // The hide sets its start delay back to 0 because the animator keeps the 600 ms delay
            // of an earlier show.
            smallFloatPoint.setAlpha(1f);
            smallFloatPoint.animate()
                           .alpha(0f)
                           .scaleX(0f)
                           .scaleY(0f)
                           .setStartDelay(0)
                           .setInterpolator(new AccelerateInterpolator())
                           .setListener(new AnimatorListenerAdapter() {
                               @Override
                               public void onAnimationEnd(Animator animation) {
                                   super.onAnimationEnd(animation);
                                   // The dot becomes GONE only after the fade ends.
                                   smallFloatPoint.setVisibility(View.GONE);
                                   isFloatRedPointShow = false;
                               }
                           });
        }

        // A non-negative index also marks the matching menu item in the dialog.
        if (menuItemIndex >= 0) {
            updateFloatDialogMenuListItemRedPoint(menuItemIndex, isShow);
        }
    }

    /**
     * 更新悬浮窗菜单数据里的小红点配置
     * @param index 对应的第几个设置小红点的位置，其顺序与menuItems对应，从0开始
     * @param isShowRedPoint 是否显示小红点
     */
    private void updateFloatDialogMenuListItemRedPoint(int index, boolean isShowRedPoint) {
        if (index == -1) {
            return;
        }

        // Does nothing until the dialog exists, or when the index is past the end of the list; the
        // index must follow the menu list order.
        if (floatDialog != null
                && floatDialog.getMenuList() != null
                && floatDialog.getMenuList().size() > 0
                && index < floatDialog.getMenuList().size()) {
            floatDialog.getMenuList().get(index).setShowRedPoint(isShowRedPoint);
            floatDialog.updateList();
        }
    }

    /**
     * 获取悬浮窗显示的位置X,Y坐标值
     * @return int[]{x,y}
     */
    public int[] getFloatPosition() {
        // A new array each call, holding the position last written to mParams.
        return new int[]{mParams.x, mParams.y};
    }

    public boolean isFloatLeftShow() {
        return isLeftShow;
    }

    public int getFloatSize() {
        // A fixed 50 dp, so 150 px at density 3; used as the docked width when placing the icon at
        // the right edge.
        return ScreenUtils.dip2px(context, 50);
    }

    /**
     * 初始化显示悬浮窗图片
     */
    private void initShowFloatView() {
        if (smallFloatImg == null) {
            return;
        }
        // Marks the icon as at rest; the half-hide timer itself is started by startFloatView
        // through handleFloatStaticStatus.
        updateLastFloatViewMoveTime();
        isFloatViewStatic = true;
    }

    private void initTextTips(int vouchers) {
        // The span runs from index 3 to 4 plus the number of digits, so it covers the count and
        // the character after it; for 12 vouchers it covers indices 3 to 6, that is "12张".
        mTipsSpan = new SpannableString("您还有" + vouchers + "张优惠券没有使用");
        mTipsSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFDAF2D")),
                3,
                4 + String.valueOf(vouchers).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textTip = new TextView(context);
        textTip.setText(mTipsSpan);
        if (isLeftShow) {
            textTip.setBackgroundResource(ResourceMan.getDrawableId(context, "sdk_floatview_dialog_tips_bg_left"));
        } else {
            textTip.setBackgroundResource(ResourceMan.getDrawableId(context, "sdk_floatview_dialog_tips_bg_right"));
        }
    }

    /**
     * 延迟显示优惠券提示
     */
    private synchronized void showTextTips() {
        if (mHander != null) {
            // The tip appears after 500 ms; when the message runs, it checks again that the count
            // is positive and the popup is showing.
            mHander.sendEmptyMessageDelayed(MSG_STATIC_FLOAT_SHOW_TIPS, 500);
        }
    }

    /**
     * 漂浮窗延迟半隐藏
     */
    private void alphaHideSmallFloat() {
        Logger.i("alphaHideSmallFloat todo ...");
        // Short 0.5 s delay, used after a tip closes; a release uses 3.5 s instead.
        mHander.sendEmptyMessageDelayed(MSG_STATIC_ALPHA_HIDE, 500);
    }

    private void updateLastFloatViewMoveTime() {
        mFloatViewLastMoveTime = System.currentTimeMillis();
    }

    private void handleMenuFloatShow(boolean isLeftShow) {
        setFloatShowSide(isLeftShow);
    }

    public void setFloatShowSide(boolean isLeftShow) {
        this.isLeftShow = isLeftShow;
    }

    private void switchFloatShow(boolean isSmallFloatShow) {
        Logger.d("switchFloatShow,isSmallFloatShow:" + isSmallFloatShow);
        // GONE removes the icon from layout, VISIBLE brings it back.
        smallFloatLayout.setVisibility(isSmallFloatShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 根据资源名查找控件
     */
    private View findView(String resName) {
        // Lookup errors are printed and null is returned; findViewById also returns null for an id
        // that is not in the inflated layout.
        try {
            return mFloatLayout.findViewById(ResourceMan.getResourceId(context, resName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns true for every event, so the icon keeps the whole gesture and the view below
            // gets none of it.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    xInView = event.getX();
                    yInView = event.getY();
                    xDownInScreen = event.getRawX();
                    // The top of the visible frame is taken off the y values so that they match
                    // the window's y.
                    yDownInScreen = event.getRawY() - getStatusBarHeight();

                    // The current point starts equal to the down point, so a tap with no move
                    // measures as zero distance.
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY() - getStatusBarHeight();
                    debugFloatPosition("ACTION_DOWN");
                    break;

                case MotionEvent.ACTION_MOVE:
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY() - getStatusBarHeight();
                    // While dragging, the window follows the finger without snapping or saving.
                    updateViewPosition(false);
                    debugFloatPosition("ACTION_MOVE");
                    break;

                case MotionEvent.ACTION_UP:

                    // A tap is a release less than 10 px from the down point on both axes; down at
                    // (500,300) and up at (506,295) gives 6 and 5, which counts as a click.
                    if (Math.abs(Math.abs(xDownInScreen) - Math.abs(xInScreen)) < 10 &&
                            Math.abs(Math.abs(yDownInScreen) - Math.abs(yInScreen)) < 10) {
                        //如果移动极小，算作点击事件！
                        Logger.i("float click! ");

                        // A tap also snaps the icon to the nearer edge: at 1080 px wide, x above
                        // 540 docks right.
                        if (xInScreen > FloatViewManager.screenWidth / 2) {
                            mParams.x = FloatViewManager.screenWidth
                                    - getFloatSize();
                            handleMenuFloatShow(false);
                        } else {
                            mParams.x = 0;
                            handleMenuFloatShow(true);
                        }

                        FloatViewManager.getInstance().updateWindow(mParams);
                        // The click handler calls updateViewPosition(true) again and opens the
                        // dialog.
                        mHander.sendEmptyMessage(MSG_STATIC_FLOAT_CLICK);

                    } else {
                        // A real drag snaps, saves the position and starts the half-hide timer.
                        updateViewPosition(true);
                    }
                    debugFloatPosition("ACTION_UP");
                    break;
            }
            return true;
        }

    }

    /**
     * 更新悬浮控件位置
     * @param isUp 标识是否是松手触发
     */
    public void updateViewPosition(boolean isUp) {

        int screenWidthDiff = ScreenUtils.screenWidthDiffSize(context);
        // The x offset is the status bar height when screenWidthDiff is positive; otherwise it is
        // screenWidthDiff itself, so zero or negative.
        int offsetY = screenWidthDiff > 0 ? ScreenUtils.getStatusHeight(context) : screenWidthDiff;

        // Example: finger at x 600, 40 px into the icon, offset 0 gives x 560.
        mParams.x = (int) (xInScreen - offsetY - xInView);
        mParams.y = (int) (yInScreen - yInView);
        // Any move ends the rest state and cancels a pending half-hide.
        isFloatViewStatic = false;
        mHander.removeMessages(MSG_STATIC_ALPHA_HIDE);

        if (isUp) {
            // The half width is an integer compared with a float; when x equals it exactly,
            // neither branch runs, so x keeps the dragged value and the side does not change.
            if (xInScreen < FloatViewManager.screenWidth / 2) {
                mParams.x = 0;
                isLeftShow = true;
            } else if (xInScreen > FloatViewManager.screenWidth / 2) {
                mParams.x = FloatViewManager.screenWidth - getFloatSize();
                isLeftShow = false;
                if (VersionUtils.isUpOrEqualVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                    smallFloatLayout.setTranslationX(0);
                }
            }

            // A negative y is moved up to 0.
            if (mParams.y < 0) {
                mParams.y = 0;
            }
            writeFloatLog("updateViewPosition() x:" + mParams.x + ",y:" + mParams.y + ",isUp:" + isUp);

            try {
                // Saves y and side (1 left, 2 right) for initParams on the next start; a failure
                // is printed and the window still moves.
                ApplicationPrefUtils.setInt(context, "KEY_FLOAT_Y", mParams.y);
                ApplicationPrefUtils.setInt(context,
                        "KEY_FLOAT_SIDE",
                        isFloatLeftShow() ? 1 : 2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Marks the icon at rest and posts the 3.5 s half-hide.
            handleFloatStaticStatus();
        }

        // Runs on drags too, so a half-hidden icon grows back to full size as soon as it is
        // touched.
        resetFloatViewState();
        updateLastFloatViewMoveTime();
        FloatViewManager.getInstance().updateWindow(mParams);
    }


    /**
     * 恢复悬浮窗动画状态（缩放、透明度、旋转、平移）
     */
    private void resetFloatViewState() {
        if (VersionUtils.isUpOrEqualVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            // The listener is cleared before cancelling, so the half-hide end callback cannot run
            // and bring the arrow logo back.
            smallFloatLayout.animate().setListener(null).cancel();
            smallFloatLayout.setScaleX(1.0f);
            smallFloatLayout.setScaleY(1.0f);
            smallFloatLayout.setAlpha(1.0f);
            smallFloatLayout.setRotation(0.0f);
            smallFloatLayout.setTranslationX(0f);
            updateFloatLogo(false);
        }
    }

    /**
     * 设置悬浮窗静止，然后开始延迟半隐藏
     */
    private void handleFloatStaticStatus() {
        isFloatViewStatic = true;
        // The dots are swapped to the side away from the new edge only while a dot is shown.
        if (isFloatRedPointShow) {
            mLeftRedPoint.setVisibility(isLeftShow ? View.GONE : View.VISIBLE);
            mRightRedPoint.setVisibility(isLeftShow ? View.VISIBLE : View.GONE);
        }

        // The half-hide is posted 3.5 s after the icon comes to rest.
        mHander.sendEmptyMessageDelayed(MSG_STATIC_ALPHA_HIDE, 3500);
    }

    private void writeFloatLog(String log) {
        Logger.d("[floatview] " + log);
    }

    private void debugFloatPosition(String log) {
    }

    private int getStatusBarHeight() {
        // Reads the top of the visible display frame of the SDK's current context, which must be
        // an Activity for the cast to succeed.
        Rect frame = new Rect();
        ((Activity) SDKAppManager.getInstance().getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(
                frame);
        return frame.top;
    }

    @Override
    public void setTextTipVouchersCount(int textCount) {
        // Changes the count for every instance; a positive count schedules the tip and zero only
        // logs.
        vouchersCount = textCount;
        if (textTipsView == null) {
            textTipsView = new TextTipsView(context, textCount, this);
        }
        textTipsView.setVouchersCount(textCount);
        if (textCount > 0) {
            showTextTips();
        } else {
            Logger.w(" show float text tips ignore! vouchers count is 0 !");
        }
    }

    @Override
    public void notifyUpdate() {
        // Passes the update on only after the dialog has been made.
        if (floatDialog != null) {
            floatDialog.notifyUpdate();
        }
    }

    @Override
    public void startFloatView(Activity activity) {
        // Only the context is replaced; activity and mParentView still refer to the constructor's
        // activity.
        this.context = activity;
        // Shown at the mParams position with top-left gravity, and only when not already showing;
        // the half-hide is posted either way.
        if (mParentView != null && !isShowing()) {
            writeFloatLog("startFloatView() x:" + mParams.x + ",y:" + mParams.y);
            showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, mParams.x, mParams.y);
        }
        handleFloatStaticStatus();
    }

    @Override
    public void stopWatchDog() {
    }

    @Override
    public void hideView() {
        if (mHander != null) {
            // All pending messages are removed first, so no delayed half-hide or tip runs after
            // dismissal.
            mHander.removeCallbacksAndMessages(null);
        }
        // Dismisses only while showing and while the constructor's activity is still running.
        if (activity != null && isShowing() && SDKUtil.isActivityRunning(activity)) {
            dismiss();
        }
    }

}
