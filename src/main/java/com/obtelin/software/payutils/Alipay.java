/*
 * Runs one payment per doPay call with the activity, signed order string and callback given at
 * construction. The blocking SDK call runs on a new thread and its result is posted through a
 * Handler on the main looper, so answer and every callback method run on the UI thread. answer
 * turns the resultStatus string into exactly one callback method, or nothing when the callback is
 * null.
 */
package com.obtelin.software.payutils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：在子线程里把服务器签好的订单串交给 PayTask.payV2，再在主线程按 resultStatus 回调：
 * 9000 成功；8000、6004 处理中；6001 取消；4000 支付失败（错误 2）；6002 网络错误（错误 3）；
 * 没有结果（错误 1，结果解析错误）；其他状态为错误 4。
 */
public class Alipay {
    /** 支付结果解析错误 */
    private static final int ERROR_RESULT = 1;
    /** 支付失败 */
    private static final int ERROR_PAY = 2;
    /** 网络连接错误 */
    private static final int ERROR_NETWORK = 3;
    /** 其他错误 */
    private static final int ERROR_OTHER = 4;

    private final Activity mActivity;
    private final String mParams;
    private final AlipayResultCallBack mCallback;
    /**
     * Bound to the main looper whatever thread constructs this object.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Alipay(Activity activity, String params, AlipayResultCallBack callback) {
        this.mActivity = activity;
        this.mParams = params;
        this.mCallback = callback;
    }

    /**
     * Each call starts its own thread, so calling doPay twice starts two payments.
     */
    public void doPay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment UI finishes, which is why it runs off the main
                // thread; true asks the SDK to show its loading indicator.
                final Map<String, String> result = new PayTask(mActivity).payV2(mParams, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result map becomes a null status, which answer reports as error
                        // 1.
                        answer(result == null ? null : result.get("resultStatus"));
                    }
                });
            }
        }).start();
    }

    /**
     * Example: "6004" goes to onDealing, "6002" to onError(3), and an unknown "5000" to
     * onError(4).
     */
    private void answer(String resultStatus) {
        // Without a callback the result is dropped.
        if (mCallback == null) {
            return;
        }
        // Checked before the switch, since switching on a null String throws.
        if (TextUtils.isEmpty(resultStatus)) {
            mCallback.onError(ERROR_RESULT);
            return;
        }
        switch (resultStatus) {
            case "9000":
                mCallback.onSuccess();
                break;
            case "8000":
            case "6004":
                mCallback.onDealing();
                break;
            case "6001":
                mCallback.onCancel();
                break;
            case "4000":
                mCallback.onError(ERROR_PAY);
                break;
            case "6002":
                mCallback.onError(ERROR_NETWORK);
                break;
            default:
                mCallback.onError(ERROR_OTHER);
                break;
        }
    }

    /**
     * Exactly one of these is called per payment, on the main thread, when a callback was
     * supplied.
     */
    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        void onError(int errorCode);

        void onCancel();
    }
}
