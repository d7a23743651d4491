/*
 * Wraps SharedPreferences files opened in MODE_PRIVATE with typed getters and setters, each taking
 * a file name and a key. Each setter builds a one-entry map and hands it to save, which picks the
 * editor method from the value's runtime type and commits synchronously. Doubles and chars have no
 * native slot, so they are stored as strings and parsed back on read. Reading a key with a
 * different type than it was written with throws ClassCastException. Getters fall back to "", 0 or
 * the given default when the key is absent.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * SharePreferences 数据库操作
 */
public class DBUtil {
    public static final String FILE_DEFAULT = "db_usdk_game";
    public static final String KEY_IS_FIRST = "key_is_first";
    public static final String KEY_FIRST_LAUNCH_TIME = "key_first_launch_time";//首次启动时间
    public static final String KEY_FIRST_REQUEST_PERMISSION_TIME = "key_first_request_permission_time";//首次申请权限时间
    public static final String KEY_DONT_SHOW_AGREEMENT_AGAIN = "key_dont_show_agreement_again";//不再显示用户隐私协议
    public static final String KEY_SP_AGREEMENT_OK = "key_sp_agreement_ok";//用户隐私协议
    public static final String KEY_SP_CURRENT_ONLINE_TIME = "key_sp_current_online_time";//用户当前在线时间

    /**
     * A null value reaches putString(key, null), which removes the key.
     */
    public static void setString(Context context, String file, String key, String val) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, val);
        DBUtil.save(context, file, map);
    }

    public static String getString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setBoolean(Context context, String file, String key, boolean val) {
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        map.put(key, val);
        DBUtil.save(context, file, map);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void setLong(Context context, String file, String key, long val) {
        Map<String, Long> map = new HashMap<String, Long>();
        map.put(key, val);
        DBUtil.save(context, file, map);
    }

    public static long getLong(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static void setDouble(Context context, String file, String key, double val) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, String.valueOf(val));
        DBUtil.save(context, file, map);
    }

    /**
     * Parses the string written by setDouble. A missing key reads as 0.0, and a stored string that
     * is not a number throws NumberFormatException.
     */
    public static double getDouble(Context context, String file, String key) {
        return Double.valueOf(context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "0"));
    }

    public static void setInteger(Context context, String file, String key, int val) {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put(key, val);
        DBUtil.save(context, file, map);
    }

    public static int getInteger(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void setCharacter(Context context, String file, String key, char val) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, String.valueOf(val));
        DBUtil.save(context, file, map);
    }

    /**
     * A missing key returns the NUL character from the "\0" default. setCharacter always stores
     * exactly one character, so charAt(0) always has a character to read.
     */
    public static char getCharacter(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "\0").charAt(0);
    }

    /**
     * A null Float fails every instanceof check in save, so it is written through putString(key,
     * null), which removes the key.
     */
    public static void setFloat(Context context, String file, String key, Float val) {
        Map<String, Float> map = new HashMap<String, Float>();
        map.put(key, val);
        DBUtil.save(context, file, map);
    }

    public static float getFloat(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getFloat(key, 0f);
    }

    /**
     * commit writes synchronously, so the removal is on disk when this returns.
     */
    public static void remove(Context context, String file, String key) {
        SharedPreferences.Editor prefs = getEditor(context, file);
        prefs.remove(key);
        prefs.commit();
    }

    public static void saveExtras(Context context, String fileName, Map<String, ?> extra) {
        DBUtil.save(context, fileName, extra);
    }

    /**
     * Returns every entry of the file; the map returned by getAll must not be modified.
     */
    public static Map<String, ?> getExtras(Context context, String fileName) {
        return DBUtil.getSharedPreferences(context, fileName).getAll();
    }

    public static SharedPreferences getSharedPreferences(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context, String file) {
        return getSharedPreferences(context, file).edit();
    }

    /**
     * Checks Integer, Long, Boolean and Float in turn and writes anything else as a String. A
     * value of another type, such as Double, therefore throws ClassCastException before commit,
     * and none of the map's entries is saved. An empty map commits no change.
     */
    private static void save(Context context, String fileName, Map<String, ?> map) {
        SharedPreferences.Editor ed = getEditor(context, fileName);
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String key = entry.getKey();
            Object val = entry.getValue();
            if (val instanceof Integer) {
                ed.putInt(key, (Integer) val);
            } else if (val instanceof Long) {
                ed.putLong(key, (Long) val);
            } else if (val instanceof Boolean) {
                ed.putBoolean(key, (Boolean) val);
            } else if (val instanceof Float) {
                ed.putFloat(key, (Float) val);
            } else {
                ed.putString(key, (String) val);
            }
        }
        ed.commit();
    }

}
