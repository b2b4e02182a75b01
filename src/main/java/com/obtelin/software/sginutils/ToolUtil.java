package com.obtelin.software.sginutils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obtelin.software.common.BuildConfigUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ToolUtil {

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * 请求签名：参数加上 app_id、timestamp 按 key 排序拼成 k=v&k=v，末尾接 &key=APP_KEY 取 MD5。
     * 返回 app_id、timestamp、sign 三项，由调用方合并进请求参数。
     */
    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> createLinkString(Context context, Map<String, Object> params) throws Exception {
        Map<String, String> sign = new HashMap<>();
        sign.put("app_id", BuildConfigUtils.APP_ID);
        sign.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));

        TreeMap<String, String> sorted = new TreeMap<>(sign);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null && !"sign".equals(entry.getKey())) {
                sorted.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        StringBuilder link = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (link.length() > 0) {
                link.append('&');
            }
            link.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sign.put("sign", MD5.encode(link + "&key=" + BuildConfigUtils.APP_KEY));
        return (Map<String, V>) (Map<String, ?>) sign;
    }
}
