// Stand-in for RongCloud's push-permission helper (not served by any registry): checks that the app
// may post notifications. If it may, onAreadlyOpened; if not, onBeforeShowDialog and, unless that
// returns true, a dialog offering the app's notification settings (onGoToSetting) or cancel (onFailed).
package io.rong.pushperm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

public class RongPushPremissionsCheckHelper {

    private static final String PERMISSION = "android.permission.POST_NOTIFICATIONS";

    public static void checkPermissionsAndShowDialog(final Activity activity, final ResultCallback callback) {
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            callback.onAreadlyOpened(PERMISSION);
            return;
        }
        if (callback.onBeforeShowDialog(PERMISSION)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("请打开通知权限，以便及时收到消息")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onGoToSetting(PERMISSION);
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onFailed(PERMISSION, ResultCallback.FailedType.CANCELED);
                    }
                })
                .setCancelable(false)
                .show();
    }
}
