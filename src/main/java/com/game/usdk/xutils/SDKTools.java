package com.game.usdk.xutils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.AppUtil;
import com.gamesdk.baselibs.utils.SDKUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Config files in assets and the application's meta-data.
 */
public class SDKTools {

    /**
     * The text of assets/fileName, or null when it cannot be read.
     */
    public static String getAssetConfigs(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // Bytes are decoded only after the whole file is read, so a multibyte character split
            // across two 1024-byte reads stays intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            // A missing file and a failed read both give null. readConfig2Str turns that into "".
            return null;
        }
    }

    /**
     * Like getAssetConfigs, but "" when the file is missing or there is no context.
     */
    public static String readConfig2Str(Context context, String fileName) {
        // A null context gives "" without touching getAssets.
        String content = context == null ? null : getAssetConfigs(context, fileName);
        return content == null ? "" : content;
    }

    /**
     * assets/fileName as a properties map, empty when the file is missing.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        Properties properties = SDKUtil.readPropertites(context, fileName);
        Map<String, String> config = new HashMap<>();
        // stringPropertyNames lists only keys whose key and value are both Strings, so any other
        // entries are left out.
        for (String key : properties.stringPropertyNames()) {
            config.put(key, properties.getProperty(key));
        }
        return config;
    }

    /**
     * The application's meta-data, an empty Bundle when there is none.
     */
    public static Bundle getMetaData(Context context) {
        try {
            // metaData is null when the application declares no meta-data entries.
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                return metaData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh empty Bundle lets callers read keys without a null check.
        return new Bundle();
    }

    /**
     * The name of process pid; for this process the name the system gave it.
     */
    public static String getProcessName(int pid) {
        // Application.getProcessName exists from API 28 and covers only the calling process. Other
        // pids and older systems go through AppUtil.
        if (pid == Process.myPid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return AppUtil.getProcessName(pid);
    }

    public static boolean isNullOrEmpty(String value) {
        // True for null, "" and whitespace-only text such as "   ".
        return TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim());
    }
}
