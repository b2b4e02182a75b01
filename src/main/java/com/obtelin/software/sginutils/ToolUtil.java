/*
 * Static helpers for reading the installed version name, comparing dotted version strings, and
 * producing the app_id, timestamp and sign fields of a signed request, with the signature hashed
 * by MD5.encode.
 */
package com.obtelin.software.sginutils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obtelin.software.common.BuildConfigUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ToolUtil {

    /**
     * Throws NameNotFoundException if the package manager cannot find this app's own package.
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * 服务器版本 version 是否比本地版本 local 新：按点分段逐段比数字，如 "1.10.0" 比 "1.9.2" 新，
     * 缺的段和不含数字的段按 0 算。
     */
    public static boolean isNewerVersion(String version, String local) {
        // split takes a regex, so the dot is escaped to split on literal dots.
        String[] serverParts = version.split("\\."), localParts = local.split("\\.");
        // Runs to the longer array; missing parts count as 0, so "1.2" and "1.2.0" compare equal.
        for (int i = 0; i < Math.max(serverParts.length, localParts.length); i++) {
            // Example: "1.10.0" against "1.9.2" ties at 1, then 10 beats 9 and returns true.
            long server = i < serverParts.length ? versionPart(serverParts[i]) : 0, mine = i < localParts.length ? versionPart(localParts[i]) : 0;
            if (server != mine) {
                return server > mine;
            }
        }
        // Equal versions are not newer.
        return false;
    }

    private static long versionPart(String part) {
        // Every non-digit is removed: "2beta" gives 2, "rc" gives 0, and "1a2" gives 12; more than
        // 18 or so digits can overflow long and throw NumberFormatException.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * 请求签名：参数加上 app_id、timestamp 按 key 排序拼成 k=v&k=v，末尾接 &key=APP_KEY 取 MD5。
     * 返回 app_id、timestamp、sign 三项，由调用方合并进请求参数。
     */
    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> createLinkString(Context context, Map<String, Object> params) throws Exception {
        // This map becomes the result: it starts with app_id and timestamp and gets sign added at
        // the end.
        Map<String, String> sign = new HashMap<>();
        sign.put("app_id", BuildConfigUtils.APP_ID);
        // Unix time in seconds.
        sign.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));

        // TreeMap orders keys by String natural order, which is case-sensitive (uppercase letters
        // sort before lowercase).
        TreeMap<String, String> sorted = new TreeMap<>(sign);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Null values are left out of the signed string, and any incoming sign entry is
            // skipped so an old signature is not hashed into the new one.
            if (entry.getValue() != null && !"sign".equals(entry.getKey())) {
                sorted.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        StringBuilder link = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            // Separators go only between pairs. Example: params {b=2, a=1} give
            // "a=1&app_id=…&b=2&timestamp=…".
            if (link.length() > 0) {
                link.append('&');
            }
            link.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // The key is appended after the sorted pairs and the whole string is hashed, giving 32
        // lowercase hex characters.
        sign.put("sign", MD5.encode(link + "&key=" + BuildConfigUtils.APP_KEY));
        // The map holds only Strings, so callers must pick V as String or a supertype for reads to
        // be type-correct.
        return (Map<String, V>) (Map<String, ?>) sign;
    }
}
