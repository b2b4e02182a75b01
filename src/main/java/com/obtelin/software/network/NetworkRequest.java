/*
 * Builds a Retrofit client for Interfaces and caches it in a static field, rebuilding only when
 * the base URL differs from the one the cache was built with. The method is synchronized, so
 * concurrent callers never build two clients for the same URL. Responses are converted with Gson.
 */
package com.obtelin.software.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obtelin.software.common.BuildConfigUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求入口：返回 Interfaces 的 Retrofit 实现，回调在主线程执行。
 * 服务器地址取系统属性 obtelin.base_url，未设置时为 BuildConfigUtils.GEMINI_BASE。
 */
public class NetworkRequest {

    public static final String BASE_URL_PROPERTY = "obtelin.base_url";

    private static Interfaces interfaces;
    private static String baseUrl;

    public static synchronized Interfaces getInstance(Context context) {
        // The property is read on every call, so a changed base URL takes effect on the next
        // getInstance without a restart.
        String url = System.getProperty(BASE_URL_PROPERTY, BuildConfigUtils.GEMINI_BASE);
        if (interfaces == null || !url.equals(baseUrl)) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            interfaces = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build()
                    .create(Interfaces.class);
            // Recorded only after a successful build, so the next call compares against the URL
            // this client actually uses.
            baseUrl = url;
        }
        return interfaces;
    }
}
