/*
 * Static wrapper over one private SharedPreferences file that stores strings, booleans and
 * Gson-encoded objects. init must run first, since every read and write except
 * cleanSharedPreference goes through the field it sets.
 */
package com.obtelin.software.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 本地保存的登录状态与设置
 */
public class SharedPreferenceUtil {

    private static final String NAME = "obtelin_prefs";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        // apply writes to disk in the background, while reads see the new value at once.
        preferences.edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        // A missing key reads as an empty string, which getObject treats as no object.
        return preferences.getString(key, "");
    }

    public static void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * 以 JSON 保存对象
     */
    public static void saveObject(String key, Object value) {
        saveString(key, new Gson().toJson(value));
    }

    public static <T> T getObject(String key, Class<T> type) {
        String json = getString(key);
        // An object saved as JSON reads back as a new instance of type; a missing or empty value
        // gives null.
        return json.isEmpty() ? null : new Gson().fromJson(json, type);
    }

    public static void cleanSharedPreference(Context context) {
        context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
