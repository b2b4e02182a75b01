/*
 * Holds one shared Gson, created together with the singleton on the first getInstance call. It
 * uses that Gson to turn JSON text into a bean, a list of beans or a list of key-sorted maps.
 */
package com.obtelin.software.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Description: Gson工具类
 */
public class GsonUtil {
    private static GsonUtil instance = null;
    private static Gson gson;

    private GsonUtil() {
    }

    public static GsonUtil getInstance() {
        if (instance == null) {
            // Gson is assigned only here, and the instance methods that use it are reachable only
            // through getInstance.
            gson = new GsonBuilder().create();
            instance = new GsonUtil();
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * 转成Bean
     *
     * @param <T>
     * @param content
     * @param type
     * @return
     */
    public <T> T fromJson(String content, Class<T> type) {
        return gson.fromJson(content, type);
    }

    /**
     * json字符串转为list<map<key,value>>
     */
    public ArrayList<TreeMap<String, Object>> fromJsonListMap(String gsonString) {
        ArrayList<TreeMap<String, Object>> list = null;
        // Input must be a JSON array, or getAsJsonArray throws. Each element becomes a TreeMap, so
        // its keys come back sorted, and by Gson's default, numbers become Double.
        JsonArray array = new JsonParser().parse(gsonString).getAsJsonArray();
        list = new ArrayList<TreeMap<String, Object>>();
        for (final JsonElement elem : array) {
            list.add((TreeMap<String, Object>) gson.fromJson(elem,
                    new TypeToken<TreeMap<String, Object>>() {
                    }.getType()));
        }
        return list;
    }

    /**
     * json数组转为list
     */
    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> fromJsonList(String gsonString, Class<T> cls) {
        ArrayList<T> mList = new ArrayList<T>();
        JsonArray array = new JsonParser().parse(gsonString).getAsJsonArray();
        // An empty array yields an empty list rather than null.
        if (array != null && array.size() > 0) {
            for (final JsonElement elem : array) {
                mList.add(gson.fromJson(elem, cls));
            }
        }
        return mList;
    }
}
