/*
 * Holds the data of the init reply in two public nested objects, either of which stays null when
 * it is not set. toString prints the whole object as JSON.
 */
package com.game.usdk.model;

import com.alibaba.fastjson.JSON;

/**
 * The data of the init config reply: {updateConfig{updateUrl,updateMsg}, noticeConfig{title,msg}}.
 */
public class GameURespOfInit {
    public UpdateConfig updateConfig;
    public NoticeConfig noticeConfig;

    public UpdateConfig getUpdateConfig() {
        return updateConfig;
    }

    public NoticeConfig getNoticeConfig() {
        return noticeConfig;
    }

    @Override
    public String toString() {
        // Serialized with fastjson, so the output includes both configs, or null for a missing
        // one.
        return JSON.toJSONString(this);
    }

    public static class UpdateConfig {
        public String updateUrl;
        public String updateMsg;
    }

    public static class NoticeConfig {
        public String title;
        public String msg;
    }
}
