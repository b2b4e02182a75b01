/*
 * Connectivity check run before network work; it warns the user with a toast when there is no
 * connected network.
 */
package com.obtelin.software.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obtelin.software.R;
import com.obtelin.software.utils.ToastUtils;

public class Tools {

    /**
     * 网络是否可用，不可用时提示
     */
    public static boolean checkNetwork(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // An active network that is still connecting counts as offline, so it shows the toast and
        // returns false.
        if (info != null && info.isConnected()) {
            return true;
        }
        ToastUtils.showToast(activity.getString(R.string.uchat_no_network));
        return false;
    }
}
