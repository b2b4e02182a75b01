// Stand-in for Huawei's HMS Scan Kit (not served by any registry): startScan opens ScanPictureActivity
// (which reads the code from a chosen picture instead of the camera) for a result: RESULT_OK with the
// HmsScan under "SCAN_RESULT", or RESULT_CANCELED.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {

    public static void startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        Intent intent = new Intent(activity, ScanPictureActivity.class);
        intent.putExtra(ScanPictureActivity.EXTRA_SCAN_TYPES, options == null ? new int[0] : options.scanTypes);
        activity.startActivityForResult(intent, requestCode);
    }
}
