/*
 * Copies the activity's screen width, height and density into static fields when init is called;
 * they keep those values until init runs again.
 */
package com.obtelin.software.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

    private static int screenWidth;
    private static int screenHeight;
    private static float density;

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }
}
