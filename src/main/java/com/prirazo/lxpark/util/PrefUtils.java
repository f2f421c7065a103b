/*
 * Static wrapper over one private SharedPreferences file. init must run first, since every other
 * method uses the field it sets and throws NullPointerException while that field is null.
 */
package com.prirazo.lxpark.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地偏好存储（SharedPreferences "lxpark"），由 BotongparkApplacation 在启动时用应用上下文初始化。
 */
public class PrefUtils {
    private static final String PREF_NAME = "lxpark";
    private static SharedPreferences sp;

    public static void init(Context context) {
        // The application context keeps the handle independent of whichever component called init;
        // a second call only replaces it.
        sp = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so an immediate
        // getString already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void putFloat(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    public static void removeString(String key) {
        sp.edit().remove(key).apply();
    }
}
