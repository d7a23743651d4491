/*
 * Shows the floating-icon menu as a PopupWindow next to the floating icon, listing account, gift,
 * notice, service and other entries that each open a web page through UrlManager. The constructor
 * inflates the layout, wires the header buttons and builds the menu from the config held by
 * InitConfigManager; show() then places the popup beside the FloatView2 it was given. A menu click
 * dismisses the popup, opens the matching page, reports a click event and clears that entry's red
 * dot in both the grid and the floating icon. Dismissing always asks FloatViewManager to show the
 * floating icon again.
 */
package com.lanrato.h5gamessdk.floatview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.notch.NotchScreenManager;
import com.gamesdk.baselibs.notch.Rom;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 浮标Dialog
 *
 */
public class FloatDialog extends PopupWindow implements View.OnClickListener {

    /**
     * Popup width in dp, turned into pixels by ScreenUtils.dip2px; show() also uses it as the menu
     * width when no measured width is known yet.
     */
    private static final float FLOAT_DIALOG_WIDTH = 300.0f;

    private Context context;
    /**
     * Inflated root layout; it is the popup's content view, and its measured size feeds
     * menuViewWidth and menuViewHeight.
     */
    private View mMenuView;
    private View logoutBtn;
    private View closeBtn;
    private GridView floatMenuGridView;
    private TextView vouchersCountTextView;
    private TextView accountNameTextView;
    private TextView vouchersTextView;
    private ImageView headImg;
    /**
     * Last count passed to setVouchersCount, kept even when it is negative and so not shown.
     */
    private int vouchersCount;
    /**
     * After initMenuListView this is the same list object the adapter holds, so a grid position
     * indexes it directly.
     */
    private ArrayList<FloatMenuItem> mMenuList = new ArrayList<FloatMenuItem>();
    /**
     * Measured pixel size of mMenuView, filled by a posted runnable after layout; both stay 0
     * until it runs, and show() falls back to the dp width when the width is still 0.
     */
    private int menuViewWidth;
    private int menuViewHeight;
    /**
     * Preference key set to true once share is clicked; while false the share entry shows a red
     * dot.
     */
    public static final String KEY_FLOAT_SHARE_ITEM_SHOW = "key_float_share_isClick";
    /**
     * Preference key read into mIsFloatActivityItemClicked when the menu is built.
     */
    public static final String KEY_FLOAT_ACTIVITY_ITEM_SHOW = "key_float_activity_isClick";
    private MenuAdapter menuAdapter;
    private boolean mIsFloatShareItemClicked = false;
    private boolean mIsFloatActivityItemClicked;
    /**
     * Menu config from InitConfigManager; when null no menu entries or adapter are created.
     */
    private FloatConfig floatConfig = null;
    /**
     * Floating icon this popup belongs to; may be null, in which case show() does nothing and the
     * slide direction defaults to left.
     */
    private FloatView2 floatView;

    public ArrayList<FloatMenuItem> getMenuList() {
        return mMenuList;
    }

    /**
     * Replaces the list reference only; the adapter keeps the old list until updateList() pushes
     * the new one.
     */
    public void setMenuList(ArrayList<FloatMenuItem> mMenuList) {
        this.mMenuList = mMenuList;
    }

    @SuppressLint("ClickableViewAccessibility")
    public FloatDialog(final Context context, FloatView2 floatView) {
        // The views are looked up and the content view set before initDialog and initMenuListView
        // run, because both use the grid and popup settings that depend on them.
        super(context);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        this.floatView = floatView;
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        mMenuView = inflater.inflate(ResourceMan.getLayoutId(context, "sq_h5_sdk_float_dialog"), null);

        logoutBtn = mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_btn_logout"));
        closeBtn = mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_btn_close"));
        floatMenuGridView = (GridView) mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_grid_menu"));
        vouchersCountTextView = (TextView) mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_tv_vouchers_count"));
        accountNameTextView = (TextView) mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_text_account_name"));
        vouchersTextView = (TextView) mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_text_vouchers"));
        headImg = (ImageView) mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_img_head"));

        setContentView(mMenuView);

        logoutBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        vouchersTextView.setOnClickListener(this);

        // Shows the display account, or the login account when the display account is empty.
        String show_account = UserInformation.getInstance().getmUser().getShow_account();
        accountNameTextView.setText(TextUtils.isEmpty(show_account) ? UserInformation.getInstance().getmUser().getLogin_account() : show_account);

        // Measured sizes are only valid after a layout pass, so they are read in a posted runnable
        // rather than right after inflation.
        mMenuView.post(new Runnable() {
            @Override
            public void run() {
                menuViewWidth = mMenuView.getMeasuredWidth();
                menuViewHeight = mMenuView.getMeasuredHeight();
            }
        });
        initDialog(context);
        initMenuListView(context);
        // Any dismiss, whether by menu click, header button or outside touch, brings the floating
        // icon back.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                FloatViewManager.getInstance().showFloatView(context);
            }
        });

        // Header image depends on AccountManager's logo flag and picks one of two drawables.
        headImg.setImageResource(ResourceMan.getDrawableId(context,
                AccountManager.getInstance().isShowLogo() ? "sq_h5_sdk_floatview_logo" : "sq_h5_sdk_floatview_logo2"));
    }

    /**
     * Sets a fixed pixel width and content height; focusable plus outside-touchable with a
     * non-null background lets a touch outside close the popup.
     */
    private void initDialog(Context context) {
        // 初始化popupwindown 的 Width , Height
        this.setWidth(ScreenUtils.dip2px(context, FLOAT_DIALOG_WIDTH));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Enter and exit slide from the side the floating icon sits on; with no icon the left edge
        // is used.
        if(floatView == null) {
            updateTransitionState(true);
        } else {
            updateTransitionState(floatView.isFloatLeftShow());
        }
    }

    /**
     * Null check keeps this safe before the views are bound.
     */
    public void updateAccountLabel(String name) {
        if(accountNameTextView != null) {
            accountNameTextView.setText(name);
        }
    }

    /**
     * Sets the same set for enter and exit so the popup leaves the way it came in, e.g.
     * gravityLeft true slides in from and out to the left edge while fading.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void updateTransitionState(boolean gravityLeft) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Slide slideLeft = new Slide();
            Slide slideRight = new Slide();
            slideLeft.setSlideEdge(Gravity.LEFT);
            slideRight.setSlideEdge(Gravity.RIGHT);
            Fade fade = new Fade();
            TransitionSet set = new TransitionSet();
            if (gravityLeft) {
                set.addTransition(slideLeft).addTransition(fade);
            } else {
                set.addTransition(slideRight).addTransition(fade);
            }
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.setDuration(300);
            // 设置窗口进入和退出屏幕的动画
            this.setEnterTransition(set);
            this.setExitTransition(set);
        } else {
            // Below API 23 PopupWindow transitions are unavailable, so the platform Toast
            // animation style is used instead.
            this.setAnimationStyle(android.R.style.Animation_Toast);
        }

    }

    /**
     * 初始化可调用菜单
     *
     * @param context
     */
    private void initMenuListView(Context context) {
        //清空通用菜单列表
        mMenuList.clear();

        // Without a config the method returns early, leaving the grid empty and menuAdapter null,
        // which turns updateList and updateFloatRedPoint into no-ops.
        floatConfig = InitConfigManager.getInstance().getFloatConfig();

        if (floatConfig == null) {
            return;
        }

        mIsFloatShareItemClicked = ApplicationPrefUtils.getBoolean(context, KEY_FLOAT_SHARE_ITEM_SHOW, false);
        mIsFloatActivityItemClicked = ApplicationPrefUtils.getBoolean(context, KEY_FLOAT_ACTIVITY_ITEM_SHOW, false);

        // Each item takes a type index, title, icon, availability flag and, for most, a red-dot
        // flag; the first three are always available.
        FloatMenuItem item1 = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_USERINFO, "帐号", ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_userinfo"), true, floatConfig.isFloatShowUserRedDot());

        FloatMenuItem item2 = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_GIFT, "礼包", ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_gift"), true, floatConfig.isFloatShowGiftRedDot());
        FloatMenuItem item3 = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_NOTICE, "公告", ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_notice"), true, floatConfig.isFloatShowNewsRedDot());
        // Service and the public-account entry take no red-dot argument, and most entries past the
        // first four also need the config flag and a false isNoLogoAndFloatStyle to be available.
        FloatMenuItem item4 = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_SERVICE, "客服", ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_service"), !AccountManager.getInstance().isNoLogoAndFloatStyle());
        FloatMenuItem item5 = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE, "活动", ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_active"), floatConfig.isFloatShowActivity() && !AccountManager.getInstance().isNoLogoAndFloatStyle(), floatConfig.isFloatShowActivityRedDot());
        FloatMenuItem item6 = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_FULI, "优惠券", ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_fuli"), floatConfig.isFloatShowWelfares() && !AccountManager.getInstance().isNoLogoAndFloatStyle(), floatConfig.isFloatShowWelfaresRedDot());
        FloatMenuItem item7 = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_BBS, "论坛", ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_bbs"), floatConfig.isFloatShowBBS() && !AccountManager.getInstance().isNoLogoAndFloatStyle(), floatConfig.isFloatShowBBSRedDot());
        // Share's red dot comes from the preference rather than the config, so it stays until the
        // first share click stores true.
        FloatMenuItem item8 = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_SHARE, "分享", ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_share"), floatConfig.isFloatShowShare() && !AccountManager.getInstance().isNoLogoAndFloatStyle(), !mIsFloatShareItemClicked);
        FloatMenuItem item9 = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_WX, "公众号", ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_share"), floatConfig.isFloatShowWX() && !AccountManager.getInstance().isNoLogoAndFloatStyle());
        FloatMenuItem item10 = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_DOWNLOAD, "下载地址", ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_download"), floatConfig.isFloatShowDownload() && !AccountManager.getInstance().isNoLogoAndFloatStyle(), floatConfig.isFloatShowDownloadRedDot());

        mMenuList.add(item1);
        mMenuList.add(item2);
        mMenuList.add(item3);
        mMenuList.add(item4);
        mMenuList.add(item5);
        mMenuList.add(item6);
        mMenuList.add(item7);
        mMenuList.add(item8);
        mMenuList.add(item9);
        mMenuList.add(item10);

        // The list always holds ten items here, so splitListData returns a non-null list; copying
        // it back keeps mMenuList the same object the adapter will hold.
        ArrayList list = splitListData(mMenuList);
        mMenuList.clear();
        mMenuList.addAll(list);

        menuAdapter = new MenuAdapter(mMenuList);
        floatMenuGridView.setAdapter(menuAdapter);
        floatMenuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismiss runs first, which also triggers the listener that shows the floating
                // icon again.
                dismiss();
                Bundle paramBundle = new Bundle();
                // Position maps into mMenuList, which is the sorted and filtered list the adapter
                // displays, so the item under the finger is read.
                int clickItemId = mMenuList.get(position).getIndex();

                if (clickItemId == FloatMenuItem.FLOAT_MENU_INDEX_USERINFO) {
                    // Clearing the config flag makes the red dot stay off for this entry the next
                    // time the menu is built.
                    floatConfig.setFloatShowUserRedDot(false);
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_USER), "帐号", paramBundle);
                    reportClickData("37sdk-accounts-icon");

                } else if (clickItemId == FloatMenuItem.FLOAT_MENU_INDEX_GIFT) {
                    floatConfig.setFloatShowGiftRedDot(false);
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_GIFT), "礼包", paramBundle);
                    reportClickData("37sdk-Gift-icon");

                } else if (clickItemId == FloatMenuItem.FLOAT_MENU_INDEX_NOTICE) {
                    floatConfig.setFloatShowNewsRedDot(false);
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_NOTICE), "公告", paramBundle);
                    reportClickData("37sdk-Notice-icon");

                } else if (clickItemId == FloatMenuItem.FLOAT_MENU_INDEX_SERVICE) {
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_SERVICE), "客服", paramBundle);
                    // The service entry has no config red-dot flag, so instead the floating icon's
                    // red-point state is cleared directly.
                    if (floatView != null) {
                        floatView.updateFloatRedPointState(false, 3);
                    }
                    reportClickData("37sdk-kf-icon");

                } else if (clickItemId == FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE) {
                    floatConfig.setFloatShowActivityRedDot(false);
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_ACTIVITY), "活动", paramBundle);
                    reportClickData("37sdk-activity-icon");

                } else if (clickItemId == FloatMenuItem.FLOAT_MENU_INDEX_FULI) {
                    floatConfig.setFloatShowWelfaresRedDot(false);
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_VOUCHERS), "优惠券", paramBundle);
                    reportClickData("37sdk-Coupon-icon");

                } else if (clickItemId == FloatMenuItem.FLOAT_MENU_INDEX_BBS) {
                    floatConfig.setFloatShowBBSRedDot(false);
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_BBS), "论坛", paramBundle);
                    reportClickData("37sdk-forum-icon");

                } else if (clickItemId == FloatMenuItem.FLOAT_MENU_INDEX_WX) {
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_WX_GZH), "公众号", paramBundle);
                    reportClickData("37sdk-gzh-icon");

                } else if (clickItemId == FloatMenuItem.FLOAT_MENU_INDEX_SHARE) {
                    // Share opens the QR-code URL from the config rather than a page built by
                    // UrlManager.
                    startWebView(floatConfig.getFloatShareQrcodeUrl(), "分享", paramBundle);
                    reportClickData("37sdk-share-icon");

                } else if (clickItemId == FloatMenuItem.FLOAT_MENU_INDEX_DOWNLOAD) {
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_DOWNLOAD), "下载地址", paramBundle);
                    reportClickData("37sdk-download-icon");
                }

                /**
                 * 点击之后更新红点显示
                 */
                InitConfigManager.getInstance().updateRedDotRecord(clickItemId);
                // Runs for every click, including entries with no red dot of their own.
                updateFloatRedPoint(menuAdapter, clickItemId);
            }
        });
    }

    /**
     * 每次点击，隐藏对应菜单项的红点，并刷新悬浮图标的红点
     *
     * @param adapter
     * @param index
     */
    private void updateFloatRedPoint(MenuAdapter adapter, int index) {
        Logger.i("updateFloatRedPoint():" + index);

        // Adapter is null when the config was missing at build time; nothing is updated then.
        if (adapter == null) {
            return;
        }


        // The flag is kept only for a click on share, so the share red dot stays until share is
        // opened.
        if (index == FloatMenuItem.FLOAT_MENU_INDEX_SHARE) {
            ApplicationPrefUtils.setBoolean(context, KEY_FLOAT_SHARE_ITEM_SHOW, true);
        }

        //隐藏被点击菜单项的红点
        for (FloatMenuItem floatMenuItem : mMenuList) {
            if (floatMenuItem.getIndex() == index) {
                floatMenuItem.setShowRedPoint(false);
            }
        }

        // Lets the floating icon recompute its own red dot from the new state.
        if (floatView != null) {
            floatView.checkFloatRedPoint();
        }

        adapter.setList(mMenuList);
        // Invalidated rather than changed makes the grid drop its current views and rebuild every
        // cell.
        adapter.notifyDataSetInvalidated();

    }


    /**
     * 更新优惠券数量
     *
     * @param vouchersCount
     */
    public void setVouchersCount(int vouchersCount) {
        this.vouchersCount = vouchersCount;
        // Negative values are stored but leave the label as it was; e.g. 3 shows as "（3）" and
        // makes the label visible.
        if (vouchersCountTextView != null && vouchersCount >= 0) {
            vouchersCountTextView.setVisibility(View.VISIBLE);
            vouchersCountTextView.setText(String.format("（%s）", vouchersCount));
            Logger.d("FloatDialog update setVouchersCount:" + vouchersCount);
        }
        mMenuView.postInvalidate();
    }

    public int getVouchersCount() {
        return vouchersCount;
    }


    /**
     * Sorts the given list in place by ascending index, then returns a new list holding only
     * available items; an empty or null input yields null. For example, indexes 5, 1, 3 with item
     * 3 unavailable give 1, 5.
     */
    private synchronized ArrayList splitListData(ArrayList<FloatMenuItem> listData) {
        if ((listData != null) && (listData.size() > 0)) {
            // 以Index从小到大进行排序 -- 然后进行过滤 -- 排除掉不可用的 menu
            Collections.sort(listData, new Comparator<FloatMenuItem>() {
                @Override
                public int compare(FloatMenuItem lhs, FloatMenuItem rhs) {
                    // Subtraction is used as the comparison; it holds while index values stay
                    // small enough not to overflow.
                    return lhs.getIndex() - rhs.getIndex();
                }
            });

            ArrayList<FloatMenuItem> newList = new ArrayList<>();
            for (FloatMenuItem floatMenuItem : listData) {
                if (floatMenuItem.isAvailable()) {
                    newList.add(floatMenuItem);
                }
            }
            return newList;
        }
        return null;
    }

    /**
     * Reads the cached display account, falling back to the login account when nothing is cached.
     */
    public void notifyUpdate() {
        //Get show account from cache
        String show_account = ApplicationPrefUtils.getString(SDKAppManager.getInstance().getContext(), "SHOW_ACCOUNT",
                UserInformation.getInstance().getmUser().getLogin_account());
        updateAccountLabel(show_account);
    }

    /**
     * Used after setMenuList, or after items change, to make the grid redraw from getMenuList().
     */
    public void updateList() {
        if (menuAdapter != null) {
            menuAdapter.setList(getMenuList());
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Each header action dismisses the popup first, so the floating icon reappears before the
        // next step.
        if (v == vouchersTextView) {
            this.dismiss();
            startWebView(UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_VOUCHERS), "优惠券", null);
            reportClickData("37sdk-Coupon-icon");
        } else if (v == logoutBtn) {
            this.dismiss();
            // Callback id 6 is fetched from CallbackManager and handed to the logout call; the app
            // context must be an Activity or the cast throws.
            BaseGameSDKCallback logoutCallback = CallbackManager.getInstance().getCallback(6);
            new SQGamesSDKImpl().sdkLogout((Activity) SDKAppManager.getInstance().getContext(), true, logoutCallback);
            // After starting logout, posts the switch-account event and reports the click.
            SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_SWITCH_ACCOUNT);
            reportClickData("37sdk-switch-icon");
        } else if (v == closeBtn) {
            this.dismiss();
        }
    }


    /**
     * Grid adapter; item ids are the menu indexes, and each cell is a code-built RelativeLayout
     * holding a centred label with a top icon and a small red dot in its top-right corner.
     */
    class MenuAdapter extends BaseAdapter {

        private ArrayList<FloatMenuItem> menuList;

        public void setList(ArrayList<FloatMenuItem> list) {
            this.menuList = list;
        }

        public MenuAdapter(ArrayList<FloatMenuItem> list) {
            this.setList(list);
            Logger.d("处理后adapter size:" + menuList.size());
        }

        @Override
        public int getCount() {
            return menuList.size();
        }

        @Override
        public Object getItem(int position) {
            return menuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return menuList.get(position).getIndex();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FloatMenuItem bean = menuList.get(position);
            ViewHolder vh = null;
            if (convertView == null) {
                // The outer popup's content view supplies the context for building cells.
                Context mContext = getContentView().getContext();
                RelativeLayout itemView = new RelativeLayout(mContext);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);

                itemView.setLayoutParams(lp);
                convertView = itemView;

                TextView label = new TextView(mContext);
                label.setTextColor(Color.rgb(255, 255, 255));
                label.setTextSize(12);
                label.setGravity(Gravity.CENTER);

                label.setCompoundDrawablePadding(ScreenUtils.dip2px(mContext, 4));

                //添加水平居中显示的文字
                RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                itemParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                itemView.addView(label, itemParams);

                //添加图标右上角的红点
                ImageView shareRedPointImg = new ImageView(mContext);
                shareRedPointImg.setImageResource(ResourceMan.getDrawableId(mContext, "sq_h5_sdk_drawable_red_point"));

                // Red dot is 8 dp square, 3 dp in from the top and right of the cell.
                RelativeLayout.LayoutParams shareRedPointImgParams = new RelativeLayout.LayoutParams(ScreenUtils.dip2px(mContext, 8), ScreenUtils.dip2px(mContext, 8));
                shareRedPointImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                shareRedPointImgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                shareRedPointImgParams.rightMargin = ScreenUtils.dip2px(mContext, 3);
                shareRedPointImgParams.topMargin = ScreenUtils.dip2px(mContext, 3);

                itemView.addView(shareRedPointImg, shareRedPointImgParams);

                // The holder is stored as the tag so recycled cells reuse their label and dot
                // without new lookups.
                vh = new ViewHolder(shareRedPointImg, label);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Dot is shown only when the item is both available and flagged; it is set on every
            // call so a recycled cell does not keep the previous item's dot.
            vh.shareRedPointImg.setVisibility(bean.isAvailable() && bean.isShowRedPoint() ? View.VISIBLE : View.GONE);

            vh.itemView.setText(bean.getMenuTitle());
            // The icon is set on every call, so a recycled cell shows the icon of its new item.
            Drawable drawable = convertView.getContext().getResources().getDrawable(bean.getMenuResId());
            // Compound drawables need explicit bounds; the drawable's minimum size is used.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            vh.itemView.setCompoundDrawables(null, drawable, null, null);
            return convertView;
        }

        private final class ViewHolder {
            ImageView shareRedPointImg;
            TextView itemView;

            ViewHolder(ImageView shareRedPointImg, TextView itemView) {
                this.shareRedPointImg = shareRedPointImg;
                this.itemView = itemView;
            }
        }

    }

    public void startWebView(String url, String title, Bundle params) {
        if (StringVerifyUtil.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        UrlManager.getInstance().startWebView(context, url, title, params);
    }

    /**
     * Needs the floating icon's side, position and size, so it returns without showing when there
     * is none.
     */
    public void show(final View parent) {
        if(floatView == null) {
            return;
        }

        final boolean gravityLeft = floatView.isFloatLeftShow();

        // Only the y coordinate of the icon is used; x is recomputed below from the side and
        // widths.
        int[] point = floatView.getFloatPosition();
        int x = point[0];

        int[] pointY = floatView.getFloatPosition();
        int y = pointY[1];

        int floatRealSize = floatView.getFloatSize();

        // Landscape is decided from the requested orientation of the app context, which must be an
        // Activity.
        int nRequestedOrientation = ((Activity) SDKAppManager.getInstance().getContext()).getRequestedOrientation();
        boolean isLandscape = nRequestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || nRequestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

        // VIVO和OPPO或非刘海屏使用可见宽度，其余刘海屏使用getScreenRealWidth
        if (Rom.isOppo() || Rom.isVivo()
                || !NotchScreenManager.getInstance(context).isNotch()) {
            FloatViewManager.screenWidth = ScreenUtils.getScreenVisibleWidth(context);
        } else {
            FloatViewManager.screenWidth = ScreenUtils.getScreenRealWidth(context);
        }

        // On the left side x starts from 0; on the right it starts from the screen's right edge.
        int screenWidth = gravityLeft ? 0 : FloatViewManager.screenWidth;
        // 限制菜单的y坐标在屏幕范围内
        int menuY = y;
        // Keeps the popup inside the screen vertically. E.g. with screenHeight 1920 and
        // menuViewHeight 600, y 1500 exceeds 1320 and becomes 1315, and y 0 or less becomes 5.
        if(y <= 0) {
            menuY = 5;
        }

        if(y > FloatViewManager.screenHeight - menuViewHeight) {
            menuY = FloatViewManager.screenHeight - menuViewHeight - 5;
        }
        // Status bar height is only used as an offset in landscape.
        int statusBarHeight = isLandscape ? ScreenUtils.getStatusHeight(context) : 0;
        int notchOffset = 0;
        if (!gravityLeft) {
            // If the posted measure has not run yet, the dp width is used, which matches the popup
            // width set in initDialog.
            if (menuViewWidth <= 0) {
                menuViewWidth = ScreenUtils.dip2px(FloatDialog.this.getContentView().getContext(), FLOAT_DIALOG_WIDTH);
            }
            // Places the popup left of the icon. E.g. width 1080, menu 900 px and icon 150 px give
            // x = 1080 - 900 - 150 = 30.
            x = screenWidth - menuViewWidth - floatRealSize;
        } else {
            // On the left side the popup starts just right of the icon, and in landscape the notch
            // offset may be added.
            x = floatRealSize;
            notchOffset = statusBarHeight;
        }

        // 如果是刘海屏 横屏模式 还需要加上状态栏的高度
        if (NotchScreenManager.getInstance(context).isNotch()) {
            if(Rom.isOppo() || Rom.isVivo()) {
                x += 0;
            } else {
                x += notchOffset;
            }
        }

        // Coordinates are from the top-left of the parent's window, matching the LEFT | TOP
        // gravity.
        this.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x, menuY);
        reportClickData("37sdk-assistant-icon");
    }

    /**
     * Any exception, such as the context not being an Activity, is caught and printed so reporting
     * never breaks the click handling.
     */
    private void reportClickData(String eventId) {
        try {
            Activity activity = (Activity) SDKAppManager.getInstance().getContext();
            DataReportManager.getInstance().reportFloatClickEvent(activity, eventId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
