/*
 * The test inflates each layout named in LAYOUT_VIEWS inside a Robolectric activity, looks up each
 * listed id in it and checks the view's class. It then checks that each type:name pair in
 * OTHER_NAMES resolves to a nonzero identifier. All problems are gathered in one list and compared
 * with an empty list at the end, so a single run reports every missing view or resource together.
 * Three spot checks then inflate layouts again to test content the screens rely on.
 */
package com.game.usdk;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.h5gamessdk.ResConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Every layout the screens of both layers inflate by name holds each view the code finds in it,
 * of the type the code casts it to, and every other resource the code looks up by name exists.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesByNameTest {

    /**
     * The trailing space lets this be put in front of another entry string.
     */
    private static final String LOGO = "iv_sdk_logo:com.lanrato.h5gamessdk.view.LogoView ";
    /**
     * Views shared by the normal login and register layouts, which both start with LOGO and this.
     */
    private static final String USER = "tv_go_back:TextView et_login:EditText et_login_pwd:EditText iv_clean iv_clean2 iv_pwd_eye:ImageView btn_user_action:Button ";
    /**
     * Shared by both update layouts; the parts joined by + each begin with a space, so entries
     * stay separated.
     */
    private static final String UPDATE_VIEWS = "img_dialog_close text_dialog_msg:TextView sq_sdk_update_view_init sq_sdk_update_view_downloading"
            + " sq_sdk_update_view_download_finish sq_sdk_update_text_tips sq_sdk_update_img_outer sq_sdk_update_layout_progress"
            + " sq_sdk_update_text_progress:TextView sq_sdk_update_progress_download:ProgressBar btn_ok:Button sq_sdk_update_btn_finish:Button";

    /**
     * Each row is {layout name, entries}; an entry is an id, or id:Class, where a Class without a
     * dot is taken from android.widget. An empty entry string only checks that the layout
     * inflates.
     */
    private static final String[][] LAYOUT_VIEWS = {
            {"gus_layout_splash", ""},
            {"gus_view_splash_layout", "text_splash_notices:TextView text_splash_msgs:TextView"},
            {"gus_view_dialog_agreement", "text_agreement_title:TextView text_agreement_desc:TextView btn_ok:Button btn_exit:Button"},
            {"gus_view_dialog_anti_addiction", "text_addiction_title:TextView text_addiction_content:TextView text_addiction_desc:TextView btn_ok:Button"},
            {"gus_view_dialog_auth_tips", "img_dialog_close text_dialog_msg:TextView btn_ok:Button"},
            {"gus_view_dialog_common", "text_dialog_title:TextView img_dialog_close text_dialog_msg:TextView btn_1:Button btn_2:Button"},
            {"gus_view_dialog_notice", "img_dialog_close text_dialog_msg:TextView btn_ok:Button"},
            {"gus_view_dialog_permission_desc", "text_dialog_title:TextView text_dialog_msg:TextView"},
            {"gus_view_dialog_realname", "img_dialog_close text_dialog_msg:TextView btn_realname et_realname_name:EditText et_realname_idcard:EditText"},
            {"gus_view_dialog_update", UPDATE_VIEWS},
            {"gus_webview_common", "webview_common:com.game.usdk.weidget.ProgressWebView img_webview_back img_webview_close btn_ok:Button"
                    + " text_webview_title:TextView layout_show_again_tips checkbox_show_again:CheckBox text_show_again_tips:TextView"},
            {ResConstant.SDK_MAIN_ACTIVITY_LAYOUT, "iv_close_icon:ImageView fl_activity_content"},
            {ResConstant.MAIN_FRAGMENT_LAYOUT_NAME, LOGO + "tv_go_back:TextView tv_guest_login:TextView tv_phone_login:TextView tv_normal_login:TextView tv_login_tips:TextView"},
            {ResConstant.WELCOME_FRAGMENT_LAYOUT_NAME, "iv_loading:ImageView tv_welcome_user:TextView btn_switch_account:Button"},
            {ResConstant.NORMAL_FRAGMENT_LAYOUT_NAME, LOGO + USER + "layout_account_login iv_account_list et_login_phone:EditText ckb_user_agreement:CheckBox"
                    + " tv_register_service:TextView tv_forget_pwd:TextView tv_go_phone_login:TextView tv_go_account_login:TextView tv_go_register:TextView tv_guest_login:TextView"},
            {ResConstant.NORMAL_REG_FRAGMENT_LAYOUT_NAME, LOGO + USER + "tv_reg_titles layout_reg_register_service ckb_user_agreement:CheckBox tv_register_service:TextView"
                    + " tv_go_phone_login:TextView tv_go_account_login:TextView"},
            {ResConstant.PHONE_INIT_FRAGMENT_LAYOUT_NAME, LOGO + "tv_go_back:TextView btn_user_action:Button et_login_phone:EditText iv_clean"},
            {ResConstant.PHONE_CODE_FRAGMENT_LAYOUT_NAME, LOGO + "tv_go_back:TextView btn_user_action:Button count_down_view:com.lanrato.h5gamessdk.view.CountDownView"
                    + " tv_go_phone_code_login:TextView tv_phone_code_tips:TextView view_register_verify_code_vcview:com.gamesdk.baselibs.view.verifycationcodeview.VerificationCodeView"},
            {ResConstant.PHONE_PWD_FRAGMENT_LAYOUT_NAME, LOGO + "tv_go_back:TextView btn_user_action:Button tv_go_phone_code_login:TextView et_phone_pwd:EditText iv_pwd_eye:ImageView"},
            {ResConstant.SDK_WEBVIEW_LAYOUT, ResConstant.SDK_WEBVIEW + ":wendu.dsbridge.DWebView"},
            {ResConstant.SDK_DIALOG_AGREENMENT, "img_dialog_close btn_ok:Button webview_dialog:wendu.dsbridge.DWebView layout_agreement_switch_nav_index_yszc"
                    + " layout_agreement_switch_nav_index_zcxy view_agreement_switch_nav_index_yszc view_agreement_switch_nav_index_zcxy"},
            {ResConstant.SDK_DIALOG_ANTI_ADDICTION, "text_addiction_title:TextView text_addiction_content:TextView text_addiction_desc:TextView iv_sdk_logo btn_ok:Button"},
            {ResConstant.SDK_DIALOG_NOTICE, "img_dialog_close text_dialog_msg:TextView btn_ok:Button"},
            {ResConstant.SDK_DIALOG_REALNAME, "img_dialog_close text_realname_tips:TextView btn_realname et_realname_name:EditText et_realname_idcard:EditText iv_sdk_logo"},
            {ResConstant.SDK_DIALOG_UPDATE, UPDATE_VIEWS},
            {ResConstant.SDK_DIALOG_WEBVIEW, "img_dialog_close img_dialog_min text_dialog_title:TextView webview_dialog:wendu.dsbridge.DWebView"},
            {ResConstant.SDK_DIALOG_CDKEY, "et_cdkey:EditText btn_ok"},
            {ResConstant.SDK_DIALOG_SAVE_ACCOUNT, "tv_save_account:TextView tv_save_pwd:TextView tv_save_tips btn_ok"},
            {ResConstant.SDK_POP_ACCOUNT_LIST, ""},
            {ResConstant.SDK_ITEM_ACCOUNT_LIST, "tv_account_name:TextView iv_account_delete"},
            {"sq_h5_sdk_float_menu2", "sdk_float_layout_small sdk_float_img_small_logo:ImageView sdk_float_img_redpoint_left:ImageView sdk_float_img_redpoint_right:ImageView"},
            {"sq_h5_sdk_float_dialog", "sdk_float_dialog_btn_logout sdk_float_dialog_btn_close sdk_float_dialog_grid_menu:GridView sdk_float_dialog_tv_vouchers_count:TextView"
                    + " sdk_float_dialog_text_account_name:TextView sdk_float_dialog_text_vouchers:TextView sdk_float_dialog_img_head:ImageView"},
            {"sq_h5_sdk_toast_welcome_layout", "text_welcome_account:TextView"},
    };

    /**
     * Each entry is a resource type, a colon and a name, in the order Resources.getIdentifier
     * needs them after splitting.
     */
    private static final String[] OTHER_NAMES = {
            "style:GameSDKCommonDialog", "style:GameSDKNoTransparentDialog", "style:GameSDKFullScreenDialog", "style:" + ResConstant.SDK_DIALOG_STYLE,
            "string:" + ResConstant.SDK_NOT_LOGIN, "string:" + ResConstant.SDK_LOGIN_FAIL, "string:" + ResConstant.SDK_LOGIN_SUCCESS,
            "string:" + ResConstant.SDK_REGISTER_FAIL, "string:" + ResConstant.SDK_ACCOUNT_EMPTY, "string:" + ResConstant.SDK_PWD_EMPTY,
            "string:" + ResConstant.SDK_PHONE_EMPTY, "string:" + ResConstant.SDK_PHONE_ERROR, "string:" + ResConstant.SDK_CODE_EMPTY,
            "string:" + ResConstant.SDK_NOT_READ_USER_AGREEMENT, "string:" + ResConstant.SDK_GET_VERIFY_CODE_SUCCESS,
            "string:" + ResConstant.SDK_GET_VERIFY_CODE_FAIL, "color:sq_h5_sdk_red",
            "drawable:" + ResConstant.SDK_ICON_EYE_ON, "drawable:" + ResConstant.SDK_ICON_EYE_OFF, "drawable:sq_h5_sdk_floatview_logo",
            "drawable:sq_h5_sdk_floatview_logo2", "drawable:sq_h5_sdk_floatview_logo_hide_left", "drawable:sq_h5_sdk_floatview_logo_hide_right",
            "drawable:sq_h5_sdk_floatview_dialog_icon_userinfo", "drawable:sq_h5_sdk_floatview_dialog_icon_gift",
            "drawable:sq_h5_sdk_floatview_dialog_icon_notice", "drawable:sq_h5_sdk_floatview_dialog_icon_service",
            "drawable:sq_h5_sdk_floatview_dialog_icon_active", "drawable:sq_h5_sdk_floatview_dialog_icon_fuli",
            "drawable:sq_h5_sdk_floatview_dialog_icon_bbs", "drawable:sq_h5_sdk_floatview_dialog_icon_share",
            "drawable:sq_h5_sdk_floatview_dialog_icon_download", "drawable:sq_h5_sdk_drawable_red_point",
            "drawable:sq_h5_sdk_floatview_dialog_tips_bg_left", "drawable:sq_h5_sdk_floatview_dialog_tips_bg_right",
            "drawable:sq_h5_sdk_coupon_tips",
            "dimen:sq_h5_sdk_dialog_logo_visible_padding_top", "color:sq_h5_sdk_accent", "color:sq_h5_sdk_btn_text",
            "color:sq_h5_sdk_shanyan_slogan", "color:sq_h5_sdk_agreement", "drawable:sq_h5_sdk_dialog_bg", "drawable:sq_h5_sdk_close_icon",
            "drawable:sq_h5_sdk_logo", "drawable:sq_h5_sdk_btn_large_bg", "drawable:sq_h5_sdk_checkbox_normal", "drawable:sq_h5_sdk_checkbox_checked",
    };

    @Test
    public void screensFindTheirViewsAndResources() throws Exception {
        // setup() gives a resumed activity, whose context and theme the inflater uses.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Resources res = activity.getResources();
        String pkg = activity.getPackageName();
        List<String> faults = new ArrayList<String>();
        for (String[] layout : LAYOUT_VIEWS) {
            View root;
            // getIdentifier answers 0 for a missing layout, and inflating id 0 throws, so a
            // missing layout is recorded and its views are skipped.
            try {
                root = LayoutInflater.from(activity).inflate(res.getIdentifier(layout[0], "layout", pkg), null, false);
            } catch (Exception e) {
                faults.add(layout[0] + ": " + e);
                continue;
            }
            // Split on runs of spaces, so doubled spaces make no empty tokens; an empty entry
            // string still yields one empty token, skipped below.
            for (String view : layout[1].trim().split(" +")) {
                if (view.isEmpty()) continue;
                String[] idType = view.split(":");
                View found = root.findViewById(res.getIdentifier(idType[0], "id", pkg));
                // Example: "btn_ok:Button" checks android.widget.Button,
                // "webview_common:com.game.usdk.weidget.ProgressWebView" checks that class, and
                // "iv_clean" only checks that some View is found.
                String type = idType.length < 2 ? "android.view.View" : idType[1].contains(".") ? idType[1] : "android.widget." + idType[1];
                // Class.forName throws for an unknown class name, which ends the test at once
                // instead of adding a fault.
                if (found == null || !Class.forName(type).isInstance(found)) {
                    // found is null when the id is absent, and the message then reads "is null".
                    faults.add(layout[0] + ": " + view + " is " + found);
                }
            }
        }
        for (String name : OTHER_NAMES) {
            String[] typeName = name.split(":");
            // getIdentifier answers 0 when no resource of that type and name exists.
            if (res.getIdentifier(typeName[1], typeName[0], pkg) == 0) {
                faults.add(name + " missing");
            }
        }
        // Comparing with an empty list puts every collected fault into the failure message.
        assertEquals(new ArrayList<String>(), faults);

        // The agreement dialog makes links of both titles in the text it is given.
        View agreement = inflate(activity, "gus_view_dialog_agreement");
        // Reads the text as the layout declares it; both bracketed titles must be present in it.
        String desc = ((TextView) agreement.findViewById(res.getIdentifier("text_agreement_desc", "id", pkg))).getText().toString();
        assertEquals(true, desc.contains("《用户协议》") && desc.contains("《隐私政策》"));
        // The float view moves its right red point by RelativeLayout margins.
        View floatView = inflate(activity, "sq_h5_sdk_float_menu2");
        // A parent other than a RelativeLayout would give params without RelativeLayout's margin
        // handling.
        assertEquals(true, floatView.findViewById(res.getIdentifier("sdk_float_img_redpoint_right", "id", pkg)).getLayoutParams() instanceof RelativeLayout.LayoutParams);
        // The welcome screen animates the background of its loading image.
        View welcome = inflate(activity, ResConstant.WELCOME_FRAGMENT_LAYOUT_NAME);
        // The background must be an AnimationDrawable, since the screen animates that drawable.
        assertEquals(true, welcome.findViewById(res.getIdentifier("iv_loading", "id", pkg)).getBackground() instanceof AnimationDrawable);
    }

    /**
     * Same lookup as the loop, without catching, so a missing layout throws and fails the test.
     */
    private static View inflate(Activity activity, String layout) {
        return LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier(layout, "layout", activity.getPackageName()), null, false);
    }
}
