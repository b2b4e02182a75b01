package com.obtelin.software.ui.activity.address.citypicker.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
	/**
	 * One shared Toast is reused, so repeated calls update and reshow the same instance. It is
	 * made with the application context, so it keeps no activity.
	 */
	public static Toast mToast;
	public static void showToast(Context context, String text) {
        // The first call shows its text even if it is empty. After that, empty text or resId 0 is
        // ignored.
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            mToast.show();
        } else if (!TextUtils.isEmpty(text)) {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    public static void showToast(Context context, int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
            mToast.show();
        }else if (resId != 0) {
            mToast.setText(resId);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.show();
        }
    }
}
