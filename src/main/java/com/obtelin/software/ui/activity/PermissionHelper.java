/*
 * Checks the two storage permissions and requests only the ones not yet granted. When none are
 * missing, applyPermissions calls the listener straight away. Otherwise it starts the system
 * request with code 1001 and does not call the listener itself, so the result arrives in the host
 * activity's onRequestPermissionsResult. Set the listener before applyPermissions, or the
 * all-granted case goes unreported.
 */
package com.obtelin.software.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：检查并申请应用运行所需的权限（保存、下载图像与安装包所用的存储权限）。
 */
public class PermissionHelper {

    /**
     * Lets the host activity match this request in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1001;

    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public interface OnApplyPermissionListener {
        void onAfterApplyAllPermission();
    }

    private final Activity mActivity;
    /**
     * Optional; null means the all-granted case is simply not reported.
     */
    private OnApplyPermissionListener mListener;

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    public void setOnApplyPermissionListener(OnApplyPermissionListener listener) {
        mListener = listener;
    }

    public boolean isAllRequestedPermissionGranted() {
        // Checked again on every call, so a permission revoked in settings shows up here.
        return getDeniedPermissions().isEmpty();
    }

    /**
     * 申请尚未授予的权限；全部已授予时直接通知监听者
     */
    public void applyPermissions() {
        List<String> denied = getDeniedPermissions();
        if (denied.isEmpty()) {
            if (mListener != null) {
                mListener.onAfterApplyAllPermission();
            }
            return;
        }
        // Asks only for the missing permissions; the request is asynchronous and this method
        // returns before the user answers.
        ActivityCompat.requestPermissions(mActivity, denied.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
    }

    private List<String> getDeniedPermissions() {
        List<String> denied = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            // Any state other than PERMISSION_GRANTED counts as denied.
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
