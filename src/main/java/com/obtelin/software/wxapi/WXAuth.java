/*
 * Registers the app with WeChat through init, then starts a WeChat login by sending an
 * authorization request for the user info scope. init must run first, or getInstance returns null.
 * doAuth reports error 1 to the callback and sends nothing when WeChat is not installed.
 */
package com.obtelin.software.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信授权登录：init 向微信注册 AppID，doAuth 请求 snsapi_userinfo 授权。
 * 未安装微信时回调错误 1。
 */
public class WXAuth {
    /** 未安装微信或微信版本过低 */
    public static final int NO_OR_LOW_WX = 1;

    private static WXAuth mWXAuth;
    private final IWXAPI mWXApi;
    /**
     * Each doAuth call replaces this, and doAuth is the only place in this class that reads it.
     */
    private WXPayResultCallBack mCallback;

    private WXAuth(Context context, String wxAppId) {
        mWXApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), wxAppId, true);
        mWXApi.registerApp(wxAppId);
    }

    public static void init(Context context, String wxAppId) {
        // Each call replaces the shared instance, so the latest init decides the app ID.
        mWXAuth = new WXAuth(context, wxAppId);
    }

    public static WXAuth getInstance() {
        return mWXAuth;
    }

    public void doAuth(WXPayResultCallBack callback) {
        mCallback = callback;
        if (!mWXApi.isWXAppInstalled()) {
            if (mCallback != null) {
                mCallback.onError(NO_OR_LOW_WX);
            }
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_auth";
        mWXApi.sendReq(req);
    }

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int errorCode);

        void onCancel();
    }
}
