/*
 * Starts WXAuth authorization, WXPay payments and Alipay payments for the Activity it holds, and
 * turns each SDK callback into a toast and, for some outcomes, navigation. The pay methods take an
 * sType string that decides the follow-up. On success only the "yimi_baozhengjin" and
 * "yimi_PRODUCT" types react, and every failure or cancel path that reacts goes through
 * payFailure. payFailure reads the bPay, map and sn state fixed by the constructor, so the
 * constructor that built the instance decides where a failed payment leads.
 */
package com.obtelin.software.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.obtelin.software.payutils.Alipay;
import com.obtelin.software.ui.activity.order.OrderDetailsActivity;
import com.obtelin.software.ui.activity.order.OrderListActivity;
import com.obtelin.software.wxapi.WXAppId;
import com.obtelin.software.wxapi.WXAuth;
import com.obtelin.software.wxapi.WXEntity;
import com.obtelin.software.wxapi.WXPay;

import java.util.HashMap;
import java.util.Map;

public class PayTools {
    /**
     * Used as the toast context and as the Activity that the success and failure handling finish
     * or start new screens from.
     */
    private Activity mContext;
    /**
     * True only when built with the map-and-sn constructor; payFailure opens an order screen only
     * in that case.
     */
    private boolean bPay = false;
    /**
     * Starts as an empty map, so with the other constructors map.size() is 0; payFailure uses only
     * its size, not its contents, to choose between the order list and order details.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Order number passed to OrderDetailsActivity when payFailure takes the empty-map branch.
     */
    private String sn = "";

    private String tradeAreaProductId = "";
    private String orderid = "";
    private String quantity = "";


    public PayTools(Activity mContext) {
        this.mContext = mContext;
    }

    public PayTools(Activity mContext, String tradeAreaProductId, String orderid, String quantity) {
        this.mContext = mContext;
        this.tradeAreaProductId = tradeAreaProductId;
        this.orderid = orderid;
        this.quantity = quantity;
    }

    /**
     * Only constructor that sets bPay, which enables the redirect to an order screen after a
     * failed payment.
     */
    public PayTools(Activity mContext, Map<String, String> map, String sn) {
        this.mContext = mContext;
        this.map = map;
        this.sn = sn;
        this.bPay = true;
    }

    public void doWXAuth() {
        // Initialises WXAuth with the app id on every call, before getInstance is used for the
        // request.
        WXAuth.init(mContext, WXAppId.wxappid);
        WXAuth.getInstance().doAuth(new WXAuth.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
               Toast.makeText(mContext,"授权成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int errorCode) {
                // Codes other than NO_OR_LOW_WX, 2 and 3 show nothing; unlike the payment paths,
                // an auth failure never closes the Activity.
                switch (errorCode) {
                    case WXAuth.NO_OR_LOW_WX:
                        // 未安装微信或微信版本过低
                        Toast.makeText(mContext,"未安装微信或微信版本过低",Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        // 参数错误
                        Toast.makeText(mContext,"参数错误",Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        // 授权失败
                        Toast.makeText(mContext,"授权失败",Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onCancel() {
                //取消授权
                Toast.makeText(mContext,"取消授权",Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void doWXPay(WXEntity wxEntity, final String sType) {
        // WXPay is initialised with the app id on every call, before getInstance starts the
        // payment.
        WXPay.init(mContext, WXAppId.wxappid);
        WXPay.getInstance().doPay(wxEntity, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                //支付成功
                if(TextUtils.equals(sType,"yimi_baozhengjin")){
                    Toast.makeText(mContext,"支付成功",Toast.LENGTH_SHORT).show();
                    mContext.finish();
                }else if(TextUtils.equals(sType,"yimi_PRODUCT")){
                    Toast.makeText(mContext,"支付成功",Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onError(int errorCode) {
                // Each of the three listed codes shows a toast and calls payFailure; any other
                // code falls through with neither a message nor navigation.
                switch (errorCode) {
                    case WXPay.NO_OR_LOW_WX:
                        // 未安装微信或微信版本过低
                        Toast.makeText(mContext,"未安装微信或微信版本过低",Toast.LENGTH_SHORT).show();
                        payFailure(sType);
                        break;
                    case WXPay.ERROR_PAY_PARAM:
                        // 参数错误
                        Toast.makeText(mContext,"参数错误",Toast.LENGTH_SHORT).show();
                        payFailure(sType);
                        break;
                    case 3:
                        // 支付失败
                        Toast.makeText(mContext,"支付失败",Toast.LENGTH_SHORT).show();
                        payFailure(sType);
                        break;
                }
            }

            @Override
            public void onCancel() {
                //取消支付
                Toast.makeText(mContext,"支付取消",Toast.LENGTH_SHORT).show();
                // A cancel is handled like a failure, so the same sType and bPay rules decide
                // whether the screen closes.
                payFailure(sType);

            }
        });
    }

    public void doAlipay(String payInfo, final String sType) {
        // The Alipay object is built with the callback, and the chained doPay() call then starts
        // the request; its result arrives through the callbacks below.
        new Alipay(mContext, payInfo, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                //支付成功
                if(TextUtils.equals(sType,"yimi_baozhengjin")){
                    Toast.makeText(mContext,"支付成功",Toast.LENGTH_SHORT).show();
                    mContext.finish();
                }else if(TextUtils.equals(sType,"yimi_PRODUCT")){
                    Toast.makeText(mContext,"支付成功",Toast.LENGTH_SHORT).show();
                }
            }

            // A pending result only shows a toast; it neither finishes the Activity nor calls
            // payFailure, so the screen stays open.
            @Override
            public void onDealing() {
                //支付处理中
                Toast.makeText(mContext,"支付处理中...",Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(int errorCode) {
                // Unlike doWXPay, this switch has a default branch, so every error code, listed or
                // not, ends in payFailure.
                switch (errorCode) {
                    case 1:
                        //支付失败:支付结果解析错误
                        Toast.makeText(mContext,"支付失败:支付结果解析错误",Toast.LENGTH_SHORT).show();
                        payFailure(sType);
                        break;
                    case 2:
                        //支付错误:支付码支付失败
                        Toast.makeText(mContext,"支付错误:支付码支付失败",Toast.LENGTH_SHORT).show();
                        payFailure(sType);
                        break;
                    case 3:
                        //支付失败:网络连接错误
                        Toast.makeText(mContext,"支付失败:网络连接错误",Toast.LENGTH_SHORT).show();
                        payFailure(sType);
                        break;
                    default:
                        //支付错误
                        Toast.makeText(mContext,"支付错误",Toast.LENGTH_SHORT).show();
                        payFailure(sType);

                        break;
                }
            }

            @Override
            public void onCancel() {
                //取消支付
                Toast.makeText(mContext,"支付取消",Toast.LENGTH_SHORT).show();
                payFailure(sType);

            }
        }).doPay();
    }

    private void paySuccess() {
        Intent intent = new Intent(mContext, OrderListActivity.class);
        mContext.startActivity(intent);
        mContext.finish();
    }


    /**
     * Decides what follows a failed or cancelled payment. Example: the instance is built with a
     * one-entry map and sType is "yimi_PRODUCT". No early return matches, bPay is true and
     * map.size() is 1, so the order list opens with TYPE 1 and this Activity finishes.
     */
    private void payFailure(String sType) {

        // These four types return without finishing and leave the paying screen open. Matching is
        // exact, so "product_" does not catch "product_order" or other values that start with it.
        if(TextUtils.equals(sType,"product_order")){
            return;
        }
        if(TextUtils.equals(sType,"crowd")){
            return;
        }
        if(TextUtils.equals(sType,"business")){
            return;
        }

        if(TextUtils.equals(sType,"product_")){
            return;
        }

        // Without bPay (the one- and four-argument constructors) no new screen starts and the
        // Activity only finishes.
        if(bPay){

            if (map.size() > 0) {
                Intent intent = new Intent(mContext, OrderListActivity.class);
                intent.putExtra("TYPE", 1);
                mContext.startActivity(intent);
            } else {//其他的都到订单详情
                Intent  intent = new Intent(mContext, OrderDetailsActivity.class);
                intent.putExtra("STRING_EXTRA", sn);
                mContext.startActivity(intent);
            }
        }
        // Reached for every type not returned above, whether or not an order screen was started.
        mContext.finish();
    }




}
