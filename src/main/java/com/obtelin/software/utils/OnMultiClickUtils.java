/*
 * Debounces clicks app-wide by comparing the time since the last accepted click against one
 * second.
 */
package com.obtelin.software.utils;

import android.content.Context;

/**
 * Description: 防止重复点击工具类
 */
public class OnMultiClickUtils {

    private static long lastClickTime;

    private static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * 防止重复快速点击工具类
     * @param context  使用时，传递this
     * @return
     */
    public static boolean isMultiClickClick(Context context){
        boolean isClick = false;
        try {
            long currentTime = System.currentTimeMillis();
            long timeD = currentTime - lastClickTime;
            // A negative gap means the clock went back, so the click is allowed. Rejected clicks
            // leave lastClickTime unchanged and so do not extend the wait.
            if ( timeD >= MIN_CLICK_DELAY_TIME || timeD < 0) {
                isClick = true;
                lastClickTime = currentTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isClick;
    }
}
