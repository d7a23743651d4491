/*
 * Holds channel attribution fields as public strings, each defaulting to "", plus a helper that
 * merges the live channel's fields into a request map.
 */
package com.game.usdk.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.game.usdk.interfaces.IData;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.HashMap;

public class GameUChannel implements IData {
    public static final String PT_TYPE_DEFAULT = "2";
    public static final String PT_TYPE_SQW = "1";



    /**
     *第三方平台
     */
    public String third_platform = "";
    /**
     *渠道标识
     */
    public String pt_code = "";
    /**
     *浏览器标识
     */
    public String browser = "";
    /**
     *平台id
     */
    public String plat_form = "";
    /**
     *渠道来源类型
     */
    public String referer_type = "";
    /**
     *渠道来源
     */
    public String referer = "";
    /**
     *渠道参数
     */
    public String referer_param = "";
    /**
     *关键词
     */
    public String ad_param = "";
    /**
     *广告平台
     */
    public String ad_type = "";
    /**
     * bid
     */
    public String bid = "";
    /**
     * lid
     */
    public String lid = "";
    /**
     * ptid
     */
    public String pt_type = "";
    /**
     * 游戏id
     */
    public String c_game_id = "";
    /**
     * 分销游戏id
     */
    public String fx_c_game_id = "";

    /**
     * Round-trips the current channel from DataReportManager through fastjson into a String map,
     * then uses putAll, so channel keys overwrite any entries with the same name. The map is
     * changed in place and returned. A null argument returns null, but only after the conversion
     * has run.
     */
    public static HashMap wrapperChannelData(HashMap hashMap) {
        String referer_json = JSON.toJSONString(DataReportManager.getInstance().getGameChannel());
        LoggerU.i("wrap channel info, referer_json :" + referer_json);
        HashMap channelFields = JSONObject.parseObject(referer_json, new TypeReference<HashMap<String, String>>() {
        });
        if (hashMap != null) {
            hashMap.putAll(channelFields);
        }
        return hashMap;
    }
}
