/*
 * Carries ad settings built through the nested Builder: an ad code, whether a cached ad plays
 * automatically, orientation, and a custom extra string. The config has public setters, so its
 * values stay mutable after build().
 */
package com.game.usdk.model;

public class GameUADConfig {

    private String adCde;

    private boolean isAutoPlayCachedAd = false;
    /**
     * 是否横屏，true为横屏，false为竖屏，默认竖屏
     */
    private boolean isHorizontal = false;

    private String mediaExtra = "";

    private GameUADConfig(Builder builder) {
        // adCde stays null unless setAdCde was called on the builder.
        this.adCde = builder.adCde;
        this.isAutoPlayCachedAd = builder.isAutoPlayCachedAd;
        this.isHorizontal = builder.isHorizontal;
        // The builder's mediaExtra has no default, so build() without setMediaExtra sets this to
        // null, replacing the "" from its declaration.
        this.mediaExtra = builder.mediaExtra;
    }
    public String getAdCde() {
        return adCde;
    }

    public void setAdCde(String adCde) {
        this.adCde = adCde;
    }

    public boolean isAutoPlayCachedAd() {
        return isAutoPlayCachedAd;
    }

    public void setAutoPlayCachedAd(boolean autoPlayCachedAd) {
        isAutoPlayCachedAd = autoPlayCachedAd;
    }

    public boolean isHorizontal() {
        return isHorizontal;
    }

    public void setHorizontal(boolean horizontal) {
        isHorizontal = horizontal;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    public void setMediaExtra(String mediaExtra) {
        this.mediaExtra = mediaExtra;
    }

    /**
     * Each setter returns the same builder for chaining. build() copies the current values, so one
     * builder can produce several configs, and later setter calls do not change configs already
     * built.
     */
    public static class Builder {

        private String adCde;

        private boolean isAutoPlayCachedAd = false;
        /**
         * 是否横屏，true为横屏，false为竖屏，默认竖屏
         */
        private boolean isHorizontal = false;

        private String mediaExtra;

        /**
         * 广告code
         */
        public Builder setAdCde(String adCde) {
            this.adCde = adCde;
            return this;
        }

        public Builder setAutoPlayCachedAd(boolean autoPlayCachedAd) {
            this.isAutoPlayCachedAd = autoPlayCachedAd;
            return this;
        }

        /**
         * 是否横屏
         */
        public Builder setHorizontal(boolean horizontal) {
            this.isHorizontal = horizontal;
            return this;
        }

        /**
         * 自定义参数
         */
        public Builder setMediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        public GameUADConfig build() {
            return new GameUADConfig(this);
        }
    }
}
