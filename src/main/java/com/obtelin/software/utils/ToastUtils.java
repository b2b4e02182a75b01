/*
 * Shows a toast from any thread: off the main thread it reposts itself to the main looper, then
 * hands the text to the citypicker ToastUtils together with the application context.
 */
package com.obtelin.software.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 无需 Context 的提示，可在任意线程调用；在主线程交给 citypicker 的 ToastUtils 显示。
 */
public class ToastUtils {

    private static Context appContext;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void showToast(final String text) {
        // Calls made before init are dropped without a message.
        if (appContext == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            com.obtelin.software.ui.activity.address.citypicker.utils.ToastUtils.showToast(appContext, text);
        } else {
            mainHandler.post(() -> showToast(text));
        }
    }
}
