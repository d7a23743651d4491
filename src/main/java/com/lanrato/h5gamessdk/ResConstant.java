/*
 * Holds, as public final string constants, the resource names the SDK code refers to, grouped by
 * feature: the floating ball, dialogs and styles, splash, login and register screens, user-center
 * fragments, and messages for empty or invalid input and verify-code outcomes.
 */
package com.lanrato.h5gamessdk;

/**
 * 资源文件名字的常量
 */
public class ResConstant {


    /**
     * The floating-ball constants down to SDK_FLOAT_IMG_MENU_LOGO_RIGHT use the prefix
     * sq_sdk_float_ without the h5 segment that almost every later value carries, so a search for
     * sq_h5_sdk_ will not find them.
     */
    public final static String SDK_FLOAT_LAYOUT_SMALL = "sq_sdk_float_layout_small";
    public final static String SDK_FLOAT_LAYOUT_MENU = "sq_sdk_float_layout_menu";
    public final static String SDK_FLOAT_IMG_SMALL_LOGO = "sq_sdk_float_img_small_logo";
    public final static String SDK_FLOAT_LEFT_BLOCK = "sq_sdk_float_left_block";
    public final static String SDK_FLOAT_RIGHT_BLOCK = "sq_sdk_float_right_block";
    public final static String SDK_FLOAT_LAYOUT_MENU_LOGO_LEFT = "sq_sdk_float_layout_menu_logo_left";
    public final static String SDK_FLOAT_LAYOUT_MENU_LOGO_RIGHT = "sq_sdk_float_layout_menu_logo_right";
    public final static String SDK_FLOAT_LAYOUT_USER_CENTER = "sq_sdk_float_layout_user_center";
    public final static String SDK_FLOAT_LAYOUT_KEFU_CENTER = "sq_sdk_float_layout_kefu_center";
    public final static String SDK_FLOAT_LAYOUT_GIFT_CENTER = "sq_sdk_float_layout_gift_center";
    public final static String SDK_FLOAT_LAYOUT_LOGOUT = "sq_sdk_float_layout_logout";
    public final static String SDK_FLOAT_IMG_MENU_LOGO_LEFT = "sq_sdk_float_img_menu_logo_left";
    public final static String SDK_FLOAT_IMG_MENU_LOGO_RIGHT = "sq_sdk_float_img_menu_logo_right";

    public final static String SDK_MAIN_ACTIVITY_LAYOUT = "sq_h5_sdk_main_activity_layout";
    public final static String SDK_DIALOG_REALNAME = "sq_h5_sdk_dialog_realname";
    public final static String SDK_DIALOG_STYLE = "sq_h5_sdk_dialog_style";
    public final static String SDK_DIALOG_STYLE_NOBG = "sq_h5_sdk_dialog_style_nobg";
    public final static String SDK_FULLSCREEN_DIALOG_STYLE = "sq_h5_sdk_fullscreen_dialog_style";
    public final static String SDK_DIALOG_ANTI_ADDICTION = "sq_h5_sdk_dialog_anti_addiction";
    public final static String SDK_DIALOG_UPDATE = "sq_h5_sdk_dialog_update";
    public final static String SDK_DIALOG_GIFT_TIPS_AUTH = "sq_h5_sdk_dialog_gift_tips_auth";
    public final static String SDK_DIALOG_NOTICE = "sq_h5_sdk_dialog_notice";
    public final static String SDK_NETWORK_ERROR = "sq_h5_sdk_network_error";
    public final static String SDK_WEBVIEW = "sq_h5_sdk_webview";
    public final static String SDK_WEBVIEW_LAYOUT = "sq_h5_sdk_webview_layout";


    /**
     * Unlike its neighbours, this value has no sq_ prefix at all, so it is the one name here
     * outside the SDK's naming scheme.
     */
    public final static String SDK_TEST_ACTIVITY = "activity_test";

    public final static String SDK_LAYOUT_IMAGE_SELECT = "sq_h5_sdk_layout_image_select";

    public final static String SDK_UNDERLINE_VIEW_LAYOUT = "sq_h5_sdk_underline_view_layout";

    public final static String SDK_PROGRESSDIALOG_LAYOUT = "sq_h5_sdk_progressdialog_layout";

    public final static String SDK_TOAST_LAYOUT = "sq_h5_sdk_toast_layout";
    public final static String SDK_NORMAL_LOGIN = "sq_h5_sdk_normal_login";

    public final static String SDK_NORMAL_REGISTER = "sq_h5_sdk_normal_register";

    public final static String SDK_ITEM_ACCOUNT_LIST = "sq_h5_sdk_item_account_list";

    public final static String SDK_POP_ACCOUNT_LIST = "sq_h5_sdk_pop_account_list";
    /** 登录 **/
    public final static String SDK_LOGIN = "sq_h5_sdk_login";

    /** 注册 **/
    public final static String SDK_REGISTER = "sq_h5_sdk_register";


    public final static String SDK_LOGIN_SUCCESS = "sq_h5_sdk_login_success";

    public final static String SDK_SPLASH_LAYOUT = "sq_h5_sdk_splash_layout";
    public final static String SDK_SPLASH_MSGS = "sq_h5_sdk_splash_msgs";
    public final static String SDK_SPLASH_NOTICES = "sq_h5_sdk_splash_notices";


    //user center
    public final static String WELCOME_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_welcome_fragment_layout";
    /**
     * These user-center constants end in _NAME instead of starting with SDK_, although their
     * values keep the sq_h5_sdk_ prefix used elsewhere.
     */
    public final static String MAIN_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_main_fragment_layout";
    public final static String NORMAL_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_normal_fragment_layout";
    public final static String PHONE_CODE_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_phone_code_fragment_layout";
    public final static String PHONE_PWD_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_phone_pwd_fragment_layout";
    public final static String PHONE_INIT_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_phone_init_fragment_layout";
    public final static String NORMAL_REG_FRAGMENT_LAYOUT_NAME = "sq_h5_sdk_normal_reg_fragment_layout";

    public final static String SDK_PROGRESS_DIALOG_STYLE = "sq_h5_sdk_progress_dialog_style";

    public final static String SDK_REGISTER_FAIL = "sq_h5_sdk_register_fail";
    public final static String SDK_LOGIN_FAIL = "sq_h5_sdk_login_fail";

    public final static String SDK_NOT_LOGIN = "sq_h5_sdk_not_login";

    public final static String SDK_COUNT_DOWN_LAYOUT = "sq_h5_sdk_count_down_layout";

    public final static String SDK_NOT_READ_USER_AGREEMENT = "sq_h5_sdk_not_read_user_agreement";

    public final static String SDK_FLOAT_MENU = "sq_h5_sdk_float_menu";

    public final static String SDK_ICON_OK = "sq_h5_sdk_icon_ok";

    public final static String SDK_ICON_ERROR = "sq_h5_sdk_icon_error";

    /**
     * The value puts agreement before dialog, the reverse of the sq_h5_sdk_dialog_ order of the
     * neighbouring dialog constants, so a search for that prefix misses it; the constant is
     * spelled AGREENMENT and must be referenced exactly so.
     */
    public final static String SDK_DIALOG_AGREENMENT = "sq_h5_sdk_agreement_dialog";
    public final static String SDK_DIALOG_SAVE_ACCOUNT = "sq_h5_sdk_dialog_save_account";
    public final static String SDK_DIALOG_CDKEY = "sq_h5_sdk_dialog_cdkey";

    /**
     * From here to SDK_PHONE_ERROR the names describe empty or invalid input fields (account,
     * code, phone, password), and the verify-code success, fail and check-fail constants below
     * follow the same outcome-based naming.
     */
    public final static String SDK_ACCOUNT_EMPTY = "sq_h5_sdk_account_empty";

    public final static String SDK_CODE_EMPTY = "sq_h5_sdk_code_empty";
    public final static String SDK_PHONE_EMPTY = "sq_h5_sdk_phone_empty";
    public final static String SDK_PWD_EMPTY = "sq_h5_sdk_pwd_empty";
    public final static String SDK_PHONE_ERROR = "sq_h5_sdk_phone_error";


    public final static String SDK_GET_VERIFY_CODE = "sq_h5_sdk_get_verify_code";

    public final static String SDK_DRAWABLE_LOADING = "sq_h5_sdk_drawable_loading";

    public final static String SDK_ORANGE = "sq_h5_sdk_orange";

    public final static String SDK_BLACK = "sq_h5_sdk_black";

    public final static String SDK_GET_VERIFY_CODE_SUCCESS = "sq_h5_sdk_get_verify_code_success";

    /**
     * This lower-case constant and SDK_REGISTER_SERVICE_TEXT on the next line differ in Java only
     * by letter case, yet their values differ: the lower-case one ends in _text and the upper-case
     * one does not, so pick the field by its value rather than by its name.
     */
    public final static String sdk_register_service_text = "sq_h5_sdk_register_service_text";
    public final static String SDK_REGISTER_SERVICE_TEXT = "sq_h5_sdk_register_service";

    public final static String SDK_ICON_EYE_ON = "sq_h5_sdk_icon_eye_on";

    public final static String SDK_ICON_EYE_OFF = "sq_h5_sdk_icon_eye_off";
    public final static String SDK_GET_VERIFY_CODE_FAIL = "sq_h5_sdk_get_verify_code_fail";

    public final static String SDK_CHECK_VERIFY_CODE_FAIL = "sq_h5_sdk_check_verify_code_fail";

    /**
     * SDK_DIALOG_WEBVIEW, SDK_WEBVIEW and SDK_WEBVIEW_LAYOUT are three distinct constants with
     * three distinct values; none is an alias of another.
     */
    public final static String SDK_DIALOG_WEBVIEW = "sq_h5_sdk_dialog_webview";


}
