/*
 * Holds the settings for an in-game floating ball and its menu: whether the ball shows, which
 * screen edge it sits on and how far down it sits, which optional menu entries appear, the page
 * URLs for some of those entries, and a red-dot badge flag for each entry. All state lives in
 * private instance fields with plain getter and setter pairs, so callers can read or write them in
 * any order. No setter checks or converts its input, and no method reads one field to derive
 * another.
 */
package com.lanrato.h5gamessdk.floatview;

public class FloatConfig {

    /**
     * These page-type codes run 1 to 10 with no repeats, so each menu page can be identified by a
     * single int. No method in this class reads them.
     */
    public final static int FLOAT_PAGETYPE_USER = 1;
    public final static int FLOAT_PAGETYPE_GIFT = 2;
    public final static int FLOAT_PAGETYPE_SERVICE = 3;
    public final static int FLOAT_PAGETYPE_NOTICE = 4;
    public final static int FLOAT_PAGETYPE_ACTIVITY = 5;
    public final static int FLOAT_PAGETYPE_VOUCHERS = 6;
    public final static int FLOAT_PAGETYPE_BBS = 7;

    /**
     * Codes 8, 9 and 10 continue the same sequence after the first seven, so the next free code
     * would be 11.
     */
    public final static int FLOAT_PAGETYPE_WX_GZH = 8;

    public final static int FLOAT_PAGETYPE_MSG = 9;
    public final static int FLOAT_PAGETYPE_DOWNLOAD = 10;

    /**
     * setFloatSide stores any int unchanged, so a value such as 0 or 3 is kept even though only 1
     * and 2 carry a meaning here.
     */
    private int floatSide = 1;//悬浮球在哪一侧，默认右侧，1右2左
    /**
     * With the default of 5 the ball sits 5 percent of the way down the screen. setFloatY does no
     * clamping, so a value of 150 would be stored as 150.
     */
    private int floatY = 5;//悬浮球屏幕Y轴位置百分比
    /**
     * This is the only display switch that starts as true; every per-entry flag below it starts as
     * false.
     */
    private boolean isShowFloat = true;//是否显示悬浮球，默认显示
    private boolean isFloatShowWelfares = false;//是否显示福利二维码，默认不显示
    private boolean isFloatShowBBS = false;// 默认不显示论坛
    private boolean isFloatShowActivity = false;// 默认不显示活动
    private boolean isFloatShowShare = false;// 默认不显示分享
    private boolean isFloatShowWX = false;// 默认不显示公众号
    private boolean isFloatShowDownload = false; // 默认不显示下载

    //各个悬浮按钮对应的H5地址
    private String floatWalfaresQRcodeUrl = "";
    /**
     * The URL fields start as empty strings, so each getter returns "" rather than null until its
     * setter runs. A setter called with null stores null.
     */
    private String floatShareQrcodeUrl = "";
    private String floatBbsUrl = "";
    private String floatActivityUrl = "";
    private String floatWXUrl = "";


    /**
     *  红点显示控制
     */
    private boolean isFloatShowUserRedDot = false;// 默认不显示个人中心红点
    /**
     * Each badge flag is stored separately from the matching show flag. For example,
     * setFloatShowBBSRedDot(true) keeps true even while isFloatShowBBS is false.
     */
    private boolean isFloatShowGiftRedDot = false;// 默认不显示礼包红点
    private boolean isFloatShowNewsRedDot = false;// 默认不显示新闻红点
    private boolean isFloatShowActivityRedDot = false;// 默认不显示活动红点
    private boolean isFloatShowWelfaresRedDot = false;// 默认不显示福利红点
    private boolean isFloatShowBBSRedDot = false;// 默认不显示论坛红点
    private boolean isFloatShowDownloadRedDot = false;// 默认不显示下载红点

    /**
     * The WeChat entry's show flag and its URL are separate fields, so showing the entry does not
     * require floatWXUrl to be non-empty.
     */
    public boolean isFloatShowWX() {
        return isFloatShowWX;
    }

    public void setFloatShowWX(boolean floatShowWX) {
        isFloatShowWX = floatShowWX;
    }

    public String getFloatWXUrl() {
        return floatWXUrl;
    }

    public void setFloatWXUrl(String floatWXUrl) {
        this.floatWXUrl = floatWXUrl;
    }

    public String getFloatWalfaresQRcodeUrl() {
        return floatWalfaresQRcodeUrl;
    }

    public void setFloatWalfaresQRcodeUrl(String floatWalfaresQRcodeUrl) {
        this.floatWalfaresQRcodeUrl = floatWalfaresQRcodeUrl;
    }

    public String getFloatBbsUrl() {
        return floatBbsUrl;
    }

    public void setFloatBbsUrl(String floatBbsUrl) {
        this.floatBbsUrl = floatBbsUrl;
    }

    public String getFloatActivityUrl() {
        return floatActivityUrl;
    }

    public void setFloatActivityUrl(String floatActivityUrl) {
        this.floatActivityUrl = floatActivityUrl;
    }

    public int getFloatSide() {
        return floatSide;
    }

    /**
     * This writes the field directly, so the next getFloatSide call returns exactly the value
     * passed in.
     */
    public void setFloatSide(int floatSide) {
        this.floatSide = floatSide;
    }

    public int getFloatY() {
        return floatY;
    }

    public void setFloatY(int floatY) {
        this.floatY = floatY;
    }

    /**
     * The getter drops the "Float" prefix that the per-entry flag getters use, but it reads the
     * same kind of field.
     */
    public boolean isShowFloat() {
        return isShowFloat;
    }

    public void setShowFloat(boolean showFloat) {
        isShowFloat = showFloat;
    }

    public boolean isFloatShowWelfares() {
        return isFloatShowWelfares;
    }

    public void setFloatShowWelfares(boolean floatShowWelfares) {
        isFloatShowWelfares = floatShowWelfares;
    }

    public boolean isFloatShowBBS() {
        return isFloatShowBBS;
    }

    public void setFloatShowBBS(boolean floatShowBBS) {
        isFloatShowBBS = floatShowBBS;
    }

    public boolean isFloatShowActivity() {
        return isFloatShowActivity;
    }

    public void setFloatShowActivity(boolean floatShowActivity) {
        isFloatShowActivity = floatShowActivity;
    }

    public boolean isFloatShowShare() {
        return isFloatShowShare;
    }

    public void setFloatShowShare(boolean floatShowShare) {
        isFloatShowShare = floatShowShare;
    }

    /**
     * The share QR-code URL has its own show flag, isFloatShowShare, and the two are set
     * independently.
     */
    public String getFloatShareQrcodeUrl() {
        return floatShareQrcodeUrl;
    }

    public void setFloatShareQrcodeUrl(String floatShareQrcodeUrl) {
        this.floatShareQrcodeUrl = floatShareQrcodeUrl;
    }

    public boolean isFloatShowDownload() {
        return isFloatShowDownload;
    }

    public void setFloatShowDownload(boolean floatShowDownload) {
        isFloatShowDownload = floatShowDownload;
    }

    /**
     * The badge getters and setters from here on follow one pattern, one pair per badge field, and
     * none of them reads another field.
     */
    public boolean isFloatShowUserRedDot() {
        return isFloatShowUserRedDot;
    }

    public void setFloatShowUserRedDot(boolean floatShowUserRedDot) {
        isFloatShowUserRedDot = floatShowUserRedDot;
    }

    public boolean isFloatShowGiftRedDot() {
        return isFloatShowGiftRedDot;
    }

    public void setFloatShowGiftRedDot(boolean floatShowGiftRedDot) {
        isFloatShowGiftRedDot = floatShowGiftRedDot;
    }

    public boolean isFloatShowNewsRedDot() {
        return isFloatShowNewsRedDot;
    }

    public void setFloatShowNewsRedDot(boolean floatShowNewsRedDot) {
        isFloatShowNewsRedDot = floatShowNewsRedDot;
    }

    public boolean isFloatShowActivityRedDot() {
        return isFloatShowActivityRedDot;
    }

    public void setFloatShowActivityRedDot(boolean floatShowActivityRedDot) {
        isFloatShowActivityRedDot = floatShowActivityRedDot;
    }

    public boolean isFloatShowWelfaresRedDot() {
        return isFloatShowWelfaresRedDot;
    }

    public void setFloatShowWelfaresRedDot(boolean floatShowWelfaresRedDot) {
        isFloatShowWelfaresRedDot = floatShowWelfaresRedDot;
    }

    public boolean isFloatShowBBSRedDot() {
        return isFloatShowBBSRedDot;
    }

    public void setFloatShowBBSRedDot(boolean floatShowBBSRedDot) {
        isFloatShowBBSRedDot = floatShowBBSRedDot;
    }

    public boolean isFloatShowDownloadRedDot() {
        return isFloatShowDownloadRedDot;
    }

    /**
     * This is the last mutator. After it, toString is the only method left, and it reads fields
     * without changing any.
     */
    public void setFloatShowDownloadRedDot(boolean floatShowDownloadRedDot) {
        isFloatShowDownloadRedDot = floatShowDownloadRedDot;
    }

    @Override
    public String toString() {
        // The dump puts one name:value pair on each line, starting from a leading newline. It adds
        // an extra blank line before the red-dot group and includes no URL fields.
        return "\n [FloatConfig]:" +
                "\n isShowFloat:"+isShowFloat+
                "\n floatSide:"+floatSide+
                "\n floatY:"+floatY+
                "\n isShowFloat:"+isShowFloat+
                "\n isFloatShowWelfares:"+isFloatShowWelfares+
                "\n isFloatShowBBS:"+isFloatShowBBS+
                "\n isFloatShowActivity:"+isFloatShowActivity+
                "\n isFloatShowShare:"+isFloatShowShare+
                "\n isFloatShowWX:"+isFloatShowWX+
                "\n\n isFloatShowUserRedDot:"+isFloatShowUserRedDot+
                "\n isFloatShowGiftRedDot:"+isFloatShowGiftRedDot+
                "\n isFloatShowNewsRedDot:"+isFloatShowNewsRedDot+
                "\n isFloatShowActivityRedDot:"+isFloatShowActivityRedDot+
                "\n isFloatShowWelfaresRedDot:"+isFloatShowWelfaresRedDot+
                "\n isFloatShowBBSRedDot:"+isFloatShowBBSRedDot+
                "\n isFloatShowDownloadRedDot:"+isFloatShowDownloadRedDot
        ;
    }
}
