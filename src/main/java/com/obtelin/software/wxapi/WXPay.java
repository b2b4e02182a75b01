/*
 * Hands a payment order to WeChat. init registers the app ID once. doPay then checks that WeChat
 * is installed and supports payment, and that none of the seven WXEntity fields is empty, before
 * copying them into a PayReq and sending it. Each failed check reports its own code to the
 * callback, if there is one, and returns without sending. getInstance returns null until init has
 * run.
 */
package com.obtelin.software.wxapi;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：init 向微信注册 AppID，doPay 把服务器下发的支付参数（WXEntity）交给微信。
 * 未安装微信或版本不支持支付时回调错误 1，参数不全时回调错误 2。
 */
public class WXPay {
    /** 未安装微信或微信版本过低 */
    public static final int NO_OR_LOW_WX = 1;
    /** 参数错误 */
    public static final int ERROR_PAY_PARAM = 2;

    private static WXPay mWXPay;
    private final IWXAPI mWXApi;
    private WXPayResultCallBack mCallback;

    private WXPay(Context context, String wxAppId) {
        // The API object is created with a null app ID; the ID reaches WeChat only through
        // registerApp on the next line.
        mWXApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), null);
        mWXApi.registerApp(wxAppId);
    }

    public static void init(Context context, String wxAppId) {
        mWXPay = new WXPay(context, wxAppId);
    }

    public static WXPay getInstance() {
        return mWXPay;
    }

    public void doPay(WXEntity payParam, WXPayResultCallBack callback) {
        mCallback = callback;
        // Error 1 covers both cases: no WeChat at all, and a WeChat whose supported API level is
        // below the SDK's payment minimum.
        if (!mWXApi.isWXAppInstalled() || mWXApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            if (mCallback != null) {
                mCallback.onError(NO_OR_LOW_WX);
            }
            return;
        }
        // This runs after the install check, so a missing WeChat reports 1 even when the
        // parameters are also incomplete.
        if (payParam == null || TextUtils.isEmpty(payParam.appid) || TextUtils.isEmpty(payParam.partnerid)
                || TextUtils.isEmpty(payParam.prepayid) || TextUtils.isEmpty(payParam.packageValue)
                || TextUtils.isEmpty(payParam.noncestr) || TextUtils.isEmpty(payParam.timestamp)
                || TextUtils.isEmpty(payParam.sign)) {
            if (mCallback != null) {
                mCallback.onError(ERROR_PAY_PARAM);
            }
            return;
        }
        PayReq req = new PayReq();
        req.appId = payParam.appid;
        req.partnerId = payParam.partnerid;
        req.prepayId = payParam.prepayid;
        req.packageValue = payParam.packageValue;
        req.nonceStr = payParam.noncestr;
        req.timeStamp = payParam.timestamp;
        req.sign = payParam.sign;
        mWXApi.sendReq(req);
    }

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int errorCode);

        void onCancel();
    }
}
