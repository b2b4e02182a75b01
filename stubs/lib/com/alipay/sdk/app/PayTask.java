// Stand-in for the Alipay SDK (not served by any registry): billing is not rebuilt, so no order is
// ever paid; payV2 answers as when the user leaves the cashier: resultStatus "6001".
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Like the SDK, meant to run off the main thread; returns resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Log.i("PayTask", activity.getClass().getSimpleName() + " asked to pay " + orderInfo + ": unpaid (6001)");
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
